/*
 * Forwards buffering progress from the platform player to an ITPMediaPlayer listener. Each update
 * is logged, and the MediaPlayer argument is replaced by the player given to the constructor,
 * which the base class holds as player.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.KtLog;
import com.tencent.thumbplayer.api.ITPMediaPlayer;

public class BufferingUpdateListenerWrapper extends ListenerBase
        implements MediaPlayer.OnBufferingUpdateListener {
    private final ITPMediaPlayer.OnBufferingUpdateListener listener;

    public BufferingUpdateListenerWrapper(
            ITPMediaPlayer player, ITPMediaPlayer.OnBufferingUpdateListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        KtLog.i("ExtListenerBase", "### onBufferingUpdate mp: " + mediaPlayer + ", percent:" + i);
        listener.onBufferingUpdate(this.player, i);
    }
}
