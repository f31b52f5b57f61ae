package com.renrofen.plugin.player.player.videoview;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;

/**
 * The real player the pages get (PlayerViewFactory builds it for a container) and the full-screen
 * player screens hold.
 */
public class VideoPlayerView extends NewTVLauncherPlayerView {
    public VideoPlayerView(ViewGroup parent, Context context) {
        super(parent, context);
    }
}
