/*
 * Gathers helpers used in reporting: local-day comparison, string cleanup, hex formatting,
 * stack-trace capture, quiet closing, and building the report packet and URL. buildPacket chains
 * GzipUtil.compress, Rc4Util.rc4ByMode with a KeyTable key and PayloadEncoder, then writes a
 * header followed by both the encoded and the encrypted bytes.
 */
package com.tencent.odk.player.client.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.odk.player.StatConfig;
import com.tencent.odk.player.client.repository.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.TimeZone;

public class StatUtil {
    private static final Random random = new Random();
    private static final Random secureRandom = new Random();
    private static final char[] emptyChars = "".toCharArray();
    private static Method cachedMethod = null;

    /**
     * True only when ts lies within 24 hours of now and on the same local calendar day; 23:00
     * yesterday and 01:00 today are two hours apart but give false.
     */
    public static boolean isSameDay(long ts) {
        long now = System.currentTimeMillis();
        long delta = now - ts;
        return (delta < 86400000L) && (delta > -86400000L) && (toLocalDay(now) == toLocalDay(ts));
    }

    /**
     * Shifts UTC millis by the default zone's offset at that instant, then counts whole days; at
     * UTC+8, 20:00 UTC falls on the next day number.
     */
    public static long toLocalDay(long ts) {
        return (ts + TimeZone.getDefault().getOffset(ts)) / 86400000L;
    }

    public static long scaleDownMillion(long value) {
        return value / 1000L / 1000L;
    }

