/*
 * Refreshes a race's live window by fetching its content item, turning the play start and end into
 * one LiveParam on the shared LiveInfo and passing the race content to listeners. After a parsed
 * response it reports the LiveInfo's times through onTimeUpdated. A request failure or any
 * exception reports onStarted instead, so a listening TimedLiveRefreshTask reschedules either way.
 * cancel aborts the request it holds.
 */
package com.renrofen.liverefresh;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.RaceContent;
import com.google.gson.reflect.TypeToken;
import com.renrofen.plugin.usercenter.v2.DateUtil;
import com.renrofen.core.log.Logger;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RaceLiveRefresh extends BaseLiveRefresh {
    private static final String TAG = "RaceLiveRefresh";
    private String contentId;
    private LiveInfo liveInfo;
    /**
     * Last request sent; each refresh replaces it, and cancel aborts and clears it.
     */
    private Executor request;

    public RaceLiveRefresh(LiveInfo liveInfo, String contentId) {
        this.liveInfo = liveInfo;
        this.contentId = contentId;
    }

    private void notifyRaceContent(RaceContent raceContent) {
        if (listeners == null) {
            return;
        }

        for (RefreshListener listener : listeners) {
            listener.onDataLoaded(raceContent);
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
        request = CmsRequests
                .getContent(contentId, false, new CmsResultCallback() {

                    @Override
                    public void onCmsError(long code, @Nullable String message,
                                           @Nullable String rawMessage) {
                        notifyStarted();
                    }

                    @Override
                    public void onCmsResult(@Nullable String result, long seq) {
                        try {
                            ModelResult<RaceContent> model = JsonUtils
                                    .fromJsonType(result,
                                            new TypeToken<ModelResult<RaceContent>>() {
                                            }.getType());
                            if (model != null && model.getData() != null) {
                                RaceContent raceContent=model.getData();
                                // Start and end are formatted with DateUtil into strings for the
                                // LiveParam, and the list built from them replaces whatever
                                // parameters the LiveInfo held with a single entry.
                                String startTime = DateUtil
                                        .format(raceContent.playStartTime);
                                String endTime = DateUtil
                                        .format(raceContent.playEndTime);
                                List<LiveParam> liveList = new ArrayList<LiveParam>();
                                // The first constructor argument is left empty; only the two times
                                // are set here.
                                LiveParam liveParam = new LiveParam("",
                                        startTime, endTime);
                                liveList.add(liveParam);
                                liveInfo.setLiveParamList(liveList);
                                // Listeners get the whole RaceContent through onDataLoaded, not
                                // the parameter list.
                                notifyRaceContent(raceContent);
                            }
                            // Reported even when the body held no data, using the LiveInfo's
                            // unchanged times, so the timed task still gets a chance to
                            // reschedule.
                            notifyTimeUpdated(liveInfo.getStartTimeMills(),
                                    liveInfo.getEndTimeMills());
                        } catch (Exception e) {
                            // Any exception while parsing or formatting falls back to onStarted,
                            // which reschedules with the times the task already holds.
                            e.printStackTrace();
                            notifyStarted();
                        }
                    }
                });
    }
}
