/*
 * Defines four public two-letter string constants grouped as channel codes.
 */
package com.renrofen.util;

public class ChannelCodes {
    public static final String WX_CODE = "wx";
    public static final String QQ_CODE = "qq";
    public static final String VU_CODE = "vu";
    public static final String PH_CODE = "ph";
}
