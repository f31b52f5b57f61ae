package com.renrofen.plugin.player.player.view;

public class NewTVLauncherPlayerViewManager {
    public static NewTVLauncherPlayerViewManager getInstance() { return null; }
}
