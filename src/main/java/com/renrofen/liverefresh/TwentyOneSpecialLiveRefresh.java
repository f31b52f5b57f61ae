/*
 * Refreshes a special page's live video by fetching the page list, picking the first page whose
 * block type is "0", and storing the live parameters of its first program's video on the shared
 * LiveInfo. Listeners get onTimeUpdated before onDataLoaded with the video. A missing link in that
 * chain, a failed request or an exception reports onStarted instead, so a listening timed task
 * reschedules with the times it holds.
 */
package com.renrofen.liverefresh;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.Executor;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Video;
import com.google.gson.reflect.TypeToken;
import com.renrofen.core.log.Logger;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * 专题页直播刷新
 */
public class TwentyOneSpecialLiveRefresh extends BaseLiveRefresh {
    private static final String TAG = "TwentyOneSpecialLiveRef";
    private String contentId;
    private LiveInfo liveInfo;
    /**
     * Last request sent; cancel aborts and clears it.
     */
    private Executor request;

    public TwentyOneSpecialLiveRefresh(LiveInfo liveInfo, String contentId) {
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
                    ModelResult<ArrayList<Page>> model = JsonUtils.fromJsonType(result, new TypeToken<ModelResult<ArrayList<Page>>>() {}.getType());
                    Page page = findPage(model);

                    // Each step is checked, so a missing page, program or video gives onStarted
                    // rather than an exception; a null LiveInfo is handled the same way.
                    if (liveInfo == null || page == null || page.getPrograms() == null || page.getPrograms().size() <=0 
                            || page.getPrograms().get(0) == null ||page.getPrograms().get(0).getVideo() == null) {
                        notifyStarted();
                        return;
                    }

                    Video video = page.getPrograms().get(0).getVideo();
                    liveInfo.setLiveParamList(video.getLiveParam());
                    // Times go out before the video, so the timed task has already rescheduled
                    // before data listeners run.
                    notifyTimeUpdated(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
                    notifyVideo(video);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyStarted();
                }
            }
        });
    }

    private Page findPage(ModelResult<ArrayList<Page>> model) {
        if (model == null || model.getData() == null) {
            return null;
        }

        Page result = null;

        // The first match wins; when no page has block type "0" the result stays null and refresh
        // reports onStarted.
        for (Page page : model.getData()) {
            if ("0".equals(page.getBlockType())) {
                result = page;
                break;
            }
        }

        return result;
    }
}
