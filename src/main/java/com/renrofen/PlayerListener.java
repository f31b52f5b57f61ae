package com.renrofen;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.renrofen.libs.player.DefaultPlayerConfig;

/**
 * 视频播放模块的API
 */
public interface PlayerListener {

    /**
     * 开始播放器
     *
     * @param context 开始播放的界面
     */
    void startPlayer(Context context);

    /**
     * 停止播放器
     */
    void release();

    /**
     * 是否需要阻止屏幕保护程序
     */
    void setVideoSilent(boolean value);

    /**
     * 获取播放器配置
     */
    DefaultPlayerConfig getPlayerConfig();

    /**
     * 将播放器关联到视图
     *
     * @param container 与视频框对应的视图
     */
    void attachView(View container);

    /**
     * 播放内容
     */
    void setVideoId(String videoId);

    /**
     * 播放内容
     */
    String getVideoId();

    /**
     * 设置视频的播放地址
     *
     * @param value 设置的播放地址
     */
    void setVideoUrl(String value);

    /**
     * Counterpart of setVideoUrl.
     */
    String getVideoUrl();

    /**
     * 视频标题
     */
    void setTitle(String value);

    /**
     * 获取播放视频的标题
     *
     * @return 视频标题
     */
    String getTitle();

    /**
     * 播放状态
     */
    String getStatus();

    /**
     * 设置视频对应的栏目
     *
     * @param value 栏目
     */
    void setSource(String value);

    /**
     * 检查是否可以播放视频.
     * true:可以
     * false:不可以
     */
    boolean canPlay(Context context);

    /**
     * 设置视频类型
     *
     * @param value 视频类型
     */
    void setCategory(String value);

    /**
     * 视频对应的栏目
     */
    String getSource();

    /**
     * Playback position of the current video, in the unit the implementation chooses.
     */
    int getCurrentPosition();

    /**
     * 在播放器启动后, 传递接收到的按键事件
     *
     * @param context 当前界面
     * @param keyCode 按键事件
     * @return 是否继续传递按键给下一个事件响应
     */
    boolean onKeyEvent(Context context, KeyEvent keyCode);
}