    /**
     * Returns the text from six characters past the marker's position up to the next double quote.
     * A missing marker (start becomes 5) or no closing quote yields an empty string.
     */
    public static final String extractValue(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            int start = content.indexOf("") + 6;
            if (start < 6) {
                return "";
            } else {
                int end = content.indexOf("\"", start);
                return (end > 0 && end >= start) ? content.substring(start, end) : "";
            }
        }
    }

    public static boolean hasFirstRow(Cursor c) {
        return (c != null) && (c.moveToFirst());
    }

    public static String sanitizeLog(String in) {
        if (TextUtils.isEmpty(in)) {
            return "";
        } else {
            // Carriage returns are removed first so a CRLF pair becomes one ----; a,b then CRLF
            // then c turns into a b----c.
            String result = in.replaceAll("\r", "");
            result = result.replaceAll("\n", "----");
            result = result.replaceAll("\\$", "-");
            result = result.replaceAll("\\\\", "-");
            return result.replaceAll(",", " ");
        }
    }

    /**
     * Only IOException is swallowed and logged; a null argument is ignored and runtime exceptions
     * still propagate.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null)
            try {
                c.close();
            } catch (IOException e) {
                LogUtil2.logWarn("close io exception");
            }
    }

    public static byte[] encodeString(String input) {
        byte[] compressed = GzipUtil.compress(input.getBytes());
        byte[] encrypted = Rc4Util.rc4Default(compressed);
        return encrypted;
    }

    public static void closeCursor(Cursor c) {
        if (c != null)
            c.close();
    }

    public static void destroyProcess(Process p) {
        if (p != null)
            try {
                p.destroy();
            } catch (Exception e) {
                LogUtil2.logWarnWithCause("closeProcess exception", e);
            }
    }

    /**
     * Two lowercase digits per byte; Integer.toHexString gives one digit below 16, so those are
     * rebuilt from both nibbles, making 0x0A into 0a.
     */
    public static String toHexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = String.valueOf("0123456789abcdef".charAt((b[i] & 0xF0) >> 4)) + String.valueOf("0123456789abcdef".charAt(b[i] & 0xF));
            }
            ret += hex;
        }
        return ret;
    }

    /**
     * The trace is cut to maxBytes characters before each & becomes -, so it never exceeds the
     * limit. Null input, a non-positive limit or a failure gives an empty string.
     */
    public static String stackTraceOf(Throwable throwable, int maxBytes) {
        if (throwable == null) return "";
        if (maxBytes <= 0) {
            return "";
        }
        PrintWriter pw = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.flush();
            String info = sw.toString();
            if (info != null) {
                if (info.length() > maxBytes) {
                    info = info.substring(0, maxBytes);
                }
                info = info.replaceAll("&", "-");
                return info;
            }
        } catch (Throwable t) {
            LogUtil2.logWarnWithCause("getErrorInfo", t);
        } finally {
            closeQuietly(pw);
        }
        return "";
    }

    protected static class Constants2 {
        public static final byte[] EMPTY_KEY = {};
        public static final byte[] EMPTY_BYTES = {};
    }

    /**
     * Header: two 0x86 bytes, a 4-byte field of 16 plus the encoded length, then 2-byte fields for
     * the mode, the key index plus one, three constant 1s and the encoded length. An encoded
     * length of 20 puts 36 in the first field. Encoded bytes precede the encrypted bytes.
     */
    public static byte[] buildPacket(String payload) throws IOException {
        byte[] content = payload.getBytes();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The mode is 0 to 5, the modes handled by Rc4Util.rc4ByMode.
        int flag = random.nextInt(6);

        byte[] compressed = GzipUtil.compress(content);
        // The index is 0 to 2, written to the header as 1 to 3.
        int tableIndex = secureRandom.nextInt(3);
        byte[] encrypted = Rc4Util.rc4ByMode(KeyTable.getInstance().getKey(tableIndex), compressed, flag);
        byte[] encoded = PayloadEncoder.encode(encrypted);
        out.write(0x86);
        out.write(0x86);
        out.write(ByteWriter.encodeInt(16 + encoded.length, 4));
        out.write(ByteWriter.encodeInt(flag, 2));
        out.write(ByteWriter.encodeInt(1 + tableIndex, 2));
        out.write(ByteWriter.encodeInt(1, 2));
        out.write(ByteWriter.encodeInt(1, 2));
        out.write(ByteWriter.encodeInt(1, 2));
        out.write(ByteWriter.encodeInt(encoded.length, 2));
        out.write(encoded);
        out.write(encrypted);
        return out.toByteArray();
    }

    /**
     * Produces the template without its last character, then emptyChars, then num's digits, then a
     * closing brace; x={} with 7 gives x={, emptyChars, 7}. An empty template throws.
     */
    public static String formatTemplate(String template, int num) {
        String suffix = String.valueOf(num);
        char[] endChars = suffix.toCharArray();
        char[] startChars = template.toCharArray();
        char[] dest = new char[startChars.length + emptyChars.length + endChars.length];
        if (Build.VERSION.SDK_INT > 19) {
            System.arraycopy(startChars, 0, dest, 0, startChars.length - 1);
            System.arraycopy(emptyChars, 0, dest, startChars.length - 1, emptyChars.length);
            System.arraycopy(endChars, 0, dest, startChars.length + emptyChars.length - 1, endChars.length);
        } else {
            System.arraycopy(startChars, 0, dest, 0, startChars.length - 1);
            System.arraycopy(emptyChars, 0, dest, startChars.length - 1, emptyChars.length);
            System.arraycopy(endChars, 0, dest, startChars.length + emptyChars.length - 1, endChars.length);
        }
        dest[(startChars.length + emptyChars.length + endChars.length - 1)] = '}';
        return new String(dest);
    }

    public static String buildReportUrl(Context context, int flag) {
        StringBuilder sb = new StringBuilder(200);
        sb.append(StatConfig.getStatReportUrl()).append("")
                .append(DeviceInfo.getDeviceId(context)).append("")
                .append("").append("")
                .append(DeviceInfo.getAppKey(context)).append("")
                .append(flag);
        return sb.toString();
    }

    /**
     * Concatenates a then b and XORs the first byte with 0x11 and the last with 0xFF, so {0x00}
     * and {0x00} give {0x11, 0xFF}. Two empty arrays throw.
     */
    public static byte[] concatAndMask(byte[] a, byte[] b) {
        byte[] merged = new byte[a.length + b.length];
        if (Build.VERSION.SDK_INT > 20) {
            System.arraycopy(a, 0, merged, 0, a.length);
            System.arraycopy(b, 0, merged, a.length, b.length);
        } else {
            System.arraycopy(a, 0, merged, 0, a.length);
            System.arraycopy(b, 0, merged, a.length, b.length);
        }
        merged[0] = (byte) (merged[0] ^ 0x11);
        merged[(merged.length - 1)] = (byte) (merged[(merged.length - 1)] ^ 0xFF);
        return merged;
    }

    /**
     * Flips the lowest bit of every byte, so 0x41 becomes 0x40 and a second pass restores the
     * input.
     */
    public static byte[] xorBytes(byte[] input) {
        byte[] dst = new byte[input.length];
        for (int i = 0; i < dst.length; i++) {
            dst[i] = (byte) (1 ^ input[i]);
        }
        return dst;
    }
}
