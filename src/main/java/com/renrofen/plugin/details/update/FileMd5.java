/*
 * Computes a file's MD5 as a lowercase hex string by streaming it through MessageDigest in
 * 1024-byte chunks. It returns null instead of throwing when the input is not a regular file or
 * reading fails.
 */
package com.renrofen.plugin.details.update;

import com.renrofen.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileMd5 {

    /**
     * 把byte 转为 16进制字符串
     */
    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (byte aByte : bytes) {
            // Masking maps a signed byte to 0–255, so -1 becomes 255 and prints "ff". The zero pad
            // keeps each byte two characters wide: 10 gives "a", written as "0a".
            int v = aByte & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                ret.append(0);
            }
            ret.append(hv);
        }
        return ret.toString();
    }

    /**
     * 获取文件的MD5值
     *
     * @param file 文件
     * @return 文件md5字符串
     */
    public static String md5Of(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            Logger.d(e.toString());
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private FileMd5() {
    }
}
