/*
 * Pins a player view to the screen's top-left corner by giving the foreground activity's content
 * view negative margins equal to the player's on-screen position. attach waits until the player
 * has been measured, reposting itself until then. It then registers scroll and global-layout
 * listeners and applies the shift once. The stored lastLocation blocks any further shift until
 * detach unregisters everything and clears it. The player is held only weakly, so each step checks
 * that it is still alive.
 */
package com.renrofen.plugin.player.player.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.core.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class PlayerLocation implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = PlayerLocation.class.getCanonicalName();
    private final WeakReference<View> mPlayerView;
    private boolean mAttached = false;
    /**
     * Screen position behind the current shift; while it is non-null, resetLocation returns
     * without doing anything.
     */
    private int[] lastLocation;
    private Runnable attachRunnable;

    public PlayerLocation(View playerView) {
        this.mPlayerView = new WeakReference<>(playerView);
    }

    private void resetLocation(int[] rect, boolean force) {
        if (mPlayerView == null) {
            return;
        }
        if (lastLocation != null) {
            return;
        }
        Activity activity = ActivityStacks.get().getForegroundActivity();
        if (activity == null) {
            return;
        }
        ViewGroup viewGroup = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The cast requires the content view's layout params to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
        Logger.e(TAG, String.format(Locale.getDefault(), "resetLocation: rect[ left=%d right=%d width=%d height=%d ]",
                rect[0], rect[1], mPlayerView.get().getMeasuredWidth(), mPlayerView.get().getMeasuredHeight()));
        if (force) {
            // Example: a player at screen (120, 300) with left padding 8 gives leftMargin -128,
            // moving the content 128 px to the left.
            lastLocation = rect;
            // Shift the content view so the player view lands at the screen origin
            params.leftMargin = -lastLocation[0] - mPlayerView.get().getPaddingLeft();
            params.topMargin = -lastLocation[1] - mPlayerView.get().getPaddingTop();
        }
        // Apply the layout params once the main looper is idle
        Looper.myQueue().addIdleHandler(() -> {
            viewGroup.setLayoutParams(params);
            // Returning false removes the idle handler after its single run.
            return false;
        });
    }

    public void attach() {
        if (mPlayerView.get() == null) {
            return;
        }
        if (mAttached) {
            return;
        }
        mAttached = true;
        // A zero width or height means layout has not run yet, so a position read now would not be
        // usable.
        if (mPlayerView.get().getMeasuredWidth() != 0 && mPlayerView.get().getMeasuredHeight() != 0) {
            int[] location = DataSaver.with(mPlayerView.get().getParent())
                    .location(mPlayerView.get());
            Logger.e(TAG, "attach listen ->" + mPlayerView);
            // The listeners are registered before the forced shift, and their later callbacks pass
            // force=false.
            mPlayerView.get().getViewTreeObserver().addOnScrollChangedListener(this);
            mPlayerView.get().getViewTreeObserver().addOnGlobalLayoutListener(this);
            resetLocation(location, true);
        } else {
            // Not measured yet: retry after the next layout pass. The retry clears the flag first,
            // or attach would return at once; until then further attach calls do nothing.
            attachRunnable = () -> {
                mAttached = false;
                attach();
            };
            mPlayerView.get().post(attachRunnable);
        }
    }

    public void detach() {
        // Cancel a pending retry so it cannot re-attach after detach.
        if (attachRunnable != null && mPlayerView != null && mPlayerView.get() != null) {
            mPlayerView.get().removeCallbacks(attachRunnable);
            attachRunnable = null;
        }
        Activity activity = ActivityStacks.get().getForegroundActivity();
        Logger.e(TAG, "detach listen ->" + activity);
        if (mPlayerView != null && mPlayerView.get() != null) {
            mPlayerView.get().getViewTreeObserver().removeOnScrollChangedListener(this);
            mPlayerView.get().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Clearing both fields lets the next attach measure the player and shift the content
        // again.
        lastLocation = null;
        mAttached = false;
    }

    @Override
    public void onGlobalLayout() {
        if (mPlayerView != null && mPlayerView.get() != null) {
            int[] location = new int[2];
            mPlayerView.get().getLocationOnScreen(location);
            resetLocation(location, false);
        }
    }

    @Override
    public void onScrollChanged() {
        if (mPlayerView != null && mPlayerView.get() != null) {
            int[] location = new int[2];
            mPlayerView.get().getLocationOnScreen(location);
            resetLocation(location, false);
        }
    }
}
