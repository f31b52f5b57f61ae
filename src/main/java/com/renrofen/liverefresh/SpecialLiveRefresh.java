/*
 * Refreshes a special page's video by fetching the page list, taking the first program's video
 * from the first page and storing its live parameters on the shared LiveInfo. Listeners get
 * onTimeUpdated before onDataLoaded with the video. A failed request or any exception reports
 * onStarted, so a listening timed task reschedules.
 */
package com.renrofen.liverefresh;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Video;
import com.google.gson.reflect.TypeToken;
import com.renrofen.core.log.Logger;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 专题页视频刷新
 */
public class SpecialLiveRefresh extends BaseLiveRefresh {
    private static final String TAG = "SpecialLiveRefresh";
    private String contentId;
    private LiveInfo liveInfo;
    /**
     * Last request sent; cancel aborts and clears it.
     */
    private Executor request;

    public SpecialLiveRefresh(LiveInfo liveInfo, String contentId) {
        this.liveInfo = liveInfo;
        this.contentId = contentId;
    }

    private void notifyVideo(Video video) {
        if (listeners == null) {
            return;
        }

        for (RefreshListener listener : listeners) {
            listener.onDataLoaded(video);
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
        request = CmsRequests.getPage(contentId, new CmsResultCallback() {
            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String rawMessage) {
                notifyStarted();
            }

            @Override
            public void onCmsResult(@Nullable String result, long seq) {
                try {
                    ModelResult<ArrayList<Page>>  model = JsonUtils.fromJsonType(result, new TypeToken<ModelResult<ArrayList<Page>>>() {}.getType());
                    // There are no null or size checks here: an empty or missing page, program
                    // list or video throws, and the catch below turns that into onStarted.
                    List<Program> programList = model.getData().get(0).getPrograms();
                    Video video = programList.get(0).getVideo();
                    liveInfo.setLiveParamList(video.getLiveParam());
                    // Times go out before the video, so the timed task has already rescheduled by
                    // the time data listeners run.
                    notifyTimeUpdated(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
                    notifyVideo(video);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyStarted();
                }
            }
        });
    }
}
