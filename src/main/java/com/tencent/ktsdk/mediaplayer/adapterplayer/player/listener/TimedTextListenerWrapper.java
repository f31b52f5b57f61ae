/*
 * Passes timed text events from the platform player to an ITPMediaPlayer listener, logging each
 * one. The TimedText object is handed on as received, and the source is replaced by the player
 * given to the constructor. The class needs Jelly Bean because the platform listener interface it
 * implements does.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener;

import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tencent.ktsdk.common.log.KtLog;
import com.tencent.thumbplayer.api.ITPMediaPlayer;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class TimedTextListenerWrapper extends ListenerBase
        implements MediaPlayer.OnTimedTextListener {
    private final ITPMediaPlayer.OnTimedTextListener listener;

    public TimedTextListenerWrapper(
            ITPMediaPlayer player, ITPMediaPlayer.OnTimedTextListener listener) {
        super(player);
        this.listener = listener;
    }

    @Override
    public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {
        KtLog.i("ExtListenerBase", "### onTimedText mp: " + mediaPlayer + ", text:" + timedText);
        listener.onTimedText(this.player, timedText);
    }
}
