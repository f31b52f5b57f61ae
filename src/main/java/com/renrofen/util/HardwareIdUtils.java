/*
 * Derives uppercase hex identifiers: the WLAN MAC read from sysfs with its colons removed, and the
 * MD5 digest of a string.
 */
package com.renrofen.util;

import android.text.TextUtils;

import com.renrofen.core.log.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HardwareIdUtils {

    public static String getWlanMacAddress() {
        String macSerial = null;
        String str = "";
        Process pp = null;
        try {
            // Runs cat as a child process and reads only its first output line; the process is
            // destroyed in the finally block whether or not reading succeeds.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            try {
                for (; null != str; ) {
                    str = input.readLine();
                    if (str != null) {
                        macSerial = str.trim();
                        break;
                    }
                }
            } finally {
                input.close();
            }

        } catch (IOException ex) {
            Logger.d(ex.toString());
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }
        // Turns "aa:bb:cc:dd:ee:ff" into "AABBCCDDEEFF"; null is returned when the command printed
        // nothing or failed.
        if (macSerial != null && !TextUtils.isEmpty(macSerial)) {
            macSerial = macSerial.replace(":", "").toUpperCase();
        }
        return macSerial;
    }

    /**
     * Returns "" for null or empty input, and also when MD5 is unavailable, since hex then stays
     * empty. The bytes come from the platform default charset. Each byte is masked to 0-255 and
     * padded, so 0x0A gives "0A" and the result is 32 characters.
     */
    public static String md5Hex(String text) {
        if(TextUtils.isEmpty(text)) {
            return "";
        }

        StringBuilder hex = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] result = md.digest(text.getBytes());
            for (byte b : result) {
                int number = (b & 0xff);
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    hex.append("0").append(str);
                } else {
                    hex.append(str);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.d(e.toString());
        }

        return hex.toString().toUpperCase();
    }
}
