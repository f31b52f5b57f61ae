/*
 * Shared base for live refreshers: keeps a lazily created synchronized listener list and fans each
 * lifecycle event out to every registered RefreshListener in the order they were added. start
 * reports onRefreshed, end may show an end toast and then reports onFinished, and switchToLatest
 * shows two timed toasts. Subclasses send the data request in refresh and cancel, and call the
 * notify methods from their callbacks.
 */
package com.renrofen.liverefresh;

import android.widget.Toast;

import com.renrofen.MainHandler;
import com.renrofen.libs.Libs;
import com.renrofen.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseLiveRefresh implements LiveRefresh {
    protected List<RefreshListener> listeners;
    /**
     * Subclasses may clear these flags to silence the switch and end toasts whatever the caller
     * asks.
     */
    protected boolean showSwitchTip = true;
    protected boolean showEndTip = true;

    public static final int TIP_DURATION_MS = 5 * 1000;
    public static final int DEFAULT_DELAY_MS = 2000;

    @Override
    public void addListener(RefreshListener listener) {
        // The list is created on the first add, so each notify method returns early on a null list
        // and does nothing until a listener is registered.
        if (listeners == null)
            listeners = Collections.synchronizedList(new ArrayList<>());

        listeners.add(listener);
    }

    @Override
    public void start() {
        notifyRefreshed();
    }

    /**
     * @param showEndTip 是否要弹出结束提示
     */
    @Override
    public void end(boolean showEndTip) {
        // The toast shows only when both the instance flag and the argument are true; listeners
        // hear onFinished either way.
        if (this.showEndTip && showEndTip) {
            ToastUtils.showToastGlobal("播放结束", TIP_DURATION_MS);
        }
        notifyFinished();
    }

    @Override
    public void switchToLatest() {
        if (showSwitchTip) {
            ToastUtils.showToastGlobal("即将为您切换播放最新内容", TIP_DURATION_MS);
            // The follow-up toast fires TIP_DURATION_MS + 2000 = 7000 ms after the first one,
            // which lasts 5000 ms.
            MainHandler.getInstance()
                .postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.makeToast(Libs.get().getContext(), "已为您切换播放最新内容", Toast.LENGTH_SHORT)
                                .show();
                        }
                    }, TIP_DURATION_MS + 2000);
        }
    }

    public void notifyFinished() {
        if (listeners == null)
            return;

        for (RefreshListener listener : listeners) {
            listener.onFinished();
        }
    }

    public void notifyStarted() {
        if (listeners == null)
            return;

        for (RefreshListener listener : listeners) {
            listener.onStarted();
        }
    }

    public void notifyRefreshed() {
        if (listeners == null)
            return;

        for (RefreshListener listener : listeners) {
            listener.onRefreshed();
        }
    }

    public void notifyTimeUpdated(long startTime, long endTime) {
        if (listeners == null)
            return;

        for (RefreshListener listener : listeners) {
            listener.onTimeUpdated(startTime, endTime);
        }
    }

    @Override
    public void reset() {
        LiveRefreshHelper.reset(this);
    }
}
