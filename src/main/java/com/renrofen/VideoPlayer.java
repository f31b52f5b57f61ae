/*
 * Declares the control surface of a video player: loading many kinds of sources (series, live
 * channels, main and alternate URLs, several content types), playback control, full-screen
 * switching, small-window display flags and callback registration. It extends PayLivePlayer and
 * only declares methods, so all behaviour lives in implementations. Its method names match those
 * that PlayerHelper calls on its player view, such as willGoToBuy, isReleased, release and
 * destroy.
 */
package com.renrofen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.callback.AlternateCallback;
import com.renrofen.libs.callback.ChangeAlternateListener;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.IPlayProgramsCallBackEvent;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.OnPlayerStateChange;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;

/**
 * 播放器对外接口抽象
 *
 */
public interface VideoPlayer extends PayLivePlayer {

    /**
     * Interface fields are implicitly public, static and final, so these keys are shared constants
     * for every implementation and caller.
     */
    public final static String PROGRAM_KEY = "program";
    public final static String CONTENT_KEY = "content";

    /**
     * 增加事件回调
     *
     * @param listener
     */
    void addListener(IPlayProgramsCallBackEvent listener);
    /**
     * 增加监听播放器 焦点事件
     */
    void addOnFocusChangeListener(View.OnFocusChangeListener l);

    /**
     * 设置小窗模式显示故障图片
     */
    void setPlayerPoster(String url);

    // ***************************************************
    // 播放源
    // ***************************************************
    /**
     * 设置播放全集时,主页跳转过来数据
     */
    void setSeriesInfo(String sidx);

    /**
     * 设置播放全集时主页跳转过来数据
     */
    void setSeriesInfo(Content content);

    /**
     * 设置正片和备片播放地址
     *
     * @param main      正片播放地址
     * @param alternate 备片播放地址
     */
    void playAlternate(String main, String alternate, String duration, String monitorurl);

    /**
     * 调用CMS点播播放视频
     *
     * @param subsidx 子集索引
     * @param totalcount
     */
    void playSingleOrSeries(int subsidx, int totalcount);

    /**
     * 根据ChannelUrl LocationUrl 进行数据拼接 进行播放直播内容，自拼
     *
     * @param cUrl 直播源地址
     * @param lUrl
     *            直播监控节点
     */
    void playLive(String cUrl, String lUrl, String token, boolean type, LiveListener listener);

    /**
     * 延迟进入全屏
     */
    void delayEnterFullScreen(Activity activity, boolean needFull, int position);

    /**
     * 设置是否显示静音
     *
     * @param enable
     */
    void setVideoSilent(boolean enable);


    /**
     * 播放直播
     */
    void playLive(LiveInfo liveInfo, boolean beLandscape, LiveListener itemEventListeners);

    /**
     * 刷新界面元素
     *
     * @param status
     */
    void updateUIPropertys(int status);

    /**
     * 收到OTT推送播直播事件
     * @param liveInfo
     * @param itemEventListeners
     */
    void playALive(LiveInfo liveInfo,LiveListener itemEventListeners);

    /**
     * 从半屏 直接跳出全屏
     * @param liveContent
     */
    void playLive(String cUrl, String lUrl,String token, boolean type, LiveListener listener, Content liveContent);

    /**
     * 设置备片切换监听
     */
    void setChangeAlternateListen(ChangeAlternateListener changeAlternateListen);

    /**
     * 错误视图上的提示文案设置
     * @param hint 要设置的文案
     */
    void setTipText(String hint);

    /**
     * 开始换台
     */
    void beginChange();

    /**
     * 换台结束，重置相关数值
     */
    void onComplete();

    /**
     * Hint controls: the visibility setter takes an int id, the other sets the text itself.
     */
    void setHintTextVisible(int id);

    void setHintText(String s);

    /**
     * The Tencent entry points differ in content type and in taking a callback; playTencentProgram
     * takes an int id and no callback.
     */
    void playTencentRank(TencentContent mContents, int index, PlayerCallback listener);

    void playTencentHighlight(TencentContent item, int position, PlayerCallback callback);

    void playTencentTidbits(TencentContent item, int position, PlayerCallback callback);

    void playTencentProgram(TencentProgram program, int id);

    /**
     * 设置大屏开关
     * @param showBigScreen true 表示打开
     */
    void setShowBigScreen(boolean showBigScreen);

