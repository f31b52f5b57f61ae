package com.renrofen.util;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system bars so the activity fills the screen.
 */
public final class ImmersiveHelper {
    private ImmersiveHelper() {
    }

    public static void apply(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
