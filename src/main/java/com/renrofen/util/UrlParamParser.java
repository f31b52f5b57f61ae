/*
 * Splits a query into a map that keeps the pairs' order, decoding keys and values, and joins a map
 * back into encoded a=1&b=2 text.
 */
package com.renrofen.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a URL (or of a bare "a=1&b=2" string) as a map, and back.
 */
public final class UrlParamParser {
    private UrlParamParser() {
    }

    public static Map<String, String> parse(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (url == null || url.isEmpty()) return map;
        int q = url.indexOf('?');
        // Without a '?' the whole string is the query, so "a=1&b=2" parses the same as
        // "x?a=1&b=2".
        String query = q >= 0 ? url.substring(q + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // A piece with no '=' gets an empty value only when the input had a '?'. In a bare
            // "a&b=2" the a is dropped, leaving only b=2.
            if (eq < 0) {
                if (q >= 0) map.put(Uri.decode(pair), "");
                continue;
            }
            // Only the first '=' splits, so "k=a=b" maps k to "a=b", and a repeated key keeps its
            // last value.
            map.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
        }
        return map;
    }

    public static String toParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // A null value is written as empty, so parse reads it back as "".
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }
}
