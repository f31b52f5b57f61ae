/*
 * Scales sizes from a 1920x1080 design to the screen reported by ScreenUtils, which init sets up
 * with the application, and converts dp to pixels.
 */
package com.renrofen.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Sizes in the app's 1920x1080 design scaled to the real screen, and dp conversion.
 */
public final class ActivityUtils {
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    private ActivityUtils() {
    }

    public static void init(Application application) {
        ScreenUtils.init(application);
    }

    private static float factor(boolean vertical) {
        int real = vertical ? ScreenUtils.getScreenHeight() : ScreenUtils.getScreenWidth();
        // The factor is real size over design size; a screen 1280 wide gives 1280/1920 ≈ 0.667. An
        // unknown size (0 or less) leaves sizes unscaled.
        return real <= 0 ? 1f : real / (vertical ? DESIGN_HEIGHT : DESIGN_WIDTH);
    }

    public static float scaleSize(Context context, float size, boolean vertical) {
        return size * factor(vertical);
    }

    /** axis 0 scales by width, 1 by height. */
    public static int getScaledSize(int size, int axis) {
        // Any axis other than 1 means width; 30 on a 1280-wide screen gives round(20.0) = 20.
        return Math.round(size * factor(axis == 1));
    }

    public static void setTextSize(Context context, TextView view, float designPx) {
        // Text follows the screen height, so 36 design px on a 720-high screen becomes 24 px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(context, designPx, true));
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Keeps the screen on and full screen while the activity shows. */
    public static void setupActivity(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
