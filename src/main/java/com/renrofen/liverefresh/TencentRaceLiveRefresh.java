/*
 * Refreshes a match through MatchModel instead of a CMS request, storing the match's live
 * parameters on the shared LiveInfo and passing the match content to listeners. Cancellation is
 * only a flag: cancel makes both callbacks drop their results, and reset clears it, which
 * LiveRefreshManager.startRefresh calls after scheduling. Success reports onTimeUpdated, while a
 * failure or an exception reports onStarted so a listening timed task reschedules.
 */
package com.renrofen.liverefresh;

import android.content.Context;

import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.model.MatchModel;
import com.renrofen.core.log.Logger;

import org.jetbrains.annotations.Nullable;

/**
 * 腾讯体育赛事刷新
 */
public class TencentRaceLiveRefresh extends BaseLiveRefresh {
    private static final String TAG = "TencentRaceLiveRefresh";
    private String contentId;
    private LiveInfo liveInfo;
    /**
     * Set by cancel and cleared by reset; the model request itself is not aborted, only its
     * callbacks are ignored.
     */
    private boolean cancelled;
    private MatchModel matchModel;

    public TencentRaceLiveRefresh(LiveInfo liveInfo, String contentId, Context context) {
        this.liveInfo = liveInfo;
        this.contentId = contentId;
        matchModel = MatchModel.getInstance(context);
    }

    private void notifyMatchContent(MatchBean.TxMatchContent txMatchContent) {
        if (listeners == null) {
            return;
        }

        for (RefreshListener listener : listeners) {
            listener.onDataLoaded(txMatchContent);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void reset() {
        // This overrides the base reset, so LiveRefreshHelper.reset is not called for this class.
        cancelled = false;
    }

    @Override
    public void refresh() {
        Logger.e(TAG, "refresh: ");
        matchModel.getMatch(contentId, new MatchModel.MatchCallback() {
            @Override
            public void onMatchResult(@Nullable MatchBean.MatchResult<MatchBean.TxMatchContent> result) {
                Logger.e(TAG, "onTxMatchResult: " + (result != null ? result.getData() : null));
                if (cancelled) {
                    return;
                }
                try {
                    // A null result makes getData throw here, and the catch turns that into
                    // onStarted.
                    if (result.getData() != null) {
                        MatchBean.TxMatchContent content = result.getData();
                        // Only a non-empty parameter list replaces the LiveInfo's list and
                        // triggers onDataLoaded; otherwise the old times are reported unchanged.
                        if (content.getLiveParam() != null && content.getLiveParam().size() > 0) {
                            liveInfo.setLiveParamList(content.getLiveParam());
                            notifyMatchContent(content);
                        }
                    }
                    notifyTimeUpdated(liveInfo.getStartTimeMills(), liveInfo.getEndTimeMills());
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyStarted();
                }
            }

            @Override
            public void onFailed(@Nullable String errorCode, @Nullable String desc, @Nullable Throwable throwable) {
                Logger.e(TAG, "onFailed: " + errorCode + ",desc:" + desc);
                if (cancelled) {
                    return;
                }
                notifyStarted();
            }
        });
    }
}
