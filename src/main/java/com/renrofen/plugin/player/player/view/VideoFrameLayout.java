package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame inside the player view that the video surface and the ad players go into.
 */
public class VideoFrameLayout extends FrameLayout {
    public VideoFrameLayout(Context context) {
        super(context);
    }
}
