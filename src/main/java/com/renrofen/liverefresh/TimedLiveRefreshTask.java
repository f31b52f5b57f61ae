/*
 * Decides when a LiveRefresh should next be polled, started or ended, by posting itself to the
 * main handler with a delay taken from the time left until the start or the end. The constructor
 * subscribes to the refresher, so onTimeUpdated reschedules with new times and onStarted
 * reschedules with the stored ones. This closes a loop: run calls refresh, the refresher's
 * callback calls schedule, and schedule posts the next run.
 */
package com.renrofen.liverefresh;

import androidx.core.util.Preconditions;

import com.renrofen.MainHandler;
import com.renrofen.TimeUtil;
import com.renrofen.core.log.Logger;

/**
 * 控制具体刷新间隔时间的实现类
 */
public class TimedLiveRefreshTask implements LiveRefreshTask, Runnable {
    private static final String TAG = "TimedLiveRefreshTask";
    public static int STATE_WAITING_START = 1; // 等待开始
    public static int STATE_WAITING_END = 2; // 等待结束
    private LiveRefresh listener;
    private long startTime;
    private long endTime;
    private boolean startPending; // 开始提醒等待弹出
    private boolean tipPending; // 是否需要提示马上开始
    private boolean ended;
    private boolean cancelled;

    /**
     * 0 means the task is not yet placed; the first valid schedule picks waiting-start or
     * waiting-end from the current time, and later calls keep that branch.
     */
    private int state = 0;

    public TimedLiveRefreshTask(LiveRefresh listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;

        // 时间更新或需要重新计划时，重新计算
        listener.addListener(new NoOpRefreshListener() {
            @Override
            public void onTimeUpdated(long startTime, long endTime) {
                if (cancelled)
                    return;

                schedule(startTime, endTime);
            }

            @Override
            public void onStarted() {
                // onStarted carries no times, so these are the task's own stored start and end
                // fields.
                if (cancelled)
                    return;
                schedule(startTime, endTime);
            }
        });
    }

    @Override
    public void addListener(LiveRefresh.RefreshListener refreshListener) {
        listener.addListener(refreshListener);
    }

    @Override
    public void schedule(long startTime, long endTime) {
        // A zero time means the refresher had no schedule; the call is ignored and posts nothing,
        // so polling stops until new times arrive.
        if (startTime == 0 || endTime == 0) {
            Logger.e(TAG, "参数不合法: " + startTime + "," + endTime);
            return;
        }

        if (this.ended) {
            Logger.e(TAG, "live end");
            return;
        }
        this.startTime = startTime;
        this.endTime = endTime;
        Long now = TimeUtil.currentTimeMillis();
        if (state == STATE_WAITING_START) {
            scheduleStart(startTime);
        } else if (state == STATE_WAITING_END) {
            scheduleEnd(endTime);
        } else {
            if (now <= startTime) {
                state = STATE_WAITING_START;
                scheduleStart(startTime);
            } else if (now < endTime) {
                state = STATE_WAITING_END;
                scheduleEnd(endTime);
            } else {
                // Already past the end on the first scheduling: the task ends without the toast
                // and sets ended, so later calls return early.
                this.ended = true;
                listener.end(false);
                Logger.e(TAG, "直播已经结束，无需刷新");
            }
        }
    }

    @Override
    public void cancel() {
        // The flag makes the constructor's listener ignore late callbacks; the handler is also
        // asked to cancel this runnable, and the refresher's request is cancelled.
        this.cancelled = true;
        MainHandler.getInstance().cancel(this);
        listener.cancel();
    }

