/*
 * Contract for a video player component. It is fed program ids or short-video data, reports
 * through player, screen, live and episode-switch listeners, and controls full screen, stopping,
 * release and destruction.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;

import com.renrofen.libs.callback.ChangeAlternateListener;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;

public interface VideoPlayer2 {


    void setShortData(Object content, int lvSelPostion);

    boolean setProgramInfo(String aipId, String subId);

    /**
     * Extended form of setProgramInfo that adds an autoplay flag and a full-play-time flag; like
     * the two-argument form, it returns a boolean.
     */
    boolean setProgramInfo(String aipId, String subId, boolean autoPlay, boolean isFullPlayTime);

    void setPlayerCallback(PlayerCallback callback);

    void attachScreenListener(ScreenListener screenListener);

    /**
     * 退出全屏
     */
    void exitFullScreen(boolean anim);

    /**
     * 注册选集切换监听器
     * @param listener ChangeAlternateListener
     */
   void setAlternateChange(ChangeAlternateListener listener);

    /**
     * 是否为视频类型
     * @return boolean
     */
    boolean isVideoType();

    void attachListener(LiveListener listener);

    void setOuterDelegate(OuterDelegate delegate);

    void onError(Context context, String name, String errorMsg);

    void setUseAlternateUI(boolean mainToVideo);

    void destroy();
    /**
     * 设置播放器播放策略
     */
    void setStrategy(int strategy);

    void setAsBackGroundPlayer(boolean setAsBackGroundPlayer);

    void stop();

    /**
     * 释放播放器实例
     */
    void releaseVideoPlayer();

    void onDestroy();

    void setAppoint(boolean appoint);

    void disableHistory(boolean b);

    void dispatchClick(Activity activity);

    /**
     * Callback the owner implements so the player can ask it for an index.
     */
    interface OuterDelegate{

        int getIndex();
    }

    void setPageUUID(String pageUUID);
}
