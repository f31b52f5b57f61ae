/*
 * Switches a view between its original size and the full screen size by changing the layout params
 * of the view and of each ancestor up to the activity's content view. The screen size and the
 * view's on-screen position are captured once, in the constructor. Each switch computes the size
 * difference and adds it to every ancestor's measured size. On entering full screen, the content
 * view gets negative margins equal to the captured position, so the view's original corner lands
 * at the screen origin. On exiting, those margins go back to 0.
 */
package com.renrofen.plugin.player;

import android.view.View;
import android.view.ViewGroup;

import com.renrofen.core.log.Logger;
import com.renrofen.util.ScreenUtils;

import java.util.Arrays;

/**
 * describe screen helper
 */
public class ScreenHelper {
    private View view;
    private int originalWidth;
    private int originalHeight;
    private int screenWidth;
    private int screenHeight;
    private boolean fullScreen = false;

    /**
     * Screen x and y of the view at construction, reused for every later switch.
     */
    private int[] originalLocation;

    public ScreenHelper(View view, int width, int height) {
        this.view = view;
        originalWidth = width;
        originalHeight = height;
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        originalLocation = new int[2];
        this.view.getLocationOnScreen(originalLocation);
    }

    /**
     * Walks up the parents until it reaches android.R.id.content, growing each one by cw/ch from
     * its measured size. For example, a 640x360 view at (100,50) on a 1920x1080 screen gives
     * cw=1280 and ch=720, and the content margins become -100 and -50. The walk relies on the view
     * sitting below the content view.
     */
    private void adjustParent(View cur, int cw, int ch, int[] originalLocation, boolean fullScreen) {
        ViewGroup parent = ((ViewGroup) cur.getParent());
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        params.width = parent.getMeasuredWidth() + cw;
        params.height = parent.getMeasuredHeight() + ch;
        Logger.debug("ScreenHelper", "setParent cw=" + cw + " ch=" + ch + " ow=" + (params.width - cw) + " oh=" + (params.height - ch) + " w=" + params.width + " h=" + params.height);
        if (parent.getId() == android.R.id.content) {
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) params;
                Logger.debug("ScreenHelper", "left=" + param.leftMargin + " top=" + param.topMargin);
                Logger.debug("ScreenHelper", "reset  location to = " + Arrays.toString(originalLocation));
                param.leftMargin = (fullScreen ? 0 : -originalLocation[0]);

                param.topMargin = (fullScreen ? 0 : -originalLocation[1]);

            }
        } else {
            adjustParent(parent, cw, ch, originalLocation, fullScreen);
        }

    }

    /**
     * After this, enterFullScreen and exitFullScreen can no longer be used.
     */
    public void clearReferences() {
        view = null;
        originalLocation = null;
    }

    public void exitFullScreen() {
        fullScreen = false;
        Logger.debug("ScreenHelper", "exitFullScreen");
        int cw = originalWidth - screenWidth;
        int ch = originalHeight - screenHeight;
        // Passing true makes adjustParent reset the content view's margins to 0, undoing the
        // offset set on entry.
        adjustParent(view, cw, ch, originalLocation, true);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = originalWidth;
        params.height = originalHeight;
    }

    public void enterFullScreen() {
        fullScreen = true;
        Logger.debug("ScreenHelper", "enterFullScreen");
        int cw = screenWidth - originalWidth;
        int ch;
        ch = screenHeight - originalHeight;
        // Passing false applies the negative margins taken from the captured position.
        adjustParent(view, cw, ch, originalLocation, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
    }
}
