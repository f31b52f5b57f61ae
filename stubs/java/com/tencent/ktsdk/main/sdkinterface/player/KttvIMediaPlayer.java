// Stand-in for the Tencent TV SDK (ktsdk): the media player interface and the listeners it reports to.
package com.tencent.ktsdk.main.sdkinterface.player;

import android.graphics.Bitmap;
import android.view.KeyEvent;

public interface KttvIMediaPlayer {

    void openMediaPlayer(KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo, String definition, long startPosition, long skipEndPosition);

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int positionMs);

    void seekForLive(long seconds);

    void switchDefinition(String definition);

    void setPlaySpeedRatio(float ratio);

    void setOutputMute(boolean mute);

    void setXYaxis(int type);

    boolean onKeyEvent(KeyEvent event);

    boolean isPlaying();

    boolean isPausing();

    boolean isADRunning();

    boolean isPlayingAD();

    long getCurrentPosition();

    long getDuration();

    void setOnPreAdListener(OnPreAdListener l);

    void setOnMidAdListener(OnMidAdListener l);

    void setOnPostRollAdListener(OnPostRollAdListener l);

    void setOnAdClickedListener(OnAdClickedListener l);

    void setPlayerVipChargeListener(OnPlayerVipChargeListener l);

    void setOnVideoPreparingListener(OnVideoPreparingListener l);

    void setOnVideoPreparedListener(OnVideoPreparedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener l);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    void setOnCaptureImageListener(OnCaptureImageListener l);

    void setOnLogoPositionListener(OnLogoPositionListener l);

    interface OnPreAdListener {
        void onPreAdPreparing(KttvIMediaPlayer player);

        void onPreAdPrepared(KttvIMediaPlayer player, long duration);

        void onPreAdCompletion(KttvIMediaPlayer player);

        void onPreAdEmpty(KttvIMediaPlayer player);
    }

    interface OnMidAdListener {
        void onMidAdStartCountdown(KttvIMediaPlayer player, long startSecond, long endSecond);

        void onMidAdCountdown(KttvIMediaPlayer player, long millisecond);

        void onMidAdEndCountdown(KttvIMediaPlayer player, long millisecond);

        void onMidAdPlayCompleted(KttvIMediaPlayer player);

        boolean onMidAdRequest(KttvIMediaPlayer player);
    }

    interface OnPostRollAdListener {
        void onPostRollAdPreparing(KttvIMediaPlayer player);

        void onPostRollAdPrepared(KttvIMediaPlayer player, long duration);
    }

    interface OnAdClickedListener {
        void onAdExitFullScreenClick(KttvIMediaPlayer player);

        void onAdFullScreenClick(KttvIMediaPlayer player);

        void onAdReturnClick(KttvIMediaPlayer player);

        void onAdSkipClick(KttvIMediaPlayer player, boolean hasRealSkipped, int i);

        void onAdWarnerTipClick(KttvIMediaPlayer player);

        void onLandingViewClosed(KttvIMediaPlayer player);
    }

    interface OnPlayerVipChargeListener {
        void onPlayerVipCharge(KttvIMediaPlayer player);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(KttvIMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(KttvIMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(KttvIMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(KttvIMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(KttvIMediaPlayer player, int model, int what, int extra, String info, Object statics);
    }

    interface OnInfoListener {
        boolean onInfo(KttvIMediaPlayer player, int what, Object extra);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(KttvIMediaPlayer player, KttvNetVideoInfo info);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(KttvIMediaPlayer player, int width, int height);
    }

    interface OnCaptureImageListener {
        void onCaptureImageFailed(KttvIMediaPlayer player, int w, int h);

        void onCaptureImageSucceed(KttvIMediaPlayer player, int x, int y, int w, Bitmap bitmap);
    }

    interface OnLogoPositionListener {
        void onOriginalLogoPosition(KttvIMediaPlayer player, int x, int y, int h, int w, boolean isNeedCheck);
    }
}
