/*
 * Relays the end of a seek from the platform player to an ITPMediaPlayer listener, after logging
 * it. The listener receives the player given to the constructor, not the raw MediaPlayer.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.KtLog;
import com.tencent.thumbplayer.api.ITPMediaPlayer;

public class SeekCompleteListenerWrapper extends ListenerBase
        implements MediaPlayer.OnSeekCompleteListener {
    private final ITPMediaPlayer.OnSeekCompleteListener listener;

    public SeekCompleteListenerWrapper(
            ITPMediaPlayer player, ITPMediaPlayer.OnSeekCompleteListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        KtLog.i("ExtListenerBase", "### onSeekComplete mp: " + mediaPlayer);
        this.listener.onSeekComplete(this.player);
    }
}
