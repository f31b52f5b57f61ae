/*
 * Mutable player settings and state, kept in public fields that callers read and write directly.
 * canUse() always returns true and release() does nothing in this class.
 */
package com.renrofen.libs.player;

import android.view.View;

/**
 * playType starts at -1 until a caller writes a value.
 */
public class DefaultPlayerConfig {
    public boolean mPrepared = false;
    public int playIndex;
    public int playPosition;
    public boolean isLiving = false;
    /**
     * 节目是否是回看，回看节目不能进行进度切换
     */
    public boolean isLookBack;
    /**
     * 播放窗口默认宽
     */
    public int defaultWidth;
    /**
     * 播放窗口默认高
     */
    public int defaultHeight;
    /**
     * 直播将直播源分成了平台，央视，卫视三种，切换这三种会重新加载流来播放，不会出现播放进度记录便类似的，
     * 所以这里需要标记一下，让播放器切换片源时可以继续处理自己的逻辑
     */
    public boolean isAlternate;
    /**
     * 这里是标记卫视切换过来的，是否要关闭腾讯直播的提示
     */
    public boolean dismissTencentLiveHint;
    /**
     * 播放器是否全屏
     */
    public boolean isFullScreen;
    /**
     * 初始化的时候是否是全屏的
     */
    public boolean startIsFullScreen;
    /**
     * 使用远程的带焦点的ui
     */
    public boolean useRemoteBg;
    /**
     * 标记当前播放器是直播还是点播
     */
    public int playType = -1;
    /**
     * 标记是否自动降低清晰度
     */
    public boolean autoDownDefinition = false;

    public boolean isWindowNotFullScreen = false;

    public View defaultFocusView;

    public boolean canUse() {
        return true;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Reports mPrepared, which this class never sets itself.
     */
    public boolean isPrepared() {
        return mPrepared;
    }

    public void release(){

    }

}
