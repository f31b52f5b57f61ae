/*
 * Shows a collection detail page on a TV screen: an episode list on the left, a small player, an
 * episode-title overlay, and a card for a linked program or a row of recommendations.
 * initDetailContent binds the views and asks the content presenter for the collection.
 * onContentResult stores it and builds either the TX-CG player model or flagged sub items, then
 * chains loadWatchHistory into onContentLoaded. onContentLoaded picks the starting episode, fills
 * the list and, after a delay, builds the player and plays. Each episode change, whether from a
 * list click or from the player, requests that episode's details; the result fills the linked card
 * or recommendations. selectedIndex, playPosition, content and isTencentContent are the shared
 * state every path reads, and dispatchKeyEvent routes D-pad focus between the areas.
 */
package com.renrofen.plugin.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.MainHandler;
import com.renrofen.action.ActionRouter;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.contract.IOperationPositionPreSenterK;
import com.renrofen.cms.contract.OperationPositionPreSenterK;
import com.renrofen.cms.contract.OperationPositionView;
import com.renrofen.core.log.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.google.gson.Gson;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.pub.ad.ADConfig;
import com.renrofen.plugin.details.presenter.ProgramCollectionPresenter;
import com.renrofen.plugin.details.recycleview.XAdapter;
import com.renrofen.plugin.details.recycleview.XRecycleView;
import com.renrofen.plugin.details.recycleview.XViewHolder;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.util.PageButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.view.ProgramBottomView;
import com.renrofen.plugin.details.view.ProgramCollectionView;
import com.renrofen.plugin.details.view.ProgramCollectionViewProxy;
import com.renrofen.plugin.details.view.SelectorView;
import com.renrofen.plugin.usercenter.recycleview.FocusRelativeLayoutV2;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.playerproxy.DefaultPlayerStub;
import com.renrofen.playerproxy.PlayerViewFactory;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.uplog.UpLogProxy;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.view.RippleView;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.FocusKeeper;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ScrollUtil;
import com.renrofen.util.ShakeUtil;
import com.renrofen.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.newtv.cboxtv.views.FocusResource;
import tv.newtv.plugin.mainpage.R;

/**
 * The activity implements the content, player-life, playback, collection-view, click,
 * free-duration and operation-position callbacks itself, so each presenter and the player report
 * straight back into the shared fields below.
 */
