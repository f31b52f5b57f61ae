/*
 * Applies RC4 with the two class keys or a caller-supplied key and unwraps response bodies.
 * rc4Core holds the standard key schedule and keystream. The other helpers pick a key or alter one
 * or two output bytes after rc4Core. decodeContent and encodeContent combine RC4 with
 * GzipUtil.decompress in the order a Content-Encoding value names, and rc4ByMode picks a variant
 * by number.
 */
package com.tencent.odk.player.client.util;

public class Rc4Util {
    static final byte[] EMPTY_BYTES = {};
    /**
     * Both keys are derived once at class load through StatUtil.xorBytes.
     */
    static final byte[] DEFAULT_KEY = StatUtil.xorBytes(EMPTY_BYTES);
    static final byte[] EMPTY_SALT = {};
    private static final byte[] SALT_KEY = StatUtil.xorBytes(EMPTY_SALT);

    public static byte[] rc4Default(byte[] data) {
        return rc4Core(data, DEFAULT_KEY);
    }

    public static byte[] rc4Salted(byte[] data) {
        return rc4Core(data, SALT_KEY);
    }

    public static byte[] rc4SaltedAlt(byte[] data) {
        return rc4Crypt(data, SALT_KEY);
    }

    private static byte[] rc4DefaultAlt(byte[] data) {
        return rc4Crypt(data, DEFAULT_KEY);
    }

    private static byte[] rc4FlipLast(byte[] data, byte[] key) {
        byte[] out = rc4Core(data, key);
        out[(out.length - 1)] = (byte) (out[(out.length - 1)] ^ 0xFF);
        return out;
    }

    private static byte[] rc4FlipSecond(byte[] data, byte[] key) {
        byte[] out = rc4Core(data, key);
        out[1] = (byte) (out[1] ^ 0x11);
        return out;
    }

    private static byte[] rc4FlipSecondLast(byte[] data, byte[] key) {
        byte[] out = rc4Core(data, key);
        out[(out.length - 2)] = (byte) (out[(out.length - 2)] ^ 0xFF);
        return out;
    }

    static byte[] rc4Crypt(byte[] data, byte[] key) {
        return rc4Core(data, key);
    }

    /**
     * XOR with a keystream means a second run with the same key restores the input. A key outside
     * 1 to 256 bytes is rejected, and each call builds a fresh table, so calls share no state.
     */
    private static byte[] rc4Core(byte[] data, byte[] key) {
        int[] table = new int[256];
        int[] keyMap = new int[256];
        int keyLen = key.length;
        if ((keyLen < 1) || (keyLen > 256)) {
            throw new IllegalArgumentException("key must be between 1 and 256 bytes");
        }
        for (int i = 0; i < 256; i++) {
            table[i] = i;
            // The key repeats to fill 256 entries, so a 3-byte key fills positions 0, 1, 2, 0, 1,
            // 2 and so on.
            keyMap[i] = key[(i % keyLen)];
        }
        int addend = 0;
        for (int i = 0; i < 256; i++) {
            // Addition binds tighter than &, so the sum is reduced mod 256; this also makes
            // negative key bytes act as their unsigned values.
            addend = addend + table[i] + keyMap[i] & 0xFF;
            int tmp = table[i];
            table[i] = table[addend];
            table[addend] = tmp;
        }
        byte[] out = new byte[data.length];
        int iIndex = 0;
        int jIndex = 0;
        for (int k = 0; k < data.length; k++) {
            iIndex = iIndex + 1 & 0xFF;
            jIndex = jIndex + table[iIndex] & 0xFF;
            int swap = table[iIndex];
            table[iIndex] = table[jIndex];
            table[jIndex] = swap;
            out[k] = (byte) (data[k] ^ table[(table[iIndex] + table[jIndex] & 0xFF)]);
        }
        return out;
    }

    private static byte[] rc4SwapEnds(byte[] data, byte[] key) {
        byte[] out = rc4Core(data, key);
        byte tmp = out[0];
        out[0] = out[(out.length - 1)];
        out[(out.length - 1)] = tmp;
        return out;
    }

    private static byte[] rc4FlipFirst(byte[] data, byte[] key) {
        byte[] out = rc4Core(data, key);
        out[0] = (byte) (out[0] ^ 0x11);
        return out;
    }

    /**
     * The steps run in the order the value names: for gzip,rc4 decompression comes first, and for
     * rc4,gzip decryption comes first. A null value or one matching no branch returns the bytes
     * unchanged. The result uses the platform default charset.
     */
    public static String decodeContent(String encoding, byte[] data) {
        if (encoding != null)
            if (encoding.equalsIgnoreCase("gzip,rc4")) {
                data = GzipUtil.decompress(data);
                data = rc4Crypt(data, SALT_KEY);
            } else if (encoding.equalsIgnoreCase("rc4,gzip")) {
                data = rc4Crypt(data, SALT_KEY);
                data = GzipUtil.decompress(data);
            } else if (encoding.equalsIgnoreCase("gzip")) {
                data = GzipUtil.decompress(data);
            } else if (encoding.equalsIgnoreCase("")) {
                data = rc4Crypt(data, SALT_KEY);
            }
        return new String(data);
    }

    /**
     * The first argument is the key and the second the data. Modes 1 to 5 alter the output after
     * encryption; mode 3, for example, XORs the last byte with 0xFF. Any other number acts like
     * mode 0. Modes 1 to 3 need at least one data byte and modes 4 and 5 at least two, or indexing
     * throws.
     */
    public static byte[] rc4ByMode(byte[] payload, byte[] seed, int flags) {
        byte[] key = payload;
        byte[] data = seed;
        switch (flags) {
            case 0:
                return rc4Core(data, key);
            case 1:
                return rc4SwapEnds(data, key);
            case 2:
                return rc4FlipFirst(data, key);
            case 3:
                return rc4FlipLast(data, key);
            case 4:
                return rc4FlipSecond(data, key);
            case 5:
                return rc4FlipSecondLast(data, key);
        }
        return rc4Core(data, key);
    }

    /**
     * Mirrors decodeContent but uses the default key through rc4DefaultAlt instead of the salt
     * key.
     */
    public static String encodeContent(String encoding, byte[] data) {
        if (encoding != null)
            if (encoding.equalsIgnoreCase("gzip,rc4")) {
                data = GzipUtil.decompress(data);
                data = rc4DefaultAlt(data);
            } else if (encoding.equalsIgnoreCase("rc4,gzip")) {
                data = rc4DefaultAlt(data);
                data = GzipUtil.decompress(data);
            } else if (encoding.equalsIgnoreCase("gzip")) {
                data = GzipUtil.decompress(data);
            } else if (encoding.equalsIgnoreCase("")) {
                data = rc4DefaultAlt(data);
            }
        return new String(data);
    }
}
