package com.renrofen.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting of dates, report ids and string arrays.
 */
public final class DateFormatUtil {
    private DateFormatUtil() {
    }

    /** A start time given in milliseconds (or as digits) as "yyyy-MM-dd"; other text is kept. */
    public static String formatDate(Object time) {
        if (time == null) return "";
        String s = String.valueOf(time);
        if (!s.matches("\\d+")) return s;
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(s)));
    }

    /** The parts joined by dots, empty parts as "0". */
    public static String buildReportId(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append('.');
            sb.append(TextUtils.isEmpty(p) ? "0" : p);
        }
        return sb.toString();
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String[] concat(String[] first, String[] second) {
        String[] out = new String[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }
}
