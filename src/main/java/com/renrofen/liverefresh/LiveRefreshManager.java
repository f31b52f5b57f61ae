/*
 * Process-wide registry that keeps one timed refresh task per LiveInfo. startRefresh replaces any
 * task already held for that LiveInfo, schedules the new one from the LiveInfo's own start and end
 * times, and then resets the refresher. cancelRefresh stops the task and forgets it, and
 * addListener reaches only a task that is already registered.
 */
package com.renrofen.liverefresh;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.core.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 刷新轮询管理
 */
public class LiveRefreshManager {
    private static final String TAG = "LiveRefreshManager";
    private static final class SingletonHolder {
        private static LiveRefreshManager INSTANCE = new LiveRefreshManager();
    }

    public static LiveRefreshManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Map<LiveInfo, LiveRefreshTask> tasks = new HashMap<>();

    /**
     * A listener for a LiveInfo that has no task is dropped silently, so register it after
     * startRefresh.
     */
    public void addListener(LiveInfo liveInfo, LiveRefresh.RefreshListener listener) {
        LiveRefreshTask task = tasks.get(liveInfo);
        if (task != null) {
            task.addListener(listener);
        }
    }

    public void cancelRefresh(LiveInfo liveinfo) {
        if (tasks.containsKey(liveinfo)) {
            LiveRefreshTask task = tasks.get(liveinfo);
            if (task != null) {
                task.cancel();
            }
            tasks.remove(liveinfo);
        }
    }

    public void startRefresh(LiveInfo liveInfo, LiveRefresh refresh) {
        if (liveInfo == null) {
            return;
        }
        Logger.e(TAG, "startRefresh: ");
        cancelRefresh(liveInfo);

        LiveRefreshTask task = new TimedLiveRefreshTask(refresh);
        task.schedule(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
        LiveRefreshTask oldTask = tasks.put(liveInfo, task);
        if (oldTask != null) {
            oldTask.cancel();
        }
        // Reset runs after scheduling, which re-enables a refresher whose cancel only set a flag,
        // as TencentRaceLiveRefresh does.
        refresh.reset();
    }
}
