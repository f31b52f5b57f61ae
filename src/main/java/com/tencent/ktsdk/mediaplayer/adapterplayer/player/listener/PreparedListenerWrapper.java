/*
 * Tells an ITPMediaPlayer listener that the platform player has finished preparing, after logging
 * it. It passes the constructor's player, so the callback works on the interface it already uses.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.KtLog;
import com.tencent.thumbplayer.api.ITPMediaPlayer;

public class PreparedListenerWrapper extends ListenerBase
        implements MediaPlayer.OnPreparedListener {
    private final ITPMediaPlayer.OnPreparedListener listener;

    public PreparedListenerWrapper(ITPMediaPlayer player, ITPMediaPlayer.OnPreparedListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        KtLog.i("ExtListenerBase", "### onPrepared mp: " + mediaPlayer);
        this.listener.onPrepared(this.player);
    }
}
