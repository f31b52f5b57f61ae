/*
 * Runs pay-gated live playback on a player view. playPayLive stores the LiveInfo, resets the view,
 * and asks a lazily built PayLivePresenter, which has this presenter as its view, to check the
 * live. A passed check reaches liveChkResult, which hands the view a TencentLiveTask with this
 * presenter as its ResultCallback; onResult then starts the live. A failed check reaches
 * onChkError, which shows the error and waits for the live to end before clearing the purchase
 * state. handlePayAction and setPlayerBgForPayPrompt act on the LiveInfo saved by the last
 * playPayLive call, and destroy cancels any pending check.
 */
package com.renrofen.plugin.player.player.live;

import com.renrofen.action.ErrorCodes;
import android.text.TextUtils;

import com.renrofen.AppContextHolder;
import com.renrofen.cms.bean.BaseDataContent;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.util.FeatureUtil;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.liverefresh.LiveRefreshManager;
import com.renrofen.liverefresh.NoOpRefreshListener;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.presenter.BasePresenter;
import com.renrofen.plugin.player.player.livepay.PayLivePresenter;
import com.renrofen.plugin.player.player.tencent.ResultCallback;
import com.renrofen.plugin.player.player.tencent.TencentLiveTask;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.uc.service.common.UCUtils;

public class LivePlayerPresenter extends BasePresenter implements PayPresenter, ResultCallback<TencentLiveTask>, PayLivePresenter.PayLiveView {

    private final static String TAG = "VideoPresenterImpl";
    private PayLivePresenter playerHelper;
    /**
     * Only playPayLive sets this field. Until then, handlePayAction and setPlayerBgForPayPrompt
     * return without doing anything.
     */
    private LiveInfo liveInfo;
    private NewTVLauncherPlayerView playerView;

    public LivePlayerPresenter(NewTVLauncherPlayerView player) {
        playerView = player;
    }

    /**
     * The helper is built once and reused by later playPayLive calls. destroy clears it, so the
     * next playPayLive builds a new one.
     */
    private void initPlayerHelper() {
        if (playerHelper == null) {
            playerHelper = new PayLivePresenter(playerView.getContext(), this);
        }
    }

    @Override
    public void handlePayAction(String action) {

        if (liveInfo == null || playerView == null) {
            return;
        }

        // 神策：设置页面属性
        ISensorTarget target = SensorDataSdk.getSensorTarget(playerView.getContext());
        if (target != null) {

            // Empty strings are sent when the content is null or is none of the three types
            // checked below.
            String substanceId = "";
            String substanceName = "";
            BaseDataContent content = liveInfo.getInfo();

            if (content != null) {

                // The type checks run in order and are not exclusive, so a later matching branch
                // overwrites the id and name set by an earlier one.
                if (content instanceof Content) {
                    substanceId = ((Content) content).getContentID();
                    substanceName = ((Content) content).getTitle();
                }

                if (content instanceof RaceContent) {
                    substanceId = ((RaceContent) content).contentId;
                    substanceName = ((RaceContent) content).title;
                }

                if (content instanceof MatchBean.TxMatchContent) {
                    substanceId = ((MatchBean.TxMatchContent) content).getContentId();
                    substanceName = ((MatchBean.TxMatchContent) content).getTitle();
                }
            }

            // codePageType is "播放器-登录" when no user is logged in. For a logged-in user it is
            // "播放器-付费" when action is empty, or the action text itself otherwise; for example,
            // action "" gives "播放器-付费".
            target.setPubValue(new SensorDataSdk.PubData("rePageID", substanceId),
                    new SensorDataSdk.PubData("rePageName", substanceName),
                    new SensorDataSdk.PubData("pageType", "播放器"),

                    new SensorDataSdk.PubData("codePageID", substanceId),
                    new SensorDataSdk.PubData("codePageName", substanceName),
                    new SensorDataSdk.PubData("codePageType", UCUtils.INSTANCE.isLogined() ? (TextUtils.isEmpty(action) ? "播放器-付费" : action) : "播放器-登录"));

            // The same values are also stored with putValue, along with substanceid and
            // substancename.
            target.putValue("substanceid", substanceId);
            target.putValue("substancename", substanceName);

            target.putValue("rePageID", substanceId);
            target.putValue("rePageName", substanceName);
            target.putValue("pageType", "播放器");

            target.putValue("codePageID", substanceId);
            target.putValue("codePageName", substanceName);
            target.putValue("codePageType", UCUtils.INSTANCE.isLogined() ? (TextUtils.isEmpty(action) ? "播放器-付费" : action) : "播放器-登录");

        }

        // A definition purchase opens the member center with a minimal Content that carries only
        // the definition product id, VIP flag and UUID. getDefVipFlag must be non-null here
        // because toString is called on it. Any other purchase goes through the login-then-pay
        // flow with the full content.
        if (liveInfo.isBuyDefinition()) {
            Content o = new Content();
            o.setVipProductId(liveInfo.getDefPrdId());
            o.setVipFlag(liveInfo.getDefVipFlag().toString());
            o.setContentUUID(liveInfo.getContentUUID());

            LoginInterceptor.Companion.openMemberCenterWithParams(
                    AppContextHolder.getContext(),
                    o,
                    false,
                    null,
                    true,
                    null,
                    0
            );
        } else {
            LoginUtil.handlePayClickWithLogin(playerView.getInH5(), playerView.getContext(), playerView, liveInfo.getInfo(), false);
        }
    }

