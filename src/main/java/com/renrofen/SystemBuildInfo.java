/*
 * Reads the model, device and board identifiers once, in a static initializer. It chooses which
 * system properties to read by probing for vendor-specific properties first. The first probe that
 * matches, in a fixed order, swaps in other property keys; otherwise the standard ro.product keys
 * are used. The getters and describe return the cached values, which were read with an
 * empty-string default.
 */
package com.renrofen;

import android.text.TextUtils;

import com.renrofen.util.SystemPropUtil;

public class SystemBuildInfo {

    private final static String SYSTEM_BUILD_TAG="SystemBuild";
    private static String deviceProp;
    private static String modelProp;
    private static String boardProp;
    private static String modelValue;
    private static String deviceValue;
    private static String boardValue;

    private static final String KONKA_VERSION_KEY = "konka.version";
    private static final String TPV_BRAND_KEY = "ro.build.TPV.BRAND";
    private static final String SHARP_MODULE_KEY = "ro.sharp.modulename";
    private static final String SKY_TYPE_KEY = "ro.build.skytype";
    private static final String TP_BRAND_KEY = "ro.build.TPV.BRAND";
    private static final String ANDROID_BRAND_KEY="ro.build.TPV.BRAND";

    /**
     * Sentinel default used when probing; a property that reads back as this text counts as
     * absent.
     */
    private static final String DEFAULT_VALUE = "default";

    static {
        modelProp = "ro.product.model";
        deviceProp = "ro.product.device";
        boardProp = "ro.product.board";
        // Set only when the second probe matches, and it enables the board fallback below.
        boolean other = false;
        // Probes run in order and only the first match applies, so a device that exposes several
        // vendor properties gets the keys of the earliest one.
        if(matchesBuildProp(KONKA_VERSION_KEY, "")) {
            deviceProp = "ro.product.model";
            other = false;
        } else if(matchesBuildProp(TPV_BRAND_KEY, "")) {
            modelProp = "ktc.customer.tvid";
            boardProp = SHARP_MODULE_KEY;
            other = true;
        } else if(matchesBuildProp(SHARP_MODULE_KEY, "")) {
            modelProp = SHARP_MODULE_KEY;
        } else if(matchesBuildProp(SKY_TYPE_KEY, "")) {
            modelProp = SKY_TYPE_KEY;
            boardProp = "ro.build.skymodel";
        } else if(matchesBuildProp(TP_BRAND_KEY, "ChangHong")) {
            boardProp = "ro.build.firmwaretag";
        } else {
            modelProp =  "ro.product.model";
        }

        // Read once, after the key choice is final, with an empty-string default.
        modelValue = SystemPropUtil.get(modelProp,"");
        deviceValue = SystemPropUtil.get(deviceProp, "");
        boardValue = SystemPropUtil.get(boardProp,"");

        TextUtils.isEmpty(modelValue);
        // only the TPV branch falls back to the standard board property
        if(TextUtils.isEmpty(boardValue) && other) {
            boardValue = SystemPropUtil.get("ro.product.board", "");
        }
        TextUtils.isEmpty(deviceValue);
    }

    public static String getBoard() {
        return boardValue;
    }

    public static String getDevice() {
        return deviceValue;
    }

    public static String getModel() {
        return modelValue;
    }

    /**
     * With an empty expect, true when the property reads back any non-empty value. Otherwise the value must
     * equal expect exactly. A value equal to DEFAULT_VALUE never matches.
     */
    private static boolean matchesBuildProp(String prop, String expect) {
        // Using DEFAULT_VALUE as the fallback means an unset property reads back as the sentinel
        // and is rejected below.
        String real = SystemPropUtil.get(prop, DEFAULT_VALUE);
        if(TextUtils.isEmpty(expect)) {
            return !TextUtils.isEmpty(real) && !TextUtils.equals(real, DEFAULT_VALUE);
        }
        return TextUtils.equals(real, expect) && !TextUtils.equals(real, DEFAULT_VALUE);
    }

    public static String describe() {
        // For example, model A, device B and board C give "SystemBuild { MD=A DV=B BD=C }".
        return String.format("SystemBuild { MD=%s DV=%s BD=%s }", modelValue, deviceValue, boardValue);
    }

}
