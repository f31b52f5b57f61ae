package com.renrofen.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.renrofen.AppContextHolder;

/**
 * Device features that gate content, such as 4K output.
 */
public final class FeatureUtil {
    private FeatureUtil() {
    }

    /** True when the default display offers a mode of 3840 pixels or more across. */
    public static boolean isSupport4K() {
        DisplayManager dm = (DisplayManager) AppContextHolder.getContext().getSystemService(Context.DISPLAY_SERVICE);
        Display display = dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
        if (display == null) return false;
        for (Display.Mode mode : display.getSupportedModes()) {
            if (Math.max(mode.getPhysicalWidth(), mode.getPhysicalHeight()) >= 3840) return true;
        }
        return false;
    }
}
