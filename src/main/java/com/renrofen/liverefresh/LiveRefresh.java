package com.renrofen.liverefresh;

/**
 * 直播刷新接口。负责真正发起请求、通知刷新。
 */
public interface LiveRefresh {

    /**
     * Registered listeners are called by the notify methods of subclasses. TimedLiveRefreshTask
     * registers one here so that it reschedules after every refresh result.
     */
    void addListener(RefreshListener listener);

    /**
     * 直播开始
     */
    void start();

    /**
     * @param tip 是否要弹出结束提示
     */
    void end(boolean tip);

    /**
     * 取消刷新请求
     */
    void cancel();

    /**
     * 切换到最新直播内容
     */
    void switchToLatest();

    /**
     * 重新请求直播数据
     */
    void refresh();

    /**
     * LiveRefreshManager calls this after scheduling a new task, so an instance that is reused can
     * clear the cancel state left by the previous task.
     */
    void reset();

    /**
     * 刷新回调
     */
    interface RefreshListener<T> {
        /**
         * 需要按已知的开始结束时间重新计划刷新
         */
        void onStarted();

        /**
         * 直播开始时回调
         */
        void onRefreshed();

        /**
         * 刷新数据后，如果得到了新的开始结束时间，会回调这个方法
         * @param startTime : 开始时间
         * @param endTime : 结束时间
         */
        void onTimeUpdated(long startTime, long endTime);

        /**
         * 数据加载完毕
         * @param data : 直播地址或者结构体
         */
        void onDataLoaded(T data);

        /**
         * 结束节目
         */
        void onFinished();
    }
}
