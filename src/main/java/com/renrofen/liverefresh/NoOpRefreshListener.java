/*
 * Listener whose callbacks all do nothing; subclasses override only the events they need, as
 * TimedLiveRefreshTask does for onTimeUpdated and onStarted.
 */
package com.renrofen.liverefresh;

/**
 * 空实现，方便扩展
 */
public class NoOpRefreshListener<T> implements LiveRefresh.RefreshListener<T> {
    @Override
    public void onStarted() {

    }

    @Override
    public void onRefreshed() {

    }

    @Override
    public void onTimeUpdated(long startTime, long endTime) {

    }

    @Override
    public void onDataLoaded(T t) {

    }

    @Override
    public void onFinished() {

    }
}