    public void scheduleEnd(long endTime) {
        Long now = TimeUtil.currentTimeMillis();
        if (now >= endTime) {
            this.ended = true;
            listener.end(true);
        } else {
            // Example: with 1200 s left, the time falls in the 300 to 1800 band and is not under
            // 600, so the next poll comes in 300 s; with 450 s left it waits 150 s, landing 300 s
            // before the end.
            int deltaSec = (int) ((endTime - now) / 1000);
            Logger.e(TAG, "calcutateEndTime: " + deltaSec);
            if (deltaSec <= LiveRefreshIntervals.START_MID_INTERVAL) { // 小于五分钟
                if (deltaSec <= LiveRefreshIntervals.START_MIN_INTERVAL) { //小于一分钟，正好等到直播结束
                    // ended is set before posting, so run calls end(true) at the exact end time
                    // and any schedule call in between returns early.
                    this.ended = true;
                    MainHandler.getInstance().postDelayed(this, endTime - now);
                } else {
                    MainHandler.getInstance().postDelayed(this, LiveRefreshIntervals.START_MIN_INTERVAL * 1000);
                }
            } else if (deltaSec < LiveRefreshIntervals.START_LONG_INTERVAL) { // 小于半个小时
                if (deltaSec < LiveRefreshIntervals.START_MID_INTERVAL + LiveRefreshIntervals.START_SHORT_INTERVAL) { // 在5～10分钟内，等到前5分钟开始刷新
                    MainHandler.getInstance().postDelayed(this, (deltaSec - LiveRefreshIntervals.START_MID_INTERVAL) * 1000);
                } else {
                    MainHandler.getInstance().postDelayed(this, LiveRefreshIntervals.START_MID_INTERVAL * 1000);

                }
            } else {
                // More than 30 minutes left: the task sleeps until 30 minutes remain. Example:
                // 3600 s left posts a 1800 s delay.
                int seconds = deltaSec - LiveRefreshIntervals.START_LONG_INTERVAL;
                Logger.e(TAG, "下次刷新时间: " + seconds + "秒之后");
                MainHandler.getInstance().postDelayed(this, seconds * 1000L);
            }
        }
    }

    /**
     * 计算下次刷新间隔
     *
     * @param startTime 毫秒时间戳
     */
    public void scheduleStart(long startTime) {
        Long now = TimeUtil.currentTimeMillis();
        if (now >= startTime) {
            // Start reached: the state switches to waiting-end and schedule is called again, which
            // now takes the scheduleEnd branch with the stored end time.
            state = STATE_WAITING_END; // 开始播放了
            listener.start();
            listener.switchToLatest();
            //标记下一次刷新是直播结束
            schedule(startTime, endTime);
        } else {
            int deltaSec = (int) ((startTime - now) / 1000);
            Logger.e(TAG, "calcutateStartTime: " + deltaSec);
            if (deltaSec <= LiveRefreshIntervals.START_MID_INTERVAL) { // 小于五分钟
                if (deltaSec <= LiveRefreshIntervals.START_MIN_INTERVAL) { //小于一分钟，正好等到直播开始
                    // Within a minute, two runs are posted: the tip 4 s before the start and the
                    // start 1 s after it. Example: 50 s left posts 46000 ms and 51000 ms; run
                    // handles tipPending first, then startPending.
                    startPending = true;
                    MainHandler.getInstance().postDelayed(this, startTime - now + 1000);
                    MainHandler.getInstance().postDelayed(this, startTime - now - 4000);
                    tipPending = true;
                } else {
                    MainHandler.getInstance().postDelayed(this, LiveRefreshIntervals.START_MIN_INTERVAL * 1000);
                }
            } else if (deltaSec < LiveRefreshIntervals.START_LONG_INTERVAL) { // 小于半个小时
                if (deltaSec < LiveRefreshIntervals.START_MID_INTERVAL + LiveRefreshIntervals.START_MID_INTERVAL) {
                    // 在5～10分钟内，等到前5分钟开始刷新
                    MainHandler.getInstance().postDelayed(this, (deltaSec - LiveRefreshIntervals.START_MID_INTERVAL) * 1000);
                } else {
                    MainHandler.getInstance().postDelayed(this, LiveRefreshIntervals.START_MID_INTERVAL * 1000);

                }
            } else {
                // Example: 7200 s before the start posts a 5400 s delay, waking 30 minutes before
                // the start.
                MainHandler.getInstance().postDelayed(this, (deltaSec - LiveRefreshIntervals.START_LONG_INTERVAL) * 1000L);
            }
        }
    }


    @Override
    public void run() {
        Logger.e(TAG, "run: ");
        // Flags are checked tip first, start second and ended third; each run uses up one flag,
        // and only a plain run polls the refresher.
        if (tipPending) {
            tipPending = false;
            listener.switchToLatest();
            return;
        }

        if (startPending) {
            startPending = false;
            state = STATE_WAITING_END; // 开始播放了
            listener.start();
            schedule(startTime, endTime);
            return;
        }

        if (ended) {
            listener.end(true);
            return;
        }

        // The refresher answers with onTimeUpdated or onStarted, whose listener calls schedule and
        // posts the next run.
        listener.refresh();

    }
}
