/*
 * Adapts an android.media.MediaPlayer to the ITPMediaPlayer interface, so code written against
 * that interface can drive the platform player. Each method logs under one tag and forwards its
 * call to the single wrapped MediaPlayer. That player is the only state the adapter holds, so the
 * platform's own state rules decide which calls are legal and in what order: set a data source,
 * prepare, then start, and end with reset or release. The listener setters wrap each
 * ITPMediaPlayer callback in a platform listener that reports events with this adapter as the
 * source. Only getCurrentPosition catches exceptions; every other call lets platform exceptions
 * reach the caller.
 */
package com.tencent.ktsdk.mediaplayer.adapterplayer.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.ktsdk.common.log.KtLog;
import com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener.BufferingUpdateListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener.CompletionListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener.ErrorListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener.InfoListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener.PreparedListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener.SeekCompleteListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener.TimedTextListenerWrapper;
import com.tencent.ktsdk.mediaplayer.adapterplayer.player.listener.VideoSizeChangedListenerWrapper;
import com.tencent.thumbplayer.api.ITPMediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

public class MediaPlayerAdapter implements ITPMediaPlayer {
    /**
     * Tag shared by every log line this adapter writes; the listener wrappers log under their own
     * separate tag.
     */
    private static final String EXT_TAG = "KttvExtMediaPlayerInstance";

    /**
     * The wrapped platform player, fixed at construction and never null, so no method checks it
     * before use.
     */
    @NonNull
    private final MediaPlayer mediaPlayer;

    /**
     * Stores the caller's player as it is, without resetting it or installing listeners, so any
     * source or listeners already set on it stay in effect.
     */
    public MediaPlayerAdapter(@NonNull MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * The RequiresApi annotations are only checked by lint, so callers must test
     * Build.VERSION.SDK_INT themselves before calling methods like this on older devices.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void deselectTrack(int i) throws IllegalStateException {
        mediaPlayer.deselectTrack(i);
    }

    /**
     * Position in milliseconds from the platform player; any exception is logged and 0 is returned
     * instead, so a caller cannot tell a failed call from the very start of playback.
     */
    @Override
    public int getCurrentPosition() {
        int position = 0;
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            KtLog.e(EXT_TAG, "### getCurrentPosition e:" + e.toString());
        }
        return position;
    }

