/*
 * Relays the platform's completion event to an ITPMediaPlayer completion listener, logging it
 * first. The listener receives the player passed to the constructor rather than the raw
 * MediaPlayer, and a null listener would throw here.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.KtLog;
import com.tencent.thumbplayer.api.ITPMediaPlayer;

public class CompletionListenerWrapper extends ListenerBase
        implements MediaPlayer.OnCompletionListener {
    private final ITPMediaPlayer.OnCompletionListener listener;

    public CompletionListenerWrapper(
            ITPMediaPlayer player, ITPMediaPlayer.OnCompletionListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        KtLog.i("ExtListenerBase", "### onCompletion mp: " + mediaPlayer);
        this.listener.onCompletion(this.player);
    }
}
