package com.renrofen.libs.util;

import android.text.TextUtils;

/**
 * Text helpers of the detail pages.
 */
public final class CBoxTextUtils {
    private CBoxTextUtils() {
    }

    /** Null, empty or the text "null" (as servers send for a missing value). */
    public static boolean isEmptyOrNull(CharSequence s) {
        return TextUtils.isEmpty(s) || "null".contentEquals(s);
    }

    /** The non-empty parts joined by the separator. */
    public static String join(CharSequence[] parts, CharSequence separator) {
        StringBuilder sb = new StringBuilder();
        if (parts == null) return "";
        for (CharSequence p : parts) {
            if (isEmptyOrNull(p)) continue;
            if (sb.length() > 0) sb.append(separator);
            sb.append(p);
        }
        return sb.toString();
    }

    /** Names the partner that supplies a title's VIP rights: Tencent titles ("TX-" types) only. */
    public static String getVipSource(String contentType, String cInjectId) {
        if ((contentType != null && contentType.startsWith("TX-")) || "tencent".equalsIgnoreCase(cInjectId)) {
            return "腾讯视频";
        }
        return "";
    }
}