    /**
     * Unlike getCurrentPosition, nothing is caught here, so a state error from the platform
     * reaches the caller.
     */
    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.M)
    public PlaybackParams getPlaybackParams() {
        return mediaPlayer.getPlaybackParams();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int getSelectedTrack(int i) throws IllegalStateException {
        return mediaPlayer.getSelectedTrack(i);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public MediaPlayer.TrackInfo[] getTrackInfo() throws IllegalStateException {
        return mediaPlayer.getTrackInfo();
    }

    /**
     * Logs the size on every call, so frequent polling fills the log; the platform reports 0 while
     * no video size is known yet.
     */
    @Override
    public int getVideoHeight() {
        int videoHeight = mediaPlayer.getVideoHeight();
        KtLog.i(EXT_TAG, "### getVideoHeight:" + videoHeight);
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        int videoWidth = mediaPlayer.getVideoWidth();
        KtLog.i(EXT_TAG, "### getVideoWidth:" + videoWidth);
        return videoWidth;
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        KtLog.i(EXT_TAG, "### pause");
        mediaPlayer.pause();
    }

    /**
     * Blocks until the source is ready; prepareAsync below returns at once and signals readiness
     * through the listener set by setOnPreparedListener.
     */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        KtLog.i(EXT_TAG, "### prepare");
        mediaPlayer.prepare();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        KtLog.i(EXT_TAG, "### prepareAsync");
        mediaPlayer.prepareAsync();
    }

    /**
     * Frees the platform player, but the adapter keeps its reference, so any call made afterwards
     * goes to a released player.
     */
    @Override
    public void release() {
        KtLog.i(EXT_TAG, "### release");
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        // Returns the platform player to its idle state, after which a data source must be set
        // again before preparing.
        KtLog.i(EXT_TAG, "### reset");
        mediaPlayer.reset();
    }

    /**
     * Seek with an explicit mode, passed unchanged to the platform's seekTo(long, int), which
     * needs Android O; seekTo(int) further down has no such level requirement.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void seekTo(long l, int i) {
        KtLog.i(EXT_TAG, "### seekTo l:" + l + ", i:" + i);
        mediaPlayer.seekTo(l, i);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void selectTrack(int i) throws IllegalStateException {
        mediaPlayer.selectTrack(i);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setAudioAttributes(AudioAttributes audioAttributes) throws IllegalArgumentException {
        KtLog.i(EXT_TAG, "### setAudioAttributes audioAttributes:" + audioAttributes);
        mediaPlayer.setAudioAttributes(audioAttributes);
    }

    @Override
    public void setAudioStreamType(int i) {
        KtLog.i(EXT_TAG, "### setAudioStreamType i:" + i);
        mediaPlayer.setAudioStreamType(i);
    }

    @Override
    public void setDataSource(@NonNull Context context, @NonNull Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        KtLog.i(EXT_TAG, "### setDataSource uri: " + uri);
        mediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        KtLog.i(EXT_TAG, "### setDisplay surfaceHolder: " + surfaceHolder);
        mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setLooping(boolean b) {
        KtLog.i(EXT_TAG, "### setLooping b:" + b);
        mediaPlayer.setLooping(b);
    }

    /**
     * Every listener setter follows this pattern: null clears the platform listener, otherwise a
     * new wrapper replaces whatever was set before, because the platform keeps one listener per
     * event type.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        KtLog.i(EXT_TAG, "### setOnBufferingUpdateListener onBufferingUpdateListener:" + listener);
        // Null is passed straight through because a wrapper around a null listener would throw
        // when the event fired.
        if (listener == null) {
            mediaPlayer.setOnBufferingUpdateListener(null);
            return;
        }

        // The wrapper is given this adapter, not mediaPlayer, so the callback's player argument is
        // the same object the caller holds.
        mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListenerWrapper(this, listener));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        KtLog.i(EXT_TAG, "### setOnCompletionListener onCompletionListener:" + listener);
        if (listener == null) {
            mediaPlayer.setOnCompletionListener(null);
            return;
        }

        mediaPlayer.setOnCompletionListener(new CompletionListenerWrapper(this, listener));
    }

    /**
     * The boolean returned by the caller's error listener goes back to the platform; false there
     * makes the platform also invoke the completion listener.
     */
    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        KtLog.i(EXT_TAG, "### setOnErrorListener onErrorListener:" + listener);
        if (listener == null) {
            mediaPlayer.setOnErrorListener(null);
            return;
        }

        mediaPlayer.setOnErrorListener(new ErrorListenerWrapper(this, listener));
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        KtLog.i(EXT_TAG, "### setOnInfoListener onInfoListener:" + listener);
        if (listener == null) {
            mediaPlayer.setOnInfoListener(null);
            return;
        }

        mediaPlayer.setOnInfoListener(new InfoListenerWrapper(this, listener));
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        KtLog.i(EXT_TAG, "### setOnPreparedListener onPreparedListener:" + listener);
        if (listener == null) {
            mediaPlayer.setOnPreparedListener(null);
            return;
        }

        mediaPlayer.setOnPreparedListener(new PreparedListenerWrapper(this, listener));
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        KtLog.i(EXT_TAG, "### setOnSeekCompleteListener onSeekCompleteListener:" + listener);
        if (listener == null) {
            mediaPlayer.setOnSeekCompleteListener(null);
            return;
        }

        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListenerWrapper(this, listener));
    }

    /**
     * Both this setter and the wrapper class it creates require Jelly Bean.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        KtLog.i(EXT_TAG, "### setOnTimedTextListener onTimedTextListener:" + listener);
        if (listener == null) {
            mediaPlayer.setOnTimedTextListener(null);
            return;
        }

        mediaPlayer.setOnTimedTextListener(new TimedTextListenerWrapper(this, listener));
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        KtLog.i(EXT_TAG, "### setOnVideoSizeChangedListener onVideoSizeChangedListener:" + listener);
        if (listener == null) {
            mediaPlayer.setOnVideoSizeChangedListener(null);
            return;
        }

        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListenerWrapper(this, listener));
    }

    /**
     * The platform's exceptions for unsupported parameters or a wrong state pass through uncaught.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setPlaybackParams(@NonNull PlaybackParams playbackParams) {
        KtLog.i(EXT_TAG, "### setPlaybackParams playbackParams:" + playbackParams);
        mediaPlayer.setPlaybackParams(playbackParams);
    }

    /**
     * This and setDisplay both set the video output of the same platform player, so whichever is
     * called later replaces the earlier one.
     */
    @Override
    public void setSurface(Surface surface) {
        KtLog.i(EXT_TAG, "### setDisplay setSurface: " + surface);
        mediaPlayer.setSurface(surface);
    }

    /**
     * Left and right gains are forwarded unchanged; the platform expects each in the range 0.0 to
     * 1.0.
     */
    @Override
    public void setVolume(float v, float v1) {
        KtLog.i(EXT_TAG, "### setVolume v:" + v + ", v1:" + v1);
        mediaPlayer.setVolume(v, v1);
    }

    @Override
    public void start() throws IllegalStateException {
        KtLog.i(EXT_TAG, "### start");
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        KtLog.i(EXT_TAG, "### stop");
        mediaPlayer.stop();
    }

    /**
     * Millisecond position with the platform's default seek mode; completion of the seek arrives
     * through the listener set by setOnSeekCompleteListener.
     */
    @Override
    public void seekTo(int i) throws IllegalStateException {
        KtLog.i(EXT_TAG, "### seekTo i:" + i);
        mediaPlayer.seekTo(i);
    }


    /**
     * Only the sizes of the header map and cookie list are logged, not their contents; a null for
     * either logs as 0 and is still passed on to the platform as null.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void setDataSource(@NonNull Context context, @NonNull Uri uri, Map<String, String> map, List<HttpCookie> list) throws IOException {
        KtLog.i(EXT_TAG, "### setDataSource uri: " + uri);
        KtLog.i(EXT_TAG, "### setDataSource map size: " + (map == null ? 0 : map.size()));
        KtLog.i(EXT_TAG, "### setDataSource list size: " + (list == null ? 0 : list.size()));
        mediaPlayer.setDataSource(context, uri, map, list);
    }

    /**
     * The single gain is applied to both channels: setVolume(0.5f) calls
     * mediaPlayer.setVolume(0.5f, 0.5f).
     */
    @Override
    public void setVolume(float v) {
        KtLog.i(EXT_TAG, "### setVolume v:" + v);
        mediaPlayer.setVolume(v, v);
    }

    /**
     * Headers are forwarded without cookies, and unlike the four-argument form this overload
     * carries no Android O requirement.
     */
    @Override
    public void setDataSource(@NonNull Context context, @NonNull Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        KtLog.i(EXT_TAG, "### setDataSource uri: " + uri);
        KtLog.i(EXT_TAG, "### setDataSource map size: " + (map == null ? 0 : map.size()));
        mediaPlayer.setDataSource(context, uri, map);
    }

    /**
     * The string is logged in full and handed to the platform, which accepts a file path or a URL.
     */
    @Override
    public void setDataSource(String s) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        KtLog.i(EXT_TAG, "### setDataSource string: " + s);
        mediaPlayer.setDataSource(s);
    }

    /**
     * The descriptor remains the caller's to close; the platform does not close it.
     */
    @Override
    public void setDataSource(@NonNull FileDescriptor fileDescriptor) throws IOException, IllegalArgumentException, IllegalStateException {
        KtLog.i(EXT_TAG, "### setDataSource fileDescriptor: " + fileDescriptor);
        mediaPlayer.setDataSource(fileDescriptor);
    }

    /**
     * Needs Android N for the platform overload; the asset descriptor's own start offset and
     * length select the range that is played.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setDataSource(@NonNull AssetFileDescriptor assetFileDescriptor) throws IOException, IllegalArgumentException, IllegalStateException {
        KtLog.i(EXT_TAG, "### setDataSource assetFileDescriptor: " + assetFileDescriptor);
        mediaPlayer.setDataSource(assetFileDescriptor);
    }

    /**
     * The two longs are the byte offset and length of the media inside the descriptor, in that
     * order: offset 100 and length 5000 play bytes 100 to 5099.
     */
    @Override
    public void setDataSource(FileDescriptor fileDescriptor, long l, long l1) throws IOException, IllegalArgumentException, IllegalStateException {
        KtLog.i(EXT_TAG, "### setDataSource fileDescriptor: " + fileDescriptor);
        KtLog.i(EXT_TAG, "### setDataSource l: " + l + ", l1: " + l1);
        mediaPlayer.setDataSource(fileDescriptor, l, l1);
    }
}
