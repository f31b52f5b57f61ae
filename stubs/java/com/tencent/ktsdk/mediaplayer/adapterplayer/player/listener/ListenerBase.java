// Stand-in for the Tencent TV SDK: the base of the adapter's listener wrappers, holding the adapter
// they report in place of the platform player.
package com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener;

import com.tencent.thumbplayer.api.ITPMediaPlayer;

public class ListenerBase {
    protected final ITPMediaPlayer player;

    public ListenerBase(ITPMediaPlayer player) {
        this.player = player;
    }
}
