/*
 * Refreshes a column page's live schedule by fetching its content item, storing the returned live
 * parameters on the shared LiveInfo and passing them to listeners. On success listeners get
 * onDataLoaded and then onTimeUpdated; a request or parse failure gives onStarted instead, so a
 * TimedLiveRefreshTask listening on it reschedules either way. The pending request is kept so
 * cancel can abort it.
 */
package com.renrofen.liverefresh;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveParam;
import com.renrofen.cms.bean.ModelResult;
import com.google.gson.reflect.TypeToken;
import com.renrofen.core.log.Logger;
import com.renrofen.util.JsonUtils;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 栏目页直播刷新
 */
public class ColumnPageLiveRefresh extends BaseLiveRefresh {
    private static final String TAG = "ColumnPageLiveRefresh";
    private String contentId;
    private LiveInfo liveInfo;
    /**
     * Handle of the last request sent; refresh overwrites it, and cancel aborts and clears it.
     */
    private Executor request;

    public ColumnPageLiveRefresh(LiveInfo liveInfo, String contentId) {
        this.liveInfo = liveInfo;
        this.contentId = contentId;
    }

    private void notifyLiveParams(List<LiveParam> liveParams) {
        if (listeners == null) {
            return;
        }

        for (RefreshListener listener : listeners) {
            listener.onDataLoaded(liveParams);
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
                        // A failed request reports onStarted, so the timed task reschedules with
                        // the start and end times it already holds.
                        notifyStarted();
                    }

                    @Override
                    public void onCmsResult(@Nullable String result, long seq) {
                        // 在这里下发数据更新
                        try {
                            ModelResult<Content> model = JsonUtils
                                    .fromJsonType(result,
                                            new TypeToken<ModelResult<Content>>() {
                                            }.getType());
                            // When the body parses to nothing usable, the LiveInfo keeps its old
                            // parameters, but the times are still reported below.
                            if (model != null && model.getData() != null) {
                                List<LiveParam> liveParamList = model.getData()
                                        .getLiveParam();
                                liveInfo.setLiveParamList(liveParamList);
                                notifyLiveParams(liveParamList);
                            }
                            // Times are read back from liveInfo after the update, so a changed
                            // schedule reaches the timed task and it recomputes its next wake-up.
                            notifyTimeUpdated(liveInfo.getStartTimeMills(),
                                    liveInfo.getEndTimeMills());
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyStarted();
                        }
                    }
                });
    }
}
