package com.renrofen.util;

import okhttp3.ResponseBody;

/**
 * The text of an HTTP response body.
 */
public final class ResponseBodyUtils {
    private ResponseBodyUtils() {
    }

    /** The body as a string (closing it), or null for no body or a read error. */
    public static String readString(ResponseBody body) {
        if (body == null) return null;
        try {
            return body.string();
        } catch (Exception e) {
            return null;
        } finally {
            body.close();
        }
    }
}
