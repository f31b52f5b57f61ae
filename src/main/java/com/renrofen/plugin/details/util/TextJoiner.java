/*
 * Joins the given strings with " | " between them, skipping any that DateFormatUtil.isEmpty
 * reports as empty.
 */
package com.renrofen.plugin.details.util;

import com.renrofen.util.DateFormatUtil;

public final class TextJoiner {

    /**
     * 用 " | " 连接非空字符串
     */
    public static String joinNonEmpty(String... str) {
        StringBuilder builder = new StringBuilder();
        for (String s : str) {
            if (DateFormatUtil.isEmpty(s)) continue;
            // The separator goes in only after something has been appended, so ("a", "", "b")
            // gives "a | b".
            if (builder.length() != 0) {
                builder.append(" | ");
            }
            builder.append(s);
        }
        return builder.toString();
    }
}
