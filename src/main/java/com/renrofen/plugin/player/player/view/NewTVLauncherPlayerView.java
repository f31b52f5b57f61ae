package com.renrofen.plugin.player.player.view;

import android.content.Context;
import android.widget.FrameLayout;

public class NewTVLauncherPlayerView extends FrameLayout {
    public NewTVLauncherPlayerView(Context context) { super(context); }
}