@NBSInstrumented
public class ProgramCollectionV2Activity extends AbstractDetailPageActivity implements ContentContract.View,
        LifeCallback, PlayerCallback, ProgramCollectionView, View.OnClickListener, FreeDurationListener,
        OperationPositionView {
    private static final String TAG = "ProgramCollectionV2";
    /**
     * Joiner passed to CBoxTextUtils.join to build the type, class and area line of the
     * linked-program card.
     */
    private static final String SEPARATOR = " · ";
    private XRecycleView recyclerView;
    //播放器
    private VideoPlayerView videoPlayer;
    private FrameLayout videoContainer;

    /**
     * The loaded collection. It stays null until onContentResult runs, which is why most handlers
     * check it first.
     */
    private com.renrofen.cms.bean.Content content;

    /**
     * Opens the linked program set and also acts as a focus stop below the player.
     */
    private View checkProgramsButton;

    private SelectorView collectButton;
    private ImageView programImage;
    private TextView primaryTitle;
    private TextView subTitle;
    private TextView descriptionView;
    private TextView typeClassView;
    private TextView updateView;
    private TextView programTitleView;
    private ImageView cornerImage;
    private ImageView programTitleBg;
    private CollectionAdapter adapter;
    private ContentContract.Presenter contentPresenter;
    private ProgramCollectionPresenter collectionPresenter;
    private ProgramCollectionViewProxy detailView;
    /**
     * Local mirror of the collect state. It starts false and changes only in the success callbacks
     * of collect and cancelCollect, so the button toggles between those two calls.
     */
    private boolean isCollected = false;
    /**
     * One-shot flag: the first player built by initPlayer takes focus, and later rebuilds do not
     * steal it.
     */
    private boolean needFocusPlayer = true;
    /**
     * Content type of the linked program shown in the card. The check-programs click needs both
     * this and csContentIds to route.
     */
    private String contentType2;
    /**
     * Holds only the first ID of a "|"-separated list; onContentInfo and onTencentProgramResult
     * set it.
     */
    private String csContentIds;
    private RelativeLayout rootLayout;
    private RelativeLayout detailsLayout;
    private ProgramBottomView bottomView;
    private TopView topView;
    private LoginObserver loginObserver;
    /**
     * Counts play starts. onItemClick resets playPosition to 0 once this is above zero, so only
     * the first start keeps the watch-history offset.
     */
    private int playCount = 0;
    /**
     * True when the content's getHasUpdateNewTime is 1; bindItem shows per-episode dates only
     * then.
     */
    private boolean hasUpdateNewTime;
    private SubContent currentSubContent;
    /**
     * Watch-history record parsed from the history query. onItemClick also uses it as a one-shot
     * flag and clears it there.
     */
    private UserCenterPageBean.Bean playRecord;

    /**
     * Player model used when the content type is TX-CG; onContentResult fills it from the content
     * and its subJson.
     */
    private TencentContent tencentContent = new TencentContent();
    private boolean isTencentContent = false;
    private boolean isFirstLoad = true;
    /**
     * "CG" makes per-episode lookups use requestContent with the contentID. Any other value uses
     * requestTencentProgram with the programId.
     */
    private String contentTypeCode;

    private boolean isPlaybackStarted = false;


    private Boolean shouldResumePlay = false;

    /**
     * Index of the playing episode in content.getData(), and in tencentContent.subData on the
     * TX-CG path.
     */
    private int selectedIndex = 0;
    /**
     * Start offset handed to the player. It is taken from the watch history, savePlayPosition or
     * 0.
     */
    private int playPosition = 0;

    /**
     * Copied into tencentContent right before each TX-CG play. A program result without
     * tryTimeSecond keeps the previous value.
     */
    private String tryTime;
    /**
     * subType and typeName come from the latest per-episode result and are stamped onto the
     * selected item before playback.
     */
    private String subType;
    private String typeName;

    private RelativeLayout detailsContainer;
    /**
     * Set to false once a configured recommendation is found, so onTencentProgramResult stops
     * requesting CP or TX-CP recommendations.
     */
    private boolean recommendEnabled = true;

    private IOperationPositionPreSenterK operationPresenter;

    /**
     * Hides the episode-title overlay while the player is full screen and shows it again on exit.
     * initPlayer registers it on every new player.
     */
    private ScreenListener screenListener = new ScreenListener() {
        @Override
        public void enterFullScreen() {
            setControlsVisibility(View.INVISIBLE);
        }

        @Override
        public void exitFullScreen(boolean isNoSmallWin) {
            setControlsVisibility(View.VISIBLE);
        }
    };

    /**
     * Only swaps the adapter's list reference; onContentLoaded sets the adapter on the list right
     * after, which makes the list bind the new data.
     */
    private void setCollectionData(List<SubContent> data) {
        adapter.update(data);
    }

    /**
     * Removes the collection by contentID and type. Failure shows a toast and logs; success
     * updates the button and sends both reports.
     */
    private void cancelCollect() {
        if (content != null) {
            UserCenterService.INSTANCE.removeCollection(content.getContentID(), content.getContentType(), new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    ToastUtils.makeToast(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();
                    Logger.e(TAG, "取消收藏失败:" + resultBean.toString());
                }

                @Override
                public void onSuccess(@Nullable String s) {
                    // The icon and label flip only when the local flag says collected, so a
                    // repeated success does not redo the UI.
                    if (isCollected) {
                        isCollected = false;
                        collectButton.setImgBg(R.drawable.selector_program_collection_uncollection);
                        collectButton.setText("收藏");
                    }
                    // The upload payload is "1," plus the ID, e.g. "1,abc", while collect sends
                    // "0,abc" under the same log type 5.
                    UpLogProxy.getInstance().uploadLog(5, "1," + content.getContentID());
                    reportCollectEvent(content, "取消收藏");
                    //上报点击曝光
                    reportButtonClick("", "取消收藏", "按钮", "");
                    ToastUtils.makeToast(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Detaches and drops the player only when the DML config says a paused player is finished. The
     * next initPlayer then builds a fresh one through the factory; otherwise the view stays in
     * place.
     */
    private void removePlayerFromParent() {
        if (videoPlayer != null) {
            if (SystemConfig.getDmlCenter().isPauseFinishPlayer()) {
                ViewParent parent = videoPlayer.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(videoPlayer);
                }
                videoPlayer = null;
            }
        }
    }

    /**
     * Called from end(), so the next playCurrentEpisode resumes from where playback stopped.
     */
    private void savePlayPosition() {
        if (videoPlayer != null) {
            playPosition = videoPlayer.getCurrentPosition();
        }
    }


    /**
     * Both tests are substring checks. A vipFlag of "3" or "34" counts as VIP and "2" does not; a
     * payState of "5" or "45" counts as paid. Empty or null values never count. setContent passes
     * "" for payState, so only vipFlag can show the corner there.
     */
    private void updateCornerVisibility(String vipFlag, String payState) {
        boolean isVip = !TextUtils.isEmpty(vipFlag) && "134".contains(vipFlag);
        boolean isPaid = !TextUtils.isEmpty(payState)
                && ("4567".contains(payState));
        if (isVip || isPaid) {
            cornerImage.setVisibility(View.VISIBLE);
        } else {
            cornerImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The overlay is the episode title and its background over the player. It is hidden whenever
     * focus leaves the player area or the player goes full screen.
     */
    private void setControlsVisibility(int visibility) {
        if (programTitleView != null) {
            programTitleView.setVisibility(visibility);
        }
        if (programTitleBg != null) {
            programTitleBg.setVisibility(visibility);
        }
    }

    /**
     * 设置标题与描述的可见性
     *
     * @param visible true:显示标题与描述,false:隐藏标题与描述
     */
    private void setTitleVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the space of title and description, so the layout does
        // not shift when they toggle.
        if (primaryTitle != null) {
            primaryTitle.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (descriptionView != null) {
            descriptionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Starts the selected episode only when content is loaded and isPlaybackStarted is false.
     * playCurrentEpisode returns at once without a player, so calls before initPlayer do nothing.
     */
    private void resumePlayback(boolean shouldResume) {
        if (content != null) {
            if (!isPlaybackStarted) {
                playCurrentEpisode();
            }
        }
    }

    /**
     * Fills the sensor target with page fields from the content, then uploads a detail-page view
     * tagged with the selected episode's type. Any exception is only printed, so a reporting
     * failure never breaks page setup.
     */
    private void reportPageSensorData() {
        try {
            if (content != null) {
                ISensorTarget target = SensorDataSdk.getSensorTarget(this);
                if (target != null) {
                    target.putValue("programGroupID", content.getContentID());
                    target.putValue("programGroupName", content.getTitle());
                    target.putValue("rePageID", content.getContentID());
                    target.putValue("rePageName", content.getTitle());
                    target.putValue("pageType", "详情页");
                    target.putValue("codePageID", content.getContentID());
                    target.putValue("codePageName", content.getTitle());
                    target.putValue("substanceid", content.getContentID());
                    target.putValue("substancename", content.getTitle());


                    // The public values replace a null ID or title with "", while the putValue
                    // calls above pass them through unchanged.
                    SensorDataSdk.PubData rePageId = new SensorDataSdk.PubData("rePageID", content.getContentID() != null ? content.getContentID() : "");
                    SensorDataSdk.PubData rePageName = new SensorDataSdk.PubData("rePageName", content.getTitle() != null ? content.getTitle() : "");
                    SensorDataSdk.PubData pageType = new SensorDataSdk.PubData("pageType", "详情页");
                    SensorDataSdk.PubData codePageId = new SensorDataSdk.PubData("codePageID", content.getContentID() != null ? content.getContentID() : "");
                    SensorDataSdk.PubData codePageName = new SensorDataSdk.PubData("codePageName", content.getTitle() != null ? content.getTitle() : "");

                    target.setPubValue(rePageId, rePageName, pageType, codePageId, codePageName);
                }

                String type = "";
                String subType = "";
                // Guards the index. With 3 items and selectedIndex 5, type and subType stay "" and
                // the upload still goes out.
                if (content.getData() != null
                        && content.getData().size() > selectedIndex
                        && selectedIndex >= 0
                        && content.getData().get(selectedIndex) != null) {

                    type = content.getData().get(selectedIndex).getTypeName();
                    subType = content.getData().get(selectedIndex).getSubType();

                    // The video type and class are used only when both names are empty; if just
                    // one is set, the pair is kept as it is.
                    if (TextUtils.isEmpty(type) && TextUtils.isEmpty(subType)) {
                        type = content.getData().get(selectedIndex).getVideoType();
                        subType = content.getData().get(selectedIndex).getVideoClass();
                    }
                }
                SensorDetailViewLog.uploadDetailPageView(this,
                        content.getContentID(),
                        content.getTitle(),
                        content.getContentType(),
                        type,
                        subType,
                        TAG,
                        "1");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 埋点：按钮点击
     */
    private void reportCollectEvent(Content content, String button) {
        // The tracker is built in a lambda handed to TrackerLauncher. A null content yields empty
        // strings, and the sub-content fields are always empty because this is a page-level
        // button.
        TrackerLauncher.track(this, () -> {
            SensorPageClick tracker = new PageButtonClickTracker();
            tracker.setButtonName(button);
            tracker.setPageType("详情页");
            tracker.setButtonType("按钮");
            tracker.setContentId(content != null ? content.getContentID() : "");
            tracker.setContentTitle(content != null ? content.getTitle() : "");
            tracker.setContentType(content != null ? content.getContentType() : "");
            tracker.setVideoType(content != null ? content.getVideoType() : "");
            tracker.setVideoClass(content != null ? content.getVideoClass() : "");
            tracker.setSubContentId("");
            tracker.setSubContentTitle("");
            tracker.setReportFlag("1");
            return tracker;
        });
    }

    /**
     * Adds the whole content object to the collection. Success flips to the collected icon and
     * "已收藏" label, uploads "0," plus the ID and sends both reports.
     */
    private void collect() {
        if (content != null) {
            UserCenterService.INSTANCE.addCollection(content, new UCCallback() {
                @Override
                public void onFailed(@NotNull ResultBean resultBean) {
                    ToastUtils.makeToast(getApplicationContext(), "收藏失败", Toast.LENGTH_SHORT).show();
                    Logger.e(TAG, "收藏失败:" + resultBean.toString());
                }

                @Override
                public void onSuccess(@Nullable String s) {
                    if (!isCollected) {
                        isCollected = true;
                        collectButton.setImgBg(R.drawable.icon_program_collection);
                        collectButton.setText("已收藏");
                    }
                    UpLogProxy.getInstance().uploadLog(5, "0," + content.getContentID());
                    reportCollectEvent(content, "收藏");
                    //上报点击曝光
                    reportButtonClick("", "收藏", "按钮", "");
                    ToastUtils.makeToastFromResource(getApplicationContext(), R.string.collect_success, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(int duration){
        String time;
        if (duration < 60) {
            time = String.format("00:00:%02d", (duration % 60));
        } else if (duration < 60 * 60) {
            time = String.format("00:%02d:%02d", duration / 60, (duration % 60));
        } else {
            time = String.format("%02d:%02d:%02d", duration / 3600,
                    (duration % 3600) / 60, (duration % 60));
        }
        return time;
    }

    /**
     * Changes the item before upload. Types without "TX" get their contentID copied into
     * programId, and typeName and subType are cleared. Of the extra arguments only btnContent, the
     * 1-based position text, is forwarded.
     */
    private void reportSubContentClick(SubContent item, String subId, String btnName, String btnType,
                                         String btnContent) {
        if (item != null) {
            if (item.getContentType() != null && !item.getContentType().contains("TX")) {
                item.setProgramId(item.getContentID());

            }
            item.setTypeName("");
            item.setSubType("");
            SensorDetailViewLog.uploadDetailItemClick(this, content, item, btnContent, "");
        }
    }

    /**
     * 按照id选择剧集
     *
     * @param id 选集id
     */
    private void selectEpisodeById(String id) {
        // Scans the episodes in order and keeps the first match, by programId on the TX-CG path
        // and contentID otherwise. With no match, selectedIndex stays as it was. It needs content
        // with non-null data and a non-null id.
        for (int i = 0; i < content.getData().size(); i++) {
            if (isTencentContent) {
                if (content.getData().get(i) != null && id.equals(content.getData().get(i).getProgramId())) {
                    selectedIndex = i;
                    break;
                }
            } else {
                if (content.getData().get(i) != null && id.equals(content.getData().get(i).getContentID())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // A history offset belongs to the recorded episode, so targeting a different episode
        // starts it from 0.
        if (playRecord != null) {
            if (!id.equals(playRecord.playId)) {
                playPosition = 0;
            }
        }
    }

    /**
     * Only the button name and type reach the upload; the other arguments are not read.
     */
    private void reportButtonClick(String recordId, String name, String type, String typeName) {
        SensorDetailViewLog.uploadHeadViewButtonClick(this, content, name, type);
    }

    /**
     * Asks for CP recommendations only while the bottom row is hidden. Once showRecommend has
     * shown it, later episode changes send no new request.
     */
    private void loadCpRecommend(String csProgramId) {
        if (collectionPresenter != null && bottomView.getVisibility() != View.VISIBLE) {
            collectionPresenter.requestCpRecommend(csProgramId);
        }
    }

    /**
     * Lets onContentResult run onContentLoaded after the history query, whichever way the query
     * ends.
     */
    private interface FinishCallback {
        void onFinished();
    }


    /**
     * Calls the callback exactly once on each path: no contentUuid, query failure, a record with a
     * position, or no usable record. For example a record position "1200" sets playPosition to
     * 1200, but a non-empty focusId forces 0.
     */
    private void loadWatchHistory(final FinishCallback callback) {
        if (TextUtils.isEmpty(contentUuid)) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        UserCenterService.INSTANCE.queryBySeriesId(contentUuid, new UCCallback() {
            @Override
            public void onFailed(@NotNull ResultBean resultBean) {
                Logger.e(TAG, "获得观看历史报错," + resultBean.toString());
                if (callback != null) {
                    callback.onFinished();
                }

            }

            @Override
            public void onSuccess(@Nullable String s) {
                Logger.d(TAG, "获得观看历史成功," + s);
                if (!TextUtils.isEmpty(s)) {
                    // The response is parsed with Gson into the user-center bean; its playId later
                    // drives episode selection in onContentLoaded.
                    playRecord = new Gson().fromJson(s, UserCenterPageBean.Bean.class);
                    if (playRecord != null
                            && !TextUtils.isEmpty(playRecord.playPosition)) {
                        // A focusId names an explicit target episode, so the resume offset from
                        // history is dropped in favour of starting at 0.
                        playPosition = Integer.valueOf(playRecord.playPosition);
                        if (!TextUtils.isEmpty(focusId)) {
                            playPosition = 0;
                        }
                        if (callback != null) {
                            callback.onFinished();
                        }
                        return;
                    }
                }
                // An empty response or a record without a position means the episode starts from
                // the beginning.
                playPosition = 0;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    private void loadTxRecommend(String csContentId) {
        if (collectionPresenter != null && bottomView.getVisibility() != View.VISIBLE) {
            collectionPresenter.requestTxRecommend(csContentId);
        }
    }

    /**
     * An empty episode list shows a toast and closes the page. Otherwise it chooses selectedIndex,
     * sets up the background, the list and the title, requests the episode details, then schedules
     * the player.
     */
    private void onContentLoaded(Content input) {

        if (input.getData() != null) {
            if (input.getData().isEmpty()) {
                // 剧集为空
                ToastUtils.showShortToast(getApplicationContext(),
                        getResources().getString(R.string.play_list_empty_tip));
                finish();
                return;
            } else {
                // Order of precedence: focusId, then the child content UUID, then the
                // watch-history playId. The first non-empty one decides.
                if (!TextUtils.isEmpty(focusId)) {
                    selectEpisodeById(focusId);
                } else if (!TextUtils.isEmpty(getChildContentUuid())) {
                    selectEpisodeById(getChildContentUuid());
                } else if (playRecord != null && !TextUtils.isEmpty(playRecord.playId)) {
                    // A record matches an episode by either its programId or its contentID, and
                    // the first match wins.
                    for (int i = 0; i < input.getData().size(); i++) {
                        if (input.getData().size() > i && (TextUtils.equals(input.getData().get(i).getProgramId(), playRecord.playId)
                                || TextUtils.equals(input.getData().get(i).getContentID(), playRecord.playId))) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    // If the content's continuations value is 0, a record pointing past the first
                    // episode is dropped: index and position both go back to 0.
                    if (content.getContinuations() == 0) {
                        if (selectedIndex != 0) {
                            selectedIndex = 0;
                            playPosition = 0;
                        }
                    }

                }
            }
        }
        // Title and description are shown only when a background actually loaded, and always shown
        // when loading failed.
        prepareBackground(input.getBackgroundImg(), input.getTags(), input.getVideoType(), input.getVideoClass(),
                new BackgroundCallback() {
                    @Override
                    public void onBackgroundLoaded(boolean hasBackground) {
                        setTitleVisibility(hasBackground);
                    }

                    @Override
                    public void onBackgroundFailed(boolean shouldShowText) {
                        setTitleVisibility(true);
                    }
                });

        // The selected index is set before the data and adapter, so the first bind highlights the
        // right item; the list is then scrolled to it.
        adapter.setSelectedIndex(selectedIndex);
        setCollectionData(input.getData());
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(selectedIndex);
        }

        // Requests details for the starting episode so the linked card or recommendations can
        // appear before any click; the CG split matches onItemClick and onEpisodeChange.
        if (input.getData() != null && input.getData().size() > selectedIndex) {
            programTitleView.setText(content.getData().get(selectedIndex).getTitle());
            if (collectionPresenter != null) {
                if (TextUtils.equals(contentTypeCode, "CG")) {
                    collectionPresenter.requestContent(input.getData().get(selectedIndex).getContentID());
                } else {
                    collectionPresenter.requestTencentProgram(input.getData().get(selectedIndex).getProgramId());
                }
            }
        }
        primaryTitle.setText(input.getTitle());
        descriptionView.setText(input.getDescription());
        //延迟初始化播放器并播放选中剧集
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // initPlayer must run first, because playCurrentEpisode returns at once while
                // videoPlayer is null.
                initPlayer();
                resumePlayback(true);
            }
        }, 500);

        // Runs after the selection is settled, so the report takes its type from the starting
        // episode.
        reportPageSensorData();
    }

    /**
     * Marks a change on the player, then plays either the TX-CG model or the whole content
     * serialized to JSON, at selectedIndex from playPosition. playCount grows on each call that
     * has a player.
     */
    public void playCurrentEpisode() {
        if (videoPlayer == null) {
            return;
        }

        videoPlayer.beginChange();
        if (isTencentContent) {
            playTencentEpisode();
        } else {
            if (content != null) {
                List<SubContent> data = content.getData();
                // An out-of-range index skips only the stamping; the play call still goes out with
                // that index.
                if (data != null && !data.isEmpty() && selectedIndex < data.size()) {
                    SubContent subContent = data.get(selectedIndex);
                    subContent.setTypeName(typeName);
                    subContent.setSubType(subType);
                }
                // The series JSON is handed over before the play call, which itself carries only
                // the index and offset.
                videoPlayer.setSeriesInfo(JsonUtils.toJson(content));
                videoPlayer.playSingleOrSeries(selectedIndex, playPosition);
            }
        }
        playCount++;
    }

    /**
     * Stamps typeName and subType on the selected TX-CG sub item and copies tryTime into the
     * model. It then passes the model, index and offset to the player with this activity as
     * listener.
     */
    public void playTencentEpisode() {
        if (tencentContent == null) {
            return;
        }
        List<TencentSubContent> data = tencentContent.subData;
        if (data != null && !data.isEmpty() && selectedIndex != -1 && selectedIndex < data.size()) {
            data.get(selectedIndex).typeName = typeName;
            data.get(selectedIndex).subType = subType;
        }
        tencentContent.tryTime = tryTime;
        videoPlayer.playTencentVideo(tencentContent, selectedIndex, playPosition, true, this);
    }

    /**
     * Releases but keeps the reference; initPlayer later sees isReleased and destroys and rebuilds
     * the view.
     */
    public void releasePlayer() {
        if (videoPlayer != null && !videoPlayer.isReleased()) {
            videoPlayer.release();
        }
    }

    @Override
    public void onTencentProgramResult(@Nullable TencentProgram tencentProgram) {
        if (tencentProgram != null && tencentProgram.data != null) {
            if (tencentProgram.data.tryTimeSecond != null) {
                tryTime = tencentProgram.data.tryTimeSecond;
            }
            subType = tencentProgram.data.subType;
            typeName = tencentProgram.data.typeName;
            if (TextUtils.isEmpty(tencentProgram.data.seriesIds)) {
                detailsLayout.setVisibility(View.INVISIBLE);
                csContentIds = "";
            } else {
                // split takes a regex, so "|" is escaped; "A|B|C" yields "A".
                if (tencentProgram.data.seriesIds.contains("|")) {
                    csContentIds = tencentProgram.data.seriesIds.split("\\|")[0];
                } else {
                    csContentIds = tencentProgram.data.seriesIds;
                }
            }
            if (TextUtils.isEmpty(csContentIds)) {
                detailsLayout.setVisibility(View.INVISIBLE);
            } else {
                if (!TextUtils.isEmpty(tencentProgram.data.contentType) && recommendEnabled) {
                    // A content type other than "CP" or "TX-CP" requests nothing and leaves the
                    // card visibility as it is.
                    switch (tencentProgram.data.contentType) {
                        case "CP":
                            loadCpRecommend(csContentIds);
                            break;
                        case "TX-CP":
                            loadTxRecommend(csContentIds);
                            break;
                    }
                } else {
                    detailsLayout.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            detailsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A live player (not released, ready, and playing or showing an ad) is left alone. A released
     * one is destroyed and rebuilt. An idle unreleased one is kept without registering callbacks
     * again, since registration happens only after a new player is made.
     */
    public void initPlayer() {
        if (videoPlayer != null) {
            boolean playing = videoPlayer.isADPlaying() || videoPlayer.isPlaying();
            boolean released = videoPlayer.isReleased();
            boolean effective = videoPlayer.isReady();
            if (!released && effective && playing) {
                Logger.e(TAG, "player view is working....");
                return;
            }
            if (videoPlayer != null && videoPlayer.isReleased()) {
                Logger.e(TAG, "player view is released, rebuild it....");
                videoPlayer.destroy();
                videoPlayer = null;

            }
        }

        if (videoPlayer == null) {
            if (videoContainer == null) {
                return;
            }

            if (videoContainer instanceof FrameLayout) {
                videoPlayer = PlayerViewFactory.create(videoContainer, this);
                // The factory view is added only when it has no parent, since adding a view that
                // already has a parent throws IllegalStateException.
                if (videoPlayer.getParent() == null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    if (videoPlayer != null) {
                        videoPlayer.setLayoutParams(lp);
                        videoContainer.addView(videoPlayer, lp);
                    }
                }
            }

            if (videoPlayer != null) {
                // The activity receives playback, life, screen and free-duration events from each
                // new player; without this, end(), onEpisodeChange and full-screen overlay changes
                // would not reach it.
                videoPlayer.setPlayerCallback(this);
                videoPlayer.setLifeCallback(this);
                videoPlayer.setSmallWindowProgressBarFlag(1);
                videoPlayer.registerScreenListener(screenListener);
                videoPlayer.registerFreeDurationListener(this);
                if (needFocusPlayer) {
                    needFocusPlayer = false;
                    videoPlayer.requestFocus();
                }
            }
        }
    }

    @Override
    public void showRecommend(final List<Program> list) {
        Logger.d(TAG, "setRecommend: ");
        detailsLayout.setVisibility(View.INVISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        bottomView.bindPrograms(list, content);
    }

    @Override
    public void allPlayComplete(boolean issuccess, String msg, VideoPlayer player) {
        if (content == null) {
            return;
        }
        selectedIndex = 0;
        adapter.setSelectedIndex(0);
        currentSubContent = content.getData().get(selectedIndex);

        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                playCurrentEpisode();
            }
        }, 200);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both ShakeUtil calls run for every key event before any routing below, whatever the
        // focus or screen mode.
        ShakeUtil.getInstance().handleFocusKeyWithScroll(null, rootLayout, event, false, false, false, true);
        ShakeUtil.getInstance().handleFocusKeyWithScroll(rootLayout, detailsLayout, event, false, true, false, true);
        View focus = getCurrentFocus();

        // Custom D-pad routing applies only in the small-window layout; in full screen every key
        // goes to the default dispatch.
        if (!isFullScreen()) {
            // Both down and up are consumed while the check-programs button has focus, so focus
            // never moves right from it. This check runs before the action filter below.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && checkProgramsButton.hasFocus()) {
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

                    // RIGHT from the episode list jumps straight to the player and brings back the
                    // title overlay.
                    if (focus instanceof XRecycleView || focus instanceof FocusRelativeLayoutV2) {
                        videoContainer.requestFocus();
                        setControlsVisibility(View.VISIBLE);
                        return true;
                    } else if (topView.hasFocus()) {
                        // The top view gets the event first and then the default dispatch sees it
                        // as well.
                        topView.dispatchKeyEvent(event);
                    }
                    return super.dispatchKeyEvent(event);

                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && recyclerView != null) {

                    // LEFT from the player or either button returns to the playing episode if its
                    // row is on screen, else to the list's default focus, and hides the overlay.
                    if ((focus instanceof VideoPlayer) || checkProgramsButton.hasFocus() || collectButton.hasFocus()) {
                        boolean b = ScrollUtil.isPositionVisible(recyclerView, selectedIndex);
                        if (b) {
                            View itemView = null;
                            // findViewHolderForAdapterPosition returns null for a position that is
                            // not laid out, so the default-focus fallback covers that case.
                            if (recyclerView.findViewHolderForAdapterPosition(selectedIndex) != null) {
                                itemView = recyclerView.findViewHolderForAdapterPosition(selectedIndex).itemView;
                            }
                            if (itemView != null) {
                                itemView.requestFocus();
                            } else {
                                recyclerView.requestDefaultFocus();
                            }
                        } else {
                            recyclerView.requestDefaultFocus();
                        }
                        setControlsVisibility(View.INVISIBLE);
                        return true;
                    } else if (recyclerView.hasFocus()){
                        //焦点在xrecycleview不继续向上分发
                        return true;
                    } else if (topView.hasFocus()) {
                        topView.dispatchKeyEvent(event);
                    }
                    return super.dispatchKeyEvent(event);

                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                    // DOWN from the player goes to the recommendation row if visible, else to
                    // check-programs when the card and button are visible. The key is consumed
                    // either way, so focus never leaves the player by default search.
                    if (focus instanceof VideoPlayer) {
                        if (bottomView.getVisibility() == View.VISIBLE) {
                            bottomView.requestFocus();
                        } else if (detailsLayout.getVisibility() == View.VISIBLE
                                && checkProgramsButton.getVisibility() == View.VISIBLE) {
                            checkProgramsButton.requestFocus();
                            setControlsVisibility(View.INVISIBLE);
                        }
                        return true;
                    } else if (bottomView.hasFocus()) {
                        return true;
                    } else if (collectButton != null && collectButton.hasFocus()) {
                        setControlsVisibility(View.VISIBLE);
                        videoContainer.requestFocus();
                        return true;
                    }

                    return super.dispatchKeyEvent(event);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && recyclerView != null) {

                    // 列表内向上已没有可获焦的条目
                    FocusFinder focusFinder = FocusFinder.getInstance();
                    boolean shouldEnterGarage = focusFinder.findNextFocus(recyclerView, recyclerView.findFocus(), View.FOCUS_UP) == null;

                    // UP from the player hands RIGHT to topView.setDirection and hides the overlay
                    // instead of moving focus.
                    if (focus instanceof VideoPlayer) {
                        topView.setDirection(topView.RIGHT);
                        setControlsVisibility(View.INVISIBLE);
                        return true;

                    } else if (checkProgramsButton.hasFocus()) {
                        setControlsVisibility(View.VISIBLE);
                        videoContainer.requestFocus();
                        return true;

                    } else if (bottomView.hasFocus()) {
                        videoContainer.requestFocus();
                        return true;

                    } else if (collectButton.hasFocus()) {
                        topView.setDirection(topView.RIGHT);
                        return true;

                    } else if (recyclerView.canScrollVertically(-1)) {
                        recyclerView.dispatchKeyEvent(event);
                        return true;

                    } else if (shouldEnterGarage && focus instanceof FocusRelativeLayoutV2) {
                        topView.requestFocus();
                        return true;
                    }

                    return super.dispatchKeyEvent(event);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && videoContainer.hasFocus()) {
                    if (videoPlayer != null) {
                        videoPlayer.dispatchKeyEvent(event);
                    }
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void end() {
        savePlayPosition();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.check_programs) {
            if (TextUtils.isEmpty(contentType2)
                    || TextUtils.isEmpty(csContentIds)) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            //上报点击曝光
            reportCollectEvent(content, "查看节目集");
            reportButtonClick("", "查看节目集", "按钮", "");
            ActionRouter.routeUri(this, "OPEN_DETAILS", contentType2, csContentIds, "");
        } else if (id == R.id.collect) {
            if (isCollected) {
                cancelCollect();
            } else {
                collect();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onContentResult(@NotNull String key, @Nullable final com.renrofen.cms.bean.Content contentInfo) {
        try {
            if (contentInfo == null || collectionPresenter == null) {
                return;
            }
            this.content = contentInfo;

            // The ad config gets the collection's video type, class and tags before any playback
            // starts.
            ADConfig.get().setVideoType(contentInfo.getVideoType());
            ADConfig.get().setVideoClass(contentInfo.getVideoClass());
            ADConfig.get().setTag(contentInfo.getTags());

            // 请求运营位
            operationPresenter = new OperationPositionPreSenterK(this);
            operationPresenter.getPage(this.content);
            topView.setData(contentInfo);

            // 优先级 contentId > videoType
            String contentIdJson = BootGuide.getBaseUrl("detailRecommend-TX-CG-contentId-"
                    + contentInfo.getContentID());
            String videoTypeJson = BootGuide.getBaseUrl("detailRecommend-TX-CG-videoType-"
                    + contentInfo.getVideoType());
            // Keys are built from the content, e.g. ID "X1" gives
            // "detailRecommend-TX-CG-contentId-X1". A hit requests that configured recommendation
            // and turns off per-episode CP/TX-CP recommendations.
            if (!TextUtils.isEmpty(contentIdJson)) {
                collectionPresenter.requestConfiguredRecommend(contentIdJson, contentInfo);
                recommendEnabled = false;
            } else if (!TextUtils.isEmpty(videoTypeJson)) {
                collectionPresenter.requestConfiguredRecommend(videoTypeJson, contentInfo);
                recommendEnabled = false;
            }

            hasUpdateNewTime = contentInfo.getHasUpdateNewTime() == 1;
            Logger.d(TAG, "onContentResult: contentInfo = " + contentInfo.toString());
            contentTypeCode = contentInfo.getContentType();

            // TX-CG content is played from tencentContent: subJson becomes the sub list with cover
            // lists enabled, and the header fields are copied from the content. If subJson parses
            // to null, subData keeps its previous value.
            if (TextUtils.equals(contentTypeCode, "TX-CG")) {
                //将subJson转成腾讯节目内容
                TencentSubList tencentSubList = JsonUtils.fromJson(contentInfo.getSubJson(), TencentSubList.class);
                if (tencentSubList != null) {
                    tencentContent.subData = tencentSubList.data;
                    if (tencentContent.subData != null) {
                        for (int i = 0; i < tencentSubList.data.size(); i++) {
                            tencentSubList.data.get(i).setUseCoverList(true);
                        }
                    }
                }


                tencentContent.contentType = contentInfo.getContentType();
                tencentContent.seriessubId = contentInfo.getContentID();
                tencentContent.coverId = contentInfo.getContentUUID();
                tencentContent.title = contentInfo.getTitle();
                tencentContent.description = contentInfo.getDescription();
                tencentContent.director = contentInfo.getDirector();
                tencentContent.newPicHz = contentInfo.getHImage();
                tencentContent.newPicVt = contentInfo.getVImage();
                tencentContent.copyright = contentInfo.getContentSource();
                tencentContent.typeName = contentInfo.getVideoType();
                tencentContent.subType = contentInfo.getVideoClass();
                tencentContent.continuations = contentInfo.getContinuations();
                tencentContent.tag = contentInfo.getTags();
                isTencentContent = true;

            } else {
                // Every other type plays content.getData() directly, with each item flagged to use
                // its series sub ID.
                isTencentContent = false;
                List<SubContent> data = contentInfo.getData();
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setUseSeriesSubID(true);
                    }
                }
            }
            // Runs asynchronously; onContentLoaded sees playRecord and playPosition already set by
            // the history callback.
            loadWatchHistory(() -> onContentLoaded(contentInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NotNull Context context, @Nullable String code, @Nullable String msg) {
        ToastUtils.showShortToast(getApplicationContext(), msg);
        if (TextUtils.equals(code, "1003")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();

        DefaultPlayerStub.getInstance().unbindContainer(videoContainer);

        detailView = null;
        collectionPresenter = null;
        if (loginObserver != null) {
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }
    }

    @Override
    public void onEpisodeChange(int index, int occurred) {
        this.selectedIndex = index;
        if (adapter != null) {
            adapter.setSelectedIndex(selectedIndex);
            if (recyclerView != null) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!recyclerView.hasFocus()) {
                            recyclerView.scrollToPosition(index);
                        }
                    }
                }, 100);
            }
        }

        if (content.getData() != null && content.getData().size() > index) {
            programTitleView.setText(content.getData().get(index).getTitle());
            if (collectionPresenter != null) {
                if (TextUtils.equals(contentTypeCode, "CG")) {
                    collectionPresenter.requestContent(content.getData().get(index).getContentID());
                } else {
                    collectionPresenter.requestTencentProgram(content.getData().get(index).getProgramId());
                }
            }
        }
    }

    @Override
    public void onLifeError(String what, String extra) {
    }

    @Override
    public void onPageDataResult(@Nullable List<Page> pageData) {
        topView.setPage(pageData);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DeviceUtil.isTv()) {
            releasePlayer();
        }
    }

    @Override
    public void onPlayerClick(VideoPlayer player) {
        videoPlayer.enterFullScreen(this, false);
        setControlsVisibility(View.INVISIBLE);
    }

    @Override
    public void onPlayerRelease(DefaultPlayerConfig config) {

        if (videoPlayer != null) {
            removePlayerFromParent();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (videoPlayer != null && content != null) {
            Logger.e(TAG, "player view is builded, playVod vod video....index=" + selectedIndex + " pos=" + playPosition);
            resumePlayback(shouldResumePlay);
        }

        if (content != null) {
            reportPageSensorData();
        }

        // The null check keeps the observer registered once across resumes. onDestroy removes it,
        // and login or logout replays the episode.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void onLogin() {
                    if (videoPlayer != null && content != null) {
                        Logger.e(TAG, "player view is builded, playVod vod video....index=" + selectedIndex + " pos=" + playPosition);
                        resumePlayback(shouldResumePlay);
                    }
                }

                @Override
                public void onLogout() {
                    if (videoPlayer != null && content != null) {
                        Logger.e(TAG, "player view is builded, playVod vod video....index=" + selectedIndex + " pos=" + playPosition);
                        resumePlayback(shouldResumePlay);
                    }
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {

        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        releasePlayer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected boolean handleFocusKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (videoPlayer != null && videoPlayer.isFullScreen()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    return videoPlayer.dispatchKeyEvent(event);
                }
            }
        }
        return false;
    }

    @Override
    protected boolean handleDownKey(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected void initDetailContent(@Nullable Bundle savedInstanceState, String id) {
        setContentView(R.layout.activity_program_collec_page_v2);
        FocusKeeper.keepFocus(this);
        recyclerView = findViewById(R.id.recycleview);
        bottomView = findViewById(R.id.program_bottom_view);
        rootLayout = findViewById(R.id.root_view);
        topView = findViewById(R.id.filter_top_view);
        topView.setShowLogo(false);
        collectButton = findViewById(R.id.collect);
        programImage = findViewById(R.id.program_image);
        checkProgramsButton = findViewById(R.id.check_programs);
        primaryTitle = findViewById(R.id.title1);
        subTitle = findViewById(R.id.title2);
        descriptionView = findViewById(R.id.description);
        typeClassView = findViewById(R.id.type_class_area);
        videoContainer = findViewById(R.id.video_container);
        detailsLayout = findViewById(R.id.details);
        cornerImage = findViewById(R.id.corner);
        updateView = findViewById(R.id.update);
        detailsContainer = findViewById(R.id.rl_details);
        programTitleView = findViewById(R.id.program_title);
        programTitleBg = findViewById(R.id.program_title_bg);

        detailView = new ProgramCollectionViewProxy(this);
        collectionPresenter = new ProgramCollectionPresenter(detailView);

        if (recyclerView != null) {
            recyclerView.setLayoutManager(1, 1);
            // Each list item gets height_40px of space below it.
            final int spacing = getResources().getDimensionPixelSize(R.dimen.height_40px);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.bottom = spacing;
                }
            });
        }

        contentPresenter = new ContentContract.ContentPresenter(this, this);
        contentPresenter.getContent(contentUuid, isFirstLoad);

        checkProgramsButton.setOnClickListener(this);

        // Handles a new selection in the episode list: it updates the playing marker, requests the
        // episode details and schedules playback 200 ms later.
        adapter = new CollectionAdapter(new ItemListener() {
            @Override
            public void onItemClick(SubContent contentInfo, CollectionViewHolder oldViewHolder, CollectionViewHolder newViewHolder) {
                currentSubContent = contentInfo;
                try {
                    // 存在观看记录时忽略第一次Item点击事件
                    if (playRecord != null) {
                        // Clearing playRecord makes this skip happen once, and later
                        // selectEpisodeById calls no longer reset playPosition.
                        playRecord = null;
                        return;
                    }
                    // 如果Item的index跟原index一致，则直接返回
                    if (selectedIndex == newViewHolder.getAdapterPosition()) {
                        return;
                    }
                    selectedIndex = newViewHolder.getAdapterPosition();
                    if (oldViewHolder != null) {
                        oldViewHolder.playingView.setBackgroundResource(R.drawable.cell_focus_play_default_v2);
                    }
                    newViewHolder.playingView.setBackgroundResource(R.drawable.cell_focus_play_v2);
                    Logger.d(TAG, "onItemClick: " + contentInfo.toString());
                    if (collectionPresenter != null) {
                        if (TextUtils.equals(contentTypeCode, "CG")) {
                            collectionPresenter.requestContent(contentInfo.getContentID());
                        } else {
                            collectionPresenter.requestTencentProgram(contentInfo.getProgramId());
                        }
                    }
                    // The play runs 200 ms later, after the playPosition reset below. For example,
                    // when playCount is already 1, the new episode starts at 0.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playCurrentEpisode();
                        }
                    }, 200);
                    // playCurrentEpisode also increments playCount, so after the first automatic
                    // start every click resets the offset.
                    if (playCount > 0) {
                        playPosition = 0;
                    }
                    playCount++;
                    Logger.e(TAG, "onItemClick: " + newViewHolder.getAdapterPosition());
                    programTitleView.setText(contentInfo.getTitle());
                    // The position text is numeric first: index 2 gives 2 + 1 = 3, then "3".
                    if (oldViewHolder != null) {
                        reportSubContentClick(contentInfo, isTencentContent ? contentInfo.getProgramId() : contentInfo.getContentID(),
                                contentInfo.getTitle(), "内容", selectedIndex + 1 + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemFocusChanged(SubContent sub, CollectionViewHolder holder,
                                           boolean hasfocus, boolean istv, boolean selected) {

            }
        });

        collectButton.setOnClickListener(this);
        videoContainer.requestFocus();
        setControlsVisibility(View.VISIBLE);
    }

    @Override
    protected View createLogoView() {

        return topView != null ? topView.getLogoView() : null;
    }

    @Override
    public void onContentInfo(Content playRecords) {
        if (playRecords == null) {
            detailsLayout.setVisibility(View.INVISIBLE);
            return;
        }
        subType = playRecords.getVideoClass();
        typeName = playRecords.getVideoType();
        if (!TextUtils.isEmpty(playRecords.getCsContentIDs()) && playRecords.getCsContentIDs().contains("|")) {
            csContentIds = playRecords.getCsContentIDs().split("\\|")[0];
        } else {
            csContentIds = playRecords.getCsContentIDs();
        }
        if (TextUtils.isEmpty(csContentIds)) {
            detailsLayout.setVisibility(View.INVISIBLE);
        } else {
            if (!TextUtils.isEmpty(playRecords.getContentType())) {
                switch (playRecords.getContentType()) {
                    case "CP":
                        loadCpRecommend(csContentIds);
                        break;
                    case "TX-CP":
                        loadTxRecommend(csContentIds);
                        break;
                }
            } else {
                detailsLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void prepareMediaPlayer() {
        initPlayer();
    }

    @Override
    public void setContent(Content tencentPs) {
        if (tencentPs == null) {
            detailsLayout.setVisibility(View.INVISIBLE);
            return;
        }
        if (TextUtils.isEmpty(tencentPs.getTitle())) {
            detailsLayout.setVisibility(View.INVISIBLE);
            return;
        }
        detailsLayout.setVisibility(View.VISIBLE);
        contentType2 = tencentPs.getContentType();
        ImageLoader.loadImage(new IImageLoader.Builder(programImage, programImage.getContext(), tencentPs.getHImage())
                .setHasCorner(false)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder));
        subTitle.setText(tencentPs.getTitle());
        updateCornerVisibility(tencentPs.getVipFlag(), "");
        if (!TextUtils.isEmpty(tencentPs.getRecentMsg())) {
            updateView.setVisibility(View.VISIBLE);
            updateView.setText(tencentPs.getRecentMsg());
        } else {
            updateView.setVisibility(View.INVISIBLE);
        }
        String s = CBoxTextUtils.join(new String[]{tencentPs.getVideoType(), tencentPs.getVideoClass(), tencentPs.getArea()},
                SEPARATOR);
        if (!TextUtils.isEmpty(s)) {
            typeClassView.setText(s);
        }
    }

    @Override
    public void setTencentContent(TencentPs tencentPs) {
        if (tencentPs == null || tencentPs.data == null) {
            detailsLayout.setVisibility(View.INVISIBLE);
            return;
        }
        if (TextUtils.isEmpty(tencentPs.data.title)) {
            detailsLayout.setVisibility(View.INVISIBLE);
            return;
        }
        detailsLayout.setVisibility(View.VISIBLE);
        contentType2 = tencentPs.data.contentType;
        ImageLoader.loadImage(new IImageLoader.Builder(programImage, programImage.getContext(), tencentPs.data.newPicHz)
                .setHasCorner(false)
                .setPlaceHolder(R.drawable.block_poster_folder)
                .setErrorHolder(R.drawable.block_poster_folder));
        subTitle.setText(tencentPs.data.title);
        updateCornerVisibility(tencentPs.data.vipFlag, tencentPs.data.payStatus);
        if (!TextUtils.isEmpty(tencentPs.data.episodeUpdated)) {
            updateView.setVisibility(View.VISIBLE);
            updateView.setText(tencentPs.data.episodeUpdated);
        } else {
            updateView.setVisibility(View.INVISIBLE);
        }
        String s = CBoxTextUtils.join(new String[]{tencentPs.data.typeName, tencentPs.data.subType, tencentPs.data.areaName},
                SEPARATOR);
        if (!TextUtils.isEmpty(s)) {
            typeClassView.setText(s);
        }
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so creation work is inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onSubContentResult(@NotNull String key, @Nullable ArrayList<SubContent> subContents) {

    }

    /**
     * Holds the views of one episode row; getFocusViewId reports script_container, the same view
     * as focusContainer.
     */
    private static class CollectionViewHolder extends XViewHolder {

        private ImageView posterView;
        private TextView titleView;
        private View playingView;
        private RippleView rippleView;
        private FocusRelativeLayoutV2 focusContainer;
        private ImageView cornerView;
        private TextView durationView;
        private TextView dateView;

        CollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.id_poster);
            titleView = itemView.findViewById(R.id.tv_title);
            playingView = itemView.findViewById(R.id.iv_playing);
            rippleView = itemView.findViewById(R.id.float_ripple);
            focusContainer = itemView.findViewById(R.id.script_container);
            cornerView = itemView.findViewById(R.id.item_corner);
            durationView = itemView.findViewById(R.id.time);
            dateView= itemView.findViewById(R.id.tv_date);
        }

        @Override
        protected int getFocusViewId() {
            return R.id.script_container;
        }
    }


    /**
     * Binds content.getData() rows; update swaps only the list reference. A selection change is
     * forwarded to ItemListener.onItemClick.
     */
    private class CollectionAdapter extends XAdapter<SubContent, CollectionViewHolder> {
        private List<SubContent> items;
        private ItemListener listener;

        CollectionAdapter(ItemListener listener) {
            this.listener = listener;
            lock();
        }

        @Override
        protected List<SubContent> getData() {
            return items;
        }

        @Override
        protected int getLayoutResId(int resId) {
            return R.layout.item_collec_program;
        }

        void update(List<SubContent> data) {
            items = data;
        }

        @Override
        protected void bindItem(CollectionViewHolder holder, SubContent data, int index, boolean selected) {
            try {
                Logger.d(TAG, "bindData title=" + data.getTitle()
                        + " position=" + index
                        + " selected=" + selected);
                holder.focusContainer.setSelected(selected);

                String imageUrl;
                if (TextUtils.isEmpty(data.getPic496x280())) {
                    imageUrl = data.getHImage();
                } else {
                    imageUrl = data.getPic496x280();
                }
                if (holder.posterView.getTag(R.id.tag_image_src) != imageUrl) {
                    holder.posterView.setImageResource(R.drawable.block_poster_folder);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        holder.posterView.setTag(R.id.tag_image_src, imageUrl);
                        ImageLoader.loadImage(new IImageLoader.Builder(holder.posterView, holder.posterView.getContext(),
                                imageUrl)
                                .setHasCorner(true)
                                .setPlaceHolder(R.drawable.block_poster_folder)
                                .setErrorHolder(R.drawable.block_poster_folder)
                                .setCornerRadio(1));
                    }
                }

                holder.titleView.setText(data.getTitle());



                String date;
                // The date comes from publishDate on the TX-CG path and premiereTime otherwise,
                // and is shown only when hasUpdateNewTime is true and the date is non-empty.
                if (isTencentContent) {
                    date = data.getPublishDate();
                } else {
                    date = data.getPremiereTime();
                }
                if (!(hasUpdateNewTime)||TextUtils.isEmpty(date)) {
                    holder.dateView.setVisibility(View.GONE);
                }else {
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.dateView.setText(date);
                }

                // Selected rows get the playing marker and ripple; focused ones get the default
                // marker and ripple; others get neither. Focus also scales the row to 1.1.
                boolean hasFocus = holder.focusContainer.hasFocus();
                holder.rippleView.setSelect(selected);
                if (selected) {
                    holder.playingView.setBackgroundResource(R.drawable.cell_focus_play_v2);
                    holder.rippleView.setVisibility(View.VISIBLE);
                } else if (hasFocus) {
                    holder.playingView.setBackgroundResource(R.drawable.cell_focus_play_default_v2);
                    holder.rippleView.setVisibility(View.VISIBLE);

                } else {
                    holder.playingView.setBackground(null);
                    holder.rippleView.setVisibility(View.INVISIBLE);
                }
                if (hasFocus) {
                    holder.rippleView.start(FocusResource.getRippleColor(0));
                    holder.itemView.animate().scaleX(1.1f).scaleY(1.1f).start();
                }else{
                    holder.rippleView.stop();
                    holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).start();
                }

                CornerUtils.INSTANCE.setCorner(null,holder.cornerView,data,false);
                // The duration is read as seconds, so "3725" shows "01:02:05". A non-numeric value
                // throws and the catch leaves the rest of the row unbound.
                if (TextUtils.isEmpty(data.getDuration())) {
                    holder.durationView.setVisibility(View.INVISIBLE);
                } else {
                    holder.durationView.setVisibility(View.VISIBLE);
                    holder.durationView.setText(formatDuration(Integer.parseInt(data.getDuration())));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected CollectionViewHolder createHolder(View itemView) {
            return new CollectionViewHolder(itemView);
        }

        @Override
        protected void onHolderFocusChanged(CollectionViewHolder holder, boolean isVideo) {
            try {
                if (listener != null) {
                    listener.onItemFocusChanged(getItemData(holder.getAdapterPosition()),
                            holder,
                            isVideo,
                            holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getItemCount() - 1,
                            this.getSelectedIndex() == holder.getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onSelectionChanged(SubContent data, CollectionViewHolder oldHolder, CollectionViewHolder newHolder) {
            listener.onItemClick(data, oldHolder, newHolder);
        }
    }

    /**
     * Bridge from the adapter to the activity; only onItemClick carries behaviour in the listener
     * built here.
     */
    public interface ItemListener {

        void onItemFocusChanged(SubContent contentInfo, CollectionViewHolder holder, boolean isTV, boolean isTip, boolean isSel);

        void onItemClick(SubContent contentInfo, CollectionViewHolder oldViewHolder, CollectionViewHolder newViewHolder);
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    public void onAdStartPlay() {
        LifeCallback.super.onAdStartPlay();
    }

    @Override
    public void onStartPlay() {
        LifeCallback.super.onStartPlay();
    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return PlayerCallback.super.onEpisodeChangeToEnd();
    }

    @Override
    public void programChange() {
    }

    @Override
    public void onLordMaticChange(int i) {
        PlayerCallback.super.onLordMaticChange(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
