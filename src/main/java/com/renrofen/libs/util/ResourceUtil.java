package com.renrofen.libs.util;

import android.content.Context;

import com.renrofen.AppContextHolder;

/**
 * Resource ids looked up by name.
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    /** The id resource of the name, or 0 when there is none. */
    public static int getId(String name) {
        Context context = AppContextHolder.getContext();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