    @Override
    public void destroy() {
        // Cancels any pending pay check and drops the helper after the base release.
        super.release();
        if (playerHelper != null) {
            playerHelper.cancelRequest();
            playerHelper = null;
        }
    }

    @Override
    public void liveChkResult(LiveInfo liveInfo) {
        // The task is built from the LiveInfo passed to this method, which may differ from the
        // stored field.
        TencentLiveTask task = new TencentLiveTask(liveInfo, null, playerView, this);
        playerView.setPlayTask(task);
    }

    @Override
    public void onResult(TencentLiveTask data) {

        if (playerView == null) {
            return;
        }

        playerView.updatePlayStatus(2, 0, 0, "");

        // Plays the LiveInfo carried by the task rather than the stored field.
        playerView.playAlive(data.liveInfo);
    }

    @Override
    public void onChkError(String errorCode, String msg) {

        if (playerView != null) {
            // The text shown is looked up from errorCode through ErrorCodes; the msg argument is
            // not used.
            playerView.onChkError(errorCode, ErrorCodes.getMessageByCode(errorCode));
        }

        // Adds a listener for the stored live on every error call. When the live finishes, it acts
        // only if the view still exists and is still in live mode: it shows the end hint and
        // clears the purchase type.
        LiveRefreshManager.getInstance().addListener(liveInfo, new NoOpRefreshListener() {
            @Override
            public void onFinished() {
                if (playerView == null || !playerView.isLiving()) {
                    return;
                }

                playerView.setHintText("播放已结束");

                //直播到达结束时间清除订购状态
                playerView.clearBuyType();
            }
        });
    }


    @Override
    public void playPayLive(LiveInfo data, LiveListener callback) {
        Logger.e(TAG, "playPayLive: ");
        if (playerView == null || data == null) {
            return;
        }

        liveInfo = data;

        // A 4K VIP live on a device without 4K support fails with code 61007 before the view is
        // reset. The field has already been updated at this point.
        if (liveInfo.isVip4k() && !FeatureUtil.isSupport4K()) {
            playerView.onChkError("61007", ErrorCodes.getMessageByCode("61007"));
            return;
        }

        // Resets the view before the check: clears try-see data, stops playback, shows loading and
        // releases the ad. It then sets state 0 and status 2 with the new title.
        playerView.setTrySeeData(null);
        playerView.setUnshowLoadBack(false);
        playerView.stop(false, false);
        playerView.startLoading();
        playerView.releaseAdPlay();

        playerView.setCurrentVideoState(0);
        playerView.updatePlayStatus(2, 0, 0, data.getTitle());
        playerView.updateVideoInfo("920001", "");
        // The check result arrives later through liveChkResult or onChkError.
        initPlayerHelper();
        playerHelper.checkPayLive(data);
    }


    @Override
    public void setPlayerBgForPayPrompt() {
        if (liveInfo == null) {
            return;
        }
        // getInfo is passed to the view even when it is null.
        BaseDataContent dataContent = liveInfo.getInfo();
        if (playerView != null) {
            playerView.setPlayerBgForPayPrompt(dataContent);
        }
    }
}
