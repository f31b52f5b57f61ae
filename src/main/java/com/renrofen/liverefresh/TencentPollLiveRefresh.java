/*
 * Polls a sports match through the live polling request and keeps the shared LiveInfo's start time
 * current, throttled by a poll interval that the server returns. A successful poll may replace the
 * LiveInfo's parameters with one LiveParam built from the reported start and the existing end, and
 * then reports the LiveInfo's times through onTimeUpdated. A request failure or any parse
 * exception reports onStarted, so a listening TimedLiveRefreshTask reschedules either way.
 */
package com.renrofen.liverefresh;

import android.text.TextUtils;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.TencentLiveData;
import com.renrofen.cms.bean.TencentPollLiveData;
import com.renrofen.core.log.Logger;
import com.renrofen.tvlog.Log;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 腾讯体育赛事轮询刷新
 */
public class TencentPollLiveRefresh extends BaseLiveRefresh {
    private static final String TAG = "TencentPollLiveRefresh";
    private String contentId;
    private LiveInfo liveInfo;
    private Executor request;
    //上次刷新时间
    private long lastRefreshTime=0;

    //轮询间隔
    private int serverInterval=0;

    public TencentPollLiveRefresh(LiveInfo liveInfo, String contentId) {
        this.liveInfo = liveInfo;
        this.contentId = contentId;
    }

    private void notifyData(TencentLiveData txMatchContent) {
        if (listeners == null) {
            return;
        }

        for (RefreshListener listener : listeners) {
            listener.onDataLoaded(txMatchContent);
        }
    }

    @Override
    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void refresh() {
        Logger.e(TAG, "refresh: ");

        // An empty id returns before any request and without notifying anyone, so a timed task
        // driving this refresher gets no callback from this call to reschedule on.
        if(TextUtils.isEmpty(contentId)){
            Log.i(TAG,"refresh: id is empty");
            return;
        }

        // Throttled by the server's interval. For example, with serverInterval 30, any call within
        // 30,000 ms of the last request sends no request and reports the current times instead.
        // Before the first response the interval is 0, so nothing is dropped.
        if(System.currentTimeMillis()<lastRefreshTime+serverInterval * 1000L){
            Log.i(TAG,"refresh return: currentTime = "+System.currentTimeMillis()+" ,lastRefreshTime = "+lastRefreshTime+" ,serverInterval = "+serverInterval);
            // A throttled call still reports the current times, so a timed task keeps rescheduling
            // as if a poll had happened.
            notifyTimeUpdated(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
            return;
        }
        // The time is stamped before sending, so a request that later fails still counts toward
        // the throttle window.
        lastRefreshTime=System.currentTimeMillis();

        request = CmsRequests
                .livePolling(contentId, new CmsResultCallback() {

                    @Override
                    public void onCmsError(long code, @Nullable String message,
                                           @Nullable String rawMessage) {
                        Logger.e(TAG, "onFailed: " + message + ",desc:" + rawMessage);
                        notifyStarted();
                    }

                    @Override
                    public void onCmsResult(@Nullable String result, long seq) {
                        // 轮询数据更新
                        Logger.e(TAG, "onCmsResult: " + result);
                        try {

                            TencentPollLiveData liveData = JsonUtils.fromJson(result, TencentPollLiveData.class);
                            // An empty vecMatchUpdate list makes get(0) throw, which the catch
                            // turns into onStarted; a null first entry just skips the update.
                            if(liveData!=null && liveData.data!=null && liveData.data.vecMatchUpdate!=null && liveData.data.vecMatchUpdate.get(0)!=null){
                                TencentPollLiveData.VecMatchUpdate data = liveData.data.vecMatchUpdate.get(0);
                                //更新轮询间隔
                                serverInterval=liveData.data.iUpdDuration;

                                // The interval is kept even when no start time comes back; with an
                                // empty start the LiveInfo keeps its parameters.
                                if(!TextUtils.isEmpty(data.startTime)){
                                    //更新直播时间
                                    String startTime = data.startTime;
                                    List<LiveParam> liveList=new ArrayList<>();
                                    // The end stays the LiveInfo's current end, read back as a
                                    // string, since only the start is taken from the poll.
                                    String endTime = liveInfo.getEndTimeTimeYMDHMS();
                                    //已完赛的赛事结束时间取开始时间
                                    if(data.iMatchState==2){
                                        // Start and end become equal, so once the clock passes
                                        // that time the timed task finds no live window left and
                                        // ends.
                                        endTime = startTime;
                                    }
                                    LiveParam liveParam = new LiveParam("", startTime, endTime);
                                    liveList.add(liveParam);
                                    liveInfo.setLiveParamList(liveList);
                                }

                            }

                            // Reported after every parsed response, changed or not, so the timed
                            // task always gets times to schedule from.
                            notifyTimeUpdated(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyStarted();
                        }
                    }
                });
    }
}
