/*
 * Builds its rows in code: a name line, a row with a non-focusable SeekBar, a time text and a
 * hidden ad picture, then a hint line. setProgress fills the bar and an hh:mm:ss text from ms
 * values, and show and hide share one posted Runnable, so the bar stays up for SHOW_MS after the
 * last show.
 */
package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The bar at the foot of the full-screen player: programme name, progress and time, the key hint,
 * and the progress-bar ad when there is one. It hides itself a few seconds after it is shown.
 */
public class NewTVLauncherPlayerSeekbar extends LinearLayout {
    private static final long SHOW_MS = 5000;
    private final TextView nameView;
    private final SeekBar progressView;
    private final TextView timeView;
    private final TextView hintView;
    private final ImageView adView;
    /**
     * One Runnable instance, so removeCallbacks in show and hide finds the pending post.
     */
    private final Runnable hide = this::hide;

    public NewTVLauncherPlayerSeekbar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0x99000000);
        nameView = text(context);
        addView(nameView);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        progressView = new SeekBar(context);
        // The bar takes no focus, so keys stay with the player view that drives it.
        progressView.setFocusable(false);
        // Weight 1 with width 0: the bar takes the room the time text and ad picture leave.
        row.addView(progressView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = text(context);
        row.addView(timeView);
        adView = new ImageView(context);
        adView.setVisibility(GONE);
        row.addView(adView);
        addView(row);
        hintView = text(context);
        addView(hintView);
    }

    private static TextView text(Context context) {
        TextView v = new TextView(context);
        v.setTextColor(Color.WHITE);
        return v;
    }

    public void setProgramName(String name) {
        nameView.setText(name);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
    }

    public void setHintImage(int drawable) {
        hintView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    /**
     * Position and duration in ms.
     */
    public void setProgress(int position, int duration) {
        // Negative values become 0 for the bar; the time text clamps through format as well.
        progressView.setMax(Math.max(duration, 0));
        progressView.setProgress(Math.max(position, 0));
        timeView.setText(format(position) + " / " + format(duration));
    }

    private static String format(int ms) {
        int s = Math.max(ms, 0) / 1000;
        // Example: 3,725,000 ms gives 3725 s, printed 01:02:05; hours are not wrapped, so 100
        // hours prints 100:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * The progress-bar ad's picture; null takes it away.
     */
    public void setHasAd(Drawable drawable) {
        adView.setImageDrawable(drawable);
        // The picture and its visibility change together, so a null leaves no empty gap in the
        // row.
        adView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        // Each show restarts the 5 s count, so the bar stays up while shows keep coming.
        postDelayed(hide, SHOW_MS);
    }

    public void hide() {
        removeCallbacks(hide);
        setVisibility(GONE);
    }
}
