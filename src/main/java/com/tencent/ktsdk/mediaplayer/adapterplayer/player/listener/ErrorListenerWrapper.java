/*
 * Relays platform errors to an ITPMediaPlayer error listener, passing the what and extra codes
 * unchanged and reporting the constructor's player as the source.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.KtLog;
import com.tencent.thumbplayer.api.ITPMediaPlayer;

public class ErrorListenerWrapper extends ListenerBase
        implements MediaPlayer.OnErrorListener {
    private final ITPMediaPlayer.OnErrorListener listener;

    public ErrorListenerWrapper(
            ITPMediaPlayer player, ITPMediaPlayer.OnErrorListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        KtLog.i("ExtListenerBase", "### onError mp: " + mediaPlayer + ", what:" + i + ", extra:" + i1);
        // The listener's answer is returned to the platform: true marks the error as handled, and
        // false lets the completion callback follow.
        return listener.onError(this.player, i, i1);
    }
}
