package com.renrofen.util;

import com.renrofen.cache.CacheManager;
import com.renrofen.cache.PreferenceStore;

/** Plain app settings kept in the shared "config" store (e.g. the MAC change record of the device). */
public final class SpUtil {
    private static final String KEY_DEVICE_OWNER = "device_owner";

    private SpUtil() {
    }

    private static PreferenceStore store() {
        return CacheManager.getConfig();
    }

    public static boolean getBoolean(String key, boolean def) {
        return store().getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        return store().getString(key, def);
    }

    /** Stores a Boolean, a number or (for anything else) its text. */
    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            store().putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            store().put(key, (Integer) value);
        } else if (value instanceof Long) {
            store().put(key, (Long) value);
        } else if (value instanceof Float) {
            store().put(key, (Float) value);
        } else {
            store().put(key, value == null ? null : String.valueOf(value));
        }
    }

    /** Who the device is registered to, as last stored; "" when unknown. */
    public static String getDeviceOwner() {
        return store().getString(KEY_DEVICE_OWNER, "");
    }
}
