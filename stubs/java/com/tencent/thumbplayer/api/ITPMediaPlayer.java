// Stand-in for Tencent's ThumbPlayer API: the player interface that the SDK's MediaPlayer adapter
// implements, with the listeners it reports to (the platform MediaPlayer's calls, the adapter in place
// of the platform player).
package com.tencent.thumbplayer.api;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.TimedText;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

public interface ITPMediaPlayer {
    void deselectTrack(int i) throws IllegalStateException;

    int getCurrentPosition();

    int getDuration();

    PlaybackParams getPlaybackParams();

    int getSelectedTrack(int i) throws IllegalStateException;

    MediaPlayer.TrackInfo[] getTrackInfo() throws IllegalStateException;

    int getVideoHeight();

    int getVideoWidth();

    boolean isLooping();

    boolean isPlaying();

    void pause() throws IllegalStateException;

    void prepare() throws IOException, IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void release();

    void reset();

    void seekTo(long l, int i);

    void selectTrack(int i) throws IllegalStateException;

    void setAudioAttributes(AudioAttributes audioAttributes) throws IllegalArgumentException;

    void setAudioStreamType(int i);

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDisplay(SurfaceHolder surfaceHolder);

    void setLooping(boolean b);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setPlaybackParams(PlaybackParams playbackParams);

    void setSurface(Surface surface);

    void setVolume(float v, float v1);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void seekTo(int i) throws IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> map, List<HttpCookie> list) throws IOException;

    void setVolume(float v);

    void setDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(String s) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(FileDescriptor fileDescriptor) throws IOException, IllegalArgumentException, IllegalStateException;

    void setDataSource(AssetFileDescriptor assetFileDescriptor) throws IOException, IllegalArgumentException, IllegalStateException;

    void setDataSource(FileDescriptor fileDescriptor, long l, long l1) throws IOException, IllegalArgumentException, IllegalStateException;

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(ITPMediaPlayer player, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(ITPMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(ITPMediaPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(ITPMediaPlayer player, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(ITPMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(ITPMediaPlayer player);
    }

    interface OnTimedTextListener {
        void onTimedText(ITPMediaPlayer player, TimedText text);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ITPMediaPlayer player, int width, int height);
    }
}
