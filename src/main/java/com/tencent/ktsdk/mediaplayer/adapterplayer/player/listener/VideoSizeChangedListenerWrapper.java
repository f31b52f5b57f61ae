/*
 * Relays video size changes from the platform player to an ITPMediaPlayer listener, logging width
 * and height first. Both values pass through unchanged, and the source argument becomes the player
 * given to the constructor.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener;

import android.media.MediaPlayer;

import com.tencent.ktsdk.common.log.KtLog;
import com.tencent.thumbplayer.api.ITPMediaPlayer;

public class VideoSizeChangedListenerWrapper extends ListenerBase
        implements MediaPlayer.OnVideoSizeChangedListener {
    private final ITPMediaPlayer.OnVideoSizeChangedListener listener;

    public VideoSizeChangedListenerWrapper(
            ITPMediaPlayer player, ITPMediaPlayer.OnVideoSizeChangedListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
        KtLog.i("ExtListenerBase", "### onVideoSizeChanged mp: " + mediaPlayer + ", width:" + i + ", height:" + i1);
        listener.onVideoSizeChanged(this.player, i, i1);
    }
}
