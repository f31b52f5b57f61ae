package com.renrofen.util;

import android.content.Context;

import com.renrofen.core.log.Logger;

/**
 * Notes that a screen saved its focus position for restoring later.
 */
public final class FocusStateUtil {
    private FocusStateUtil() {
    }

    public static void onFocusSaved(Context context) {
        Logger.d("FocusStateUtil", "focus saved in " + context);
    }
}
