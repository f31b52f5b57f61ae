/*
 * Hashes the default-charset bytes of a string with MessageDigest and renders the digest as
 * uppercase hexadecimal; hashHex calls digest for the hashing and toHex for the formatting.
 */
package com.tencent.odk.player.client.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要算法工具类
 */
public class HashUtil {

    /**
     * 以十六进制形式输出二进制内容
     */
    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F' };

    /**
     * Hashes only the first len bytes of data and returns null, after logging, when the algorithm
     * can't be found.
     */
    public static byte[] digest(byte[] data, int len) {
        try {
            MessageDigest mdInst = MessageDigest.getInstance("");
            mdInst.update(data, 0, len);
            return mdInst.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil2.logErrorWithCause("", e);
        }
        return null;
    }

    /**
     * 计算字符串的摘要值，以十六进制字符串返回
     */
    public static String hashHex(String s) {
        // Null and empty input return an empty string without hashing, while a failed digest makes
        // the result null.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        byte[] data = s.getBytes();
        byte[] hash = digest(data, data.length);
        return (hash != null ? toHex(hash) : null);
    }

    /**
     * 以16进制方式输出字节内容
     */
    public static String toHex(byte buffer[]) {
        StringBuilder hexBuffer = new StringBuilder(buffer.length * 2);
        for (int i = 0; i < buffer.length; ++i) {
            // The high nibble comes first, so 0x3C becomes 3C; masking after the shift drops the
            // sign bits a negative byte gains on promotion.
            hexBuffer.append(HEX_DIGITS[(buffer[i] >>> 4) & 0x0f]).append(HEX_DIGITS[buffer[i] & 0x0f]);
        }
        return hexBuffer.toString();
    }
}
