/*
 * Holds the state of one player view on top of DefaultPlayerConfig: where the view is placed, the
 * callbacks it reports to, live and album data, ad widgets and the alternate-stream switch state.
 * canUse only allows use once a parent and layout params are set. isPrepared exposes the inherited
 * mPrepared flag, which only setPrepared in this package changes. release drops the held views,
 * callbacks and widgets after the parent class has released its own state.
 */
package com.renrofen.plugin.player.player.view;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.renrofen.cms.bean.Alternate;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.libs.callback.AlternateCallback;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.plugin.player.player.PlayerWidget;
import com.renrofen.plugin.player.player.PlaylistState;

import java.util.Map;

public class PlayerViewConfig extends DefaultPlayerConfig {
    public boolean isBlock;

    public String alternateID;//拼接到请求频道时使用

    public boolean playMethod;//播放方法  true: 播放一个 , false ：播放所有

    public boolean onlyPlayFirst;//只播放第一个

    ViewParent parentViewGroup;
    //播放View的布局参数
    public ViewGroup.LayoutParams layoutParams;
    //生命周期回调
    public LifeCallback lifeCallback;
    //试看回调
    FreeDurationListener freeDurationListener;
    //直播信息
    public LiveInfo liveInfo;
    //回调
    public PlayerCallback playerCallback;
    //自研播放句柄
    public PlaylistState playCenter;
    //专辑Info
    public Content programSeriesInfo;
    //视频切换
    public boolean ProgramIsChange = false;
    //播放器样式
    int playerViewType = -1;
    //是否是后台音频
    public boolean asBackGroundPlayer = false;
    //广告控制
    VideoFrameLayout videoFrameLayout;
    //广告对象
    Map<Integer, PlayerWidget> widgetMap;
    //备选切流
    //备选切流回调
    AlternateCallback alternateCallback;
    //当前播放的切流
    Alternate currentAlternate;
    //是否是首选切流
    boolean isFirstAlternate = false;


    //是否显示提示弹窗
    boolean hasTipAlternate = false;

    //上一节目是否使用备选切流
    boolean useAlternateUI = false;

    //区别于mPrepare, 这里的标识是针对于收到onPrepared后标识
    boolean prepared = false;

    /**
     * Usable only when both parentViewGroup and layoutParams are set; release nulls both, so a
     * released config returns false.
     */
    @Override
    public boolean canUse() {
        return parentViewGroup != null && layoutParams != null;
    }

    public int getPlayViewType() {
        return playerViewType;
    }

    /**
     * True when the config either started in full screen or has switched to it since.
     */
    @Override
    public boolean isFullScreen() {
        return startIsFullScreen || isFullScreen;
    }

    /**
     * 为了与外部的方法区别；
     * mPrepare标识使用setPrepared方法进行更新；
     * 防止出现外部调用setPrepared(true);
     */
    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    /**
     * The parent release runs first. widgetMap is cleared before the reference is dropped, so any
     * other holder of the same map also sees it empty.
     */
    @Override
    public void release() {
        super.release();
        layoutParams = null;
        lifeCallback = null;
        freeDurationListener = null;
        defaultFocusView = null;
        playerCallback = null;
        playCenter = null;
        if (widgetMap != null) {
            widgetMap.clear();
            widgetMap = null;
        }
        programSeriesInfo = null;
        videoFrameLayout = null;
        parentViewGroup = null;
        alternateCallback = null;
        currentAlternate = null;
    }

    /**
     * Package-private, so only view code in this package can change mPrepared. It is separate from
     * the prepared field set after onPrepared, and toString prints that field rather than
     * mPrepared.
     */
    void setPrepared(boolean is) {
        this.mPrepared = is;
    }

    @Override
    public String toString() {
        return "PlayerViewConfig{" +
                "defaultWidth=" + defaultWidth +
                ", defaultHeight=" + defaultHeight +
                ", playIndex=" + playIndex +
                ", playType=" + playType +
                ", isLiving=" + isLiving +
                ", liveInfo=" + liveInfo +
                ", prepared=" + prepared +
                ", isFullScreen=" + isFullScreen +
                ", startIsFullScreen=" + startIsFullScreen +
                ", playerCallback=" + playerCallback +
                ", playPosition=" + playPosition +
                ", isAlternate=" + isAlternate +
                ", playCenter=" + playCenter +
                '}';
    }
}
