/*
 * Callback contract for reporting player events to a host: preparation with program info, ad
 * start, errors, delayed source switches, completion, timeouts, jumps to a detail page, live
 * switches, buffering start and end, and a VIP charge prompt.
 */
package com.renrofen.plugin.player.player;

import com.renrofen.plugin.player.player.model.VideoDataStruct;

import java.util.LinkedHashMap;
import java.util.List;

public interface PlayerEventListener {

    void onPrepared(LinkedHashMap<String, String> programInfo);

    void onAdStartPlaying();

    void onError(int errorId, int what, String msg);

    /**
     * 切换地址延时
     */
    void changePlayWithDelay(int changePlayTime, String changePlayTitle);

    void onCompletion(int preOrGoneNext);

    void onTimeout(int tpye);

    void onJumpToDetail(int eventType, List<String> localplayurl, String programId, String playPosition);

    void switchLive(VideoDataStruct datas);

    /**
     * 视频开始缓冲
     */
    void onVideoBufferStart(String currentPlayUrl);

    /**
     * 视频结束缓冲
     */
    void onVideoBufferEnd(String progrmaCode);

    void onPlayerVipCharge();

}
