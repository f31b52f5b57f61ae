/*
 * Relays platform info events to an ITPMediaPlayer info listener, passing their what and extra
 * codes unchanged and reporting the constructor's player as the source.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.KtLog;
import com.tencent.thumbplayer.api.ITPMediaPlayer;

public class InfoListenerWrapper extends ListenerBase
        implements MediaPlayer.OnInfoListener {
    private final ITPMediaPlayer.OnInfoListener listener;

    public InfoListenerWrapper(
            ITPMediaPlayer player, ITPMediaPlayer.OnInfoListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        KtLog.i("ExtListenerBase", "### onInfo mp: " + mediaPlayer + ", what:" + i + ", extra:" + i1);
        // The listener's result is handed back to the platform as the flag saying whether the
        // event was handled.
        return listener.onInfo(this.player, i, i1);
    }
}
