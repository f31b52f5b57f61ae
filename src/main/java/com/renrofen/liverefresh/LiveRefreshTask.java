package com.renrofen.liverefresh;

/**
 * 直播刷新任务。 负责根据开始结束时间来决定具体的刷新间隔
 */
public interface LiveRefreshTask {

    /**
     * Listeners go to the wrapped LiveRefresh. A schedule call with a zero time is ignored.
     */
    void addListener(LiveRefresh.RefreshListener listener);

    /**
     * 根据开始结束时间计划刷新
     *
     * @param startTime 毫秒时间戳
     * @param endTime 毫秒时间戳
     */
    void schedule(long startTime, long endTime);

    /**
     * 取消计划
     */
    void cancel();
}
