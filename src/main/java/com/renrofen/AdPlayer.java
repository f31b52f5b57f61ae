/*
 * Contract for an ad player that takes a data source, total play time and callback, plays, reports
 * whether it is visible, and is released.
 */
package com.renrofen;

import com.renrofen.libs.ad.ADPlayerCallBack;

public interface AdPlayer {
    /**
     * 播放器是否展示在播放界面.
     *
     * @return 是否展示在界面之上
     */
    boolean isVisible();

    /**
     * 设置播放时长
     * @param totalTime 播放总时长
     */
    void setTotalTime(int totalTime);

    void setCallback(ADPlayerCallBack callBack);

    void play();

    void release();

    void setDataSource(String url);
}
