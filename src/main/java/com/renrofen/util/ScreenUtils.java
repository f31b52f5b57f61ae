/*
 * Screen size and density come from a DisplayMetrics kept in a static field. Until init runs, the
 * getters read a blank DisplayMetrics, so widths, heights and densities come back as 0.
 */
package com.renrofen.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics, read once at start by init.
 */
public final class ScreenUtils {
    private static DisplayMetrics metrics = new DisplayMetrics();

    private ScreenUtils() {
    }

    public static void init(Context context) {
        // A later call with another context replaces the metrics, and the last call wins.
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        return metrics.heightPixels;
    }

    public static float getDensity() {
        return metrics.density;
    }

    public static int getDensityDpi() {
        return metrics.densityDpi;
    }

    public static float getXdpi() {
        return metrics.xdpi;
    }

    public static float getYdpi() {
        return metrics.ydpi;
    }
}
