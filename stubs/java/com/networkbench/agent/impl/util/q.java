// Stand-in for the TingYun APM agent (com.networkbench, not served): its reflection helper that sets a field.
package com.networkbench.agent.impl.util;

import java.lang.reflect.Field;

public class q {
    public static void a(Field field, Object target, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(target, value);
    }
}