    /**
     * 是否处于播放状态
     */
    boolean isPlaying();


    /**
     * Paired in naming with setIsEnd below; both take a single end flag.
     */
    void setVideoPlayNext(boolean isEnd);

    /**
     * 播放短视频
     * @param data cms data
     * @param index 索引
     * @param level 级别
     */
    void playShortVideo(Object data, int index, int level, PlayerCallback callback);

    void registerHaiErBroadcast();

    /**
     * Three playTencentVideo overloads: a bare URL, and content-based versions with or without the
     * trailing connectPreview flag.
     */
    void playTencentVideo(TencentContent content, int offset, int level, boolean needPay, PlayerCallback callback, boolean connectPreview);

    void playTencentVideo(String url);

    void playTencentVideo(TencentContent content, int offset, int level, boolean needPay, PlayerCallback callback);

    void start();

    void pause();

    /**
     * PlayerHelper's click callback calls a same-named method; a true result there defers focus to
     * the next resume instead of entering full screen.
     */
    boolean willGoToBuy();

    void stopPlay();

    /**
     * 播放电竞内容
     * @param detailBean 电竞内容
     * @param index 选集序号
     */
    void playMultiProgram(RaceContent detailBean, int index, int level, PlayerCallback callback);

    /**
     * Alternate-source callbacks come in two forms: this AlternateCallback and the
     * ChangeAlternateListener set earlier.
     */
    void setAlternateCallback(AlternateCallback callback);

    void showProgramError();


    /**
     * 设置暂停或者销毁是否进行重新init
     */
    void setCreateInLivePlayView(boolean create);


    public boolean isADPlaying();

    void setOnPlayerStateChange(OnPlayerStateChange onPlayerStateChange);

    /**
     * 外部调用（开机广告、退出挽留广告正在播放的情况下、播放器异常），
     * 页面播放器需要释放播放视频，停止四芒星动画（四芒星设置为可见情况）
     * 视图可见状态还是原来的（不设置为不可见）
     */
    void outerControl();

    /**
     * 回到详情页停止录播播放
     */
    void stop(boolean b);

    /**
     * 释放播放器，
     */
    void release();

    /**
     * 获取播放器默认配置
     */
    Object getDefaultConfig();

    boolean isFullScreen();

    void setInH5(boolean inH5);

    /**
     * Paired with unregisterScreenListener below; PlayerHelper only ever registers.
     */
    void registerScreenListener(ScreenListener listener);

    void unregisterScreenListener(ScreenListener listener);

    void setIsEnd(boolean isEnd);

    /**
     * PlayerHelper calls release before destroy on its player view, then removes the view from its
     * parent.
     */
    void destroy();

    void setSmallWindowProgressBarFlag(int smallWindowProgressBarFlag);

    void setSmallWindowTimeFlag(int length);

    void seekTo(int i);

    void enterFullScreen(Activity activity);

    /**
     * The overload above takes only the Activity; PlayerHelper uses this one with existfull false.
     */
    void enterFullScreen(Activity activity, boolean existfull);

    void exitFullScreen();

     int getCurrentPosition();

    /**
     * 仅播放第一部
     */
    void setOnlyPlayFirst();

    /**
     * PlayerHelper sets this and the player callback each time it creates a player.
     */
    void setLifeCallback(LifeCallback lifeCallback);

    void setPlayerCallback(PlayerCallback callback);

    /**
     * PlayerHelper installs an interceptor here whose result is true only when its own click
     * listener ran.
     */
    void overridePlayerClick(OnClickInterceptor onClick);

    void playMaiduiduiVideo(MaiduiduiContent data, int index, int level, boolean needPay, PlayerCallback callback);

    /**
     * 注册免费时长监听
     *
     * @param listener
     */
    void registerFreeDurationListener(FreeDurationListener listener);

    void setFromFullScreen();

    void setMonitorUUID(String uuid);

    int getIndex();

    /**
     * Its first two parameters match those of PlayerCallback.allPlayComplete, which also receives
     * the player.
     */
    void allComplete(boolean isAllComplete,String maticId);

    void onError(Context context, String res,String maticId);

    boolean isReady();

    /**
     * PlayerHelper's resume rebuilds the player when a same-named check returns true.
     */
    boolean isReleased();
}
