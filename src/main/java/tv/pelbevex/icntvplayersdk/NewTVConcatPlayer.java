/*
 * Wraps one player obtained from NewTvPlayerWrapper and lets a caller swap the program it plays
 * while keeping the same container, player info and callback. An internal NewTVPlayerInterface,
 * mListener, is given to every player created here and relays most events to the caller's
 * mCallback, so the caller's listener never has to be registered again after a reset. The playback
 * control methods forward to mPlayer and fall back to 0 or false when there is no player.
 * resetPlayer releases the current player first, then validates and rebuilds, so a failed reset
 * leaves mPlayer null.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.util.Log;

import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

public class NewTVConcatPlayer {
    private static final String TAG = "NewTVConcatPlayer";
    /**
     * Null after a resetPlayer call that fails validation; every public control method checks for
     * that before forwarding.
     */
    private BasePlayer mPlayer;
    private FrameLayout mFrameLayout;
    /**
     * Caller's listener; mListener checks it for null before each forward, so events are dropped
     * quietly when none was given.
     */
    private NewTVPlayerInterface mCallback;

    /**
     * Shared with the player; resetPlayer changes this same object rather than creating a new one,
     * so settings made on it before construction carry over to the next program.
     */
    private NewTVPlayerInfo newTVPlayerInfo;

    private Context mContext;
    /**
     * Relay passed to the player in place of mCallback. onBufferStart(int), onTimeout,
     * onAdStartPlaying and onJumpToDetail are empty here, so those events do not reach mCallback.
     */
    private NewTVPlayerInterface mListener = new NewTVPlayerInterface() {
        @Override
        public void onBandWidthUpdate(List<Integer> bandWidthList) {
            if (mCallback != null)
                mCallback.onBandWidthUpdate(bandWidthList);
        }

        @Override
        public void onBufferStart(String type) {
            if (mCallback != null)
                mCallback.onBufferStart(type);
        }

        @Override
        public void onBufferStart(int type) {

        }

        @Override
        public void onBufferEnd(String type) {
            if (mCallback != null)
                mCallback.onBufferEnd(type);
        }

        @Override
        public void onSeekableDurationUpdated(long durationMs) {
            if (mCallback != null)
                mCallback.onSeekableDurationUpdated(durationMs);
        }

        @Override
        public void onTimeout(int type) {

        }

        @Override
        public void onAdStartPlaying() {

        }

        @Override
        public void onJumpToDetail(int mediaType, List<String> scheme, String jumpUrl, String clickCallback) {

        }

        @Override
        public void onCompletion(int type) {
            if (mCallback != null)
                mCallback.onCompletion(type);
        }

        @Override
        public void onError(int type, int errCode, String msg) {
            if (mCallback != null)
                mCallback.onError(type, errCode, msg);
        }

        @Override
        public void onPrepared(LinkedHashMap<String, String> urls) {
            if (mCallback != null)
                mCallback.onPrepared(urls);
        }
    };

    public NewTVConcatPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo playerInfo, NewTVPlayerInterface listener) {
        mContext = context;
        this.mFrameLayout = frameLayout;
        this.mCallback = listener;
        newTVPlayerInfo = playerInfo;
        // The player is created at once, using whatever play URL and start position playerInfo
        // already holds.
        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(context, mFrameLayout, newTVPlayerInfo, mListener);
    }

    /**
     * All four must be non-null for resetPlayer to rebuild; the constructor does not run this
     * check.
     */
    private boolean checkParams() {
        if (mContext == null || mFrameLayout == null || newTVPlayerInfo == null || mCallback == null) {
            return false;
        }
        return true;
    }

    public int getCurrentPosition() {
        if (mPlayer != null)
            return mPlayer.getCurrentPosition();
        else
            return 0;
    }

    public int getDuration() {
        if (mPlayer != null)
            return mPlayer.getDuration();
        else
            return 0;
    }

    public boolean isPlaying() {
        if(mPlayer != null)
            return mPlayer.isPlaying();
        else
            return false;

    }
    public boolean isPlayingAd() {
        if (mPlayer == null) {
            return false;
        } else {
            return mPlayer.isADPlaying();
        }
    }

    public void pauseVideo() {
        if (mPlayer != null)
            mPlayer.pauseVideo();
    }

    public void release() {
        if (mPlayer != null)
            mPlayer.release();
    }

    public void resetPlayer(ProgramItem program) {

        // Releasing first means the old player is gone even when the checks below reject the new
        // program.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (!checkParams()) {
            Log.e(TAG, "check params error...");
            return;
        }

        // Rejects a null or empty URL, a duration of 0 or less, or a negative start position; for
        // example ProgramItem(url, 0, 0) fails on the duration and leaves no player at all.
        if (program.getProgramUrl() == null || "".equals(program.getProgramUrl()) || program.getDurationMs() <= 0 || program.getHistoryPositionMs() < 0 ) {
            Log.e(TAG, "reset program error, program info = [" + program.toString() + "]");
            return;
        }

        // Only these three fields change; the duration goes into totalDurationMs, not durationMs.
        newTVPlayerInfo.setPlayUrl(program.getProgramUrl());
        newTVPlayerInfo.setTotalDurationMs(program.getDurationMs());
        newTVPlayerInfo.setStartPosition(program.getHistoryPositionMs());
        mPlayer = NewTvPlayerWrapper.getInstance().getPlayer(mContext, mFrameLayout, newTVPlayerInfo, mListener);
    }

    public void seekTo(long position) {
        if (mPlayer != null)
            mPlayer.seekTo(position);
    }

    public void setVideoSilent(boolean silent) {
        if (mPlayer != null)
            mPlayer.setVideoSilent(silent);
    }

    public void startVideo() {
        if (mPlayer != null)
            mPlayer.startVideo();
    }

    /**
     * Value holder describing one program to load with resetPlayer; its fields are public, so the
     * setters are optional.
     */
    public static class ProgramItem {
        public String programUrl;
        public int historyPositionMs;
        public int durationMs;

        public ProgramItem(String programUrl, int historyPositionMs, int durationMs) {
            this.programUrl = programUrl;
            this.historyPositionMs = historyPositionMs;
            this.durationMs = durationMs;
        }

        public int getDurationMs() {
            return durationMs;
        }

        public int getHistoryPositionMs() {
            return historyPositionMs;
        }

        public String getProgramUrl() {
            return programUrl;
        }

        public void setDurationMs(int durationMs) {
            this.durationMs = durationMs;
        }

        public void setHistoryPositionMs(int historyPositionMs) {
            this.historyPositionMs = historyPositionMs;
        }

        public void setProgramUrl(String programUrl) {
            this.programUrl = programUrl;
        }

        @Override
        public String toString() {
            return "ProgramItem{" +
                    "programUrl='" + programUrl + '\'' +
                    ", historyPositionMs=" + historyPositionMs +
                    ", durationMs=" + durationMs +
                    '}';
        }
    }
}
