/*
 * Reads a system property by reflection on android.os.SystemProperties, returning def if the class
 * lookup, method lookup or call fails.
 */
package com.renrofen.util;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties.
 */
public final class SystemPropUtil {
    private SystemPropUtil() {
    }

    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            // The method is static, so it is invoked with a null receiver.
            return (String) m.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
