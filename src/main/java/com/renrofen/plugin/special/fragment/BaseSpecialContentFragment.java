/*
 * Base fragment for special-topic pages: it loads content through a presenter and several
 * per-source models, then hosts one video player inside a container that the subclass supplies.
 * Request methods record the current contentId first, and result callbacks compare their key
 * against that field, so late answers for an earlier item are dropped. Results reach
 * onContentResult, which may narrow or index the list using actionType and focusId;
 * dispatchContentResult then routes them to onItemTencentContentResult or to the subclass's
 * renderContent. The player is built lazily by attachPlayer and execPlayer on resume.
 * releasePlayer saves its episode index and position into playIndex and playPosition, so the next
 * execPlayer continues from there.
 */
package com.renrofen.plugin.special.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.MainHandler;
import com.renrofen.VideoPlayerView;
import com.renrofen.bean.VideoPlayInfo;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.PageFocusParam;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.Video;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.extend.dml.SystemConfig;
import com.google.gson.reflect.TypeToken;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.core.log.Logger;
import com.renrofen.playerproxy.DefaultPlayerStub;
import com.renrofen.playerproxy.PlayerViewFactory;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.special.model.MaiduiduiModel;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.ContentConverter;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.FocusKeeper;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.RxBus;
import com.renrofen.util.ToastUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView;
import tv.newtv.cboxtv.cms.mainPage.BlockView;
import tv.newtv.cboxtv.cms.mainPage.viewholder.AutoBlockTypeV2;

/**
 * Subclasses supply the layout, view setup, player container, autoplay rule, content rendering and
 * page handling; the base class owns player lifetime, focus scrolling and content routing.
 */
@NBSInstrumented
public abstract class BaseSpecialContentFragment extends Fragment implements ContentContract.View, LifeCallback, TencentModel.TencentContentResultListener, MaiduiduiModel.MaiduiduiContentResultListener {
    private static final String logTag = "BaseSpecialContentFragm";
    /**
     * Values stored in lifecycleState; onResume only tests for STATE_PAUSED to pick the restore
     * path.
     */
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SPECIAL = 1;
    public static final int STATE_RESUMED = 2;
    private static final String CONTENT_ID_KEY_PREFIX = "SPECIAL-LIVE-STRIP-CONTENT-ID-";
    private static final String VIDEO_TYPE_KEY_PREFIX = "SPECIAL-LIVE-STRIP-CONTENT-videoType-";
    private static final String ALL_VIDEO_TYPE_KEY = "SPECIAL-LIVE-STRIP-CONTENT-videoType-全部";
    private static final String TOP_POS_KEY = "cbox_live_detailpage_toppos";
    /**
     * Only MODE_NORMAL lets attachPlayer and execPlayer call playSingleOrSeries; in MODE_SPECIAL
     * the player is attached but playback is not started here.
     */
    public int playMode = MODE_NORMAL;
    public boolean paused = false;
    public String childUuid;
    public NBSTraceUnit traceUnit;
    protected String actionType;
    protected String focusId;
    protected View contentView;
    protected VideoPlayerView playerView;
    protected String contentId;
    //进入的第一个Content列表定位的ID
    protected String intentFocusId;
    protected PageFocusParam pageFocusParam;
    protected String actionUri;
    protected boolean needFocus;
    protected String intentId;
    protected LoginObserver loginObserver;
    protected boolean viewCreated = false;
    protected boolean destroyed = false;
    protected boolean activityCreated = false;
    /**
     * Resume point: the episode index and position saved by releasePlayer and onPlayerRelease, and
     * passed to playSingleOrSeries on the next start.
     */
    protected int playPosition = 0;
    protected int playIndex = 0;
    private View.OnClickListener overrideClickListener;
    private Observable<VideoPlayInfo> videoPlayInfoSubject;
    private ContentContract.Presenter presenter;
    private TencentModel tencentModel;
    private TencentModel.TencentContentResultListener tencentListener;
    private MaiduiduiModel maiduiduiModel;
    /**
     * Time in milliseconds of the last request accepted by loadProgram, used to drop repeats of
     * the same contentId within one second.
     */
    private long lastRequestTime = 0;
    /**
     * Zero until the first onPause, then STATE_PAUSED or STATE_STOPPED; it is not reset on resume.
     */
    protected int lifecycleState = 0;
    /**
     * Adapter position most recently focused by requestFocusAtPosition.
     */
    protected int firstPosition = 0;

    /**
     * Checked in onResume; when false, the player is neither attached nor started on resume.
     */
    public abstract boolean canAutoPlay();

    /**
     * Creates the model once. Its listener forwards a result only while the key still equals
     * contentId, so a result for an item the user has already left is dropped.
     */
    private void initMaiduiduiModel(){
        if (maiduiduiModel == null) {
            maiduiduiModel = new MaiduiduiModel(new MaiduiduiModel.MaiduiduiContentResultListener() {
                @Override
                public void onItemMaiduiduiContentResult(String key,@Nullable MaiduiduiContent content, int index) {
                    if (TextUtils.equals(contentId, key)) {
                        BaseSpecialContentFragment.this.onItemMaiduiduiContentResult(key,content, index);
                    }
                }
            });
        }
    }

    private void initTencentModel() {
        if (tencentModel == null) {
            // The listener is kept in tencentListener so loadTencentProgram can pass the same
            // key-filtering listener to every request; errors are forwarded without the key check.
            tencentModel = new TencentModel(0, tencentListener = new TencentModel.TencentContentResultListener() {
                @Override
                public void onCmsError(String errorCode, String errorMsg) {
                    BaseSpecialContentFragment.this.onCmsError(errorCode, errorMsg);
                }

                @Override
                public void onTencentProgramResult(String key, @Nullable TencentProgram program) {
                    if (TextUtils.equals(contentId, key)) {
                        BaseSpecialContentFragment.this.onTencentProgramResult(key, program);
                    }
                }
            });
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initContentViews(View rootView);

    protected abstract ViewGroup getPlayerContainer();

    /**
     * False once onDestroy has run, or when the fragment is detached or its activity is destroyed;
     * network callbacks check it before touching views.
     */
    private boolean isActivityAlive() {
        if (destroyed)
            return false;

        return getActivity() != null && !getActivity().isDestroyed();
    }

    @Nullable
    protected View getPlayerView() {
        return playerView;
    }

    /**
     * Subclasses return true to stop attachPlayer and execPlayer from starting playback and to
     * stop onPlayerRelease from saving the resume point.
     */
    protected boolean isPlayLocked(){
        return false;
    }

    /**
     * A second veto on starting playback; unlike isPlayLocked it does not affect saving the resume
     * point.
     */
    protected boolean isPlaybackSuppressed(){
        return false;
    }

    protected boolean isSpecialMode() {
        return playMode == MODE_SPECIAL;
    }

    protected boolean isClickOverrideEnabled(){
        return false;
    }

    /**
     * Returns true when a listener was set and took the click, and false so the player handles the
     * click itself.
     */
    private Boolean dispatchOverrideClick(View view) {
        if (overrideClickListener != null) {
            overrideClickListener.onClick(view);
            return true;
        }
        return false;
    }

    /**
     * Needs the content view, the player container and a context; if any is missing nothing is
     * attached. A player that reports itself released is removed first so that a fresh one is
     * created.
     */
    protected void attachPlayer() {
        ViewGroup parent = getPlayerContainer();

        if (contentView == null || parent == null || getContext() == null) {
            return;
        }

        if (playerView != null && playerView.isReleased()) {
            releasePlayer();
        }
        if (playerView == null) {
            playerView = PlayerViewFactory.create(parent, getContext());
            // A new view with no parent is added to fill the container. When the factory returns a
            // view that already has a parent, it is reused in place and, in normal mode with
            // playback allowed, restarted at the saved index and position.
            if (playerView.getParent() == null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                if (playerView != null) {
                    playerView.setLayoutParams(params);
                    parent.addView(playerView);
                }

            } else {
                if (playMode == MODE_NORMAL && !isPlayLocked() && !isPlaybackSuppressed()) {
                    playerView.playSingleOrSeries(playIndex, playPosition);
                }
            }
            playerView.setLifeCallback(this);
            // The click override is installed only when the config flag isPauseFinishPlayer is
            // true and the subclass enables it through isClickOverrideEnabled.
            if (!(!SystemConfig.getDmlCenter().isPauseFinishPlayer()) && playerView != null) {
                if (isClickOverrideEnabled()) {
                    playerView.overridePlayerClick(this::dispatchOverrideClick);
                }
            }
        }
    }

    /**
     * Empty hook that onResume calls right after execPlayer when a paused fragment had to rebuild
     * its player.
     */
    protected void reloadPlayer() {

    }

    protected void scrollToItem(RecyclerView rv, int position, boolean needFocus) {
        // Uses a 300 ms delay so the scrolled item has time to be laid out before focus is
        // requested.
        scrollAndRequestFocus(rv, position, needFocus, 300, true);
    }

    protected void scrollAndRequestFocus(RecyclerView rv, int position, boolean needFocus, int delayMillis, boolean showFocus) {
        if (rv == null || rv.getAdapter() == null) {
            return;
        }

        // Out-of-range positions are ignored: with five items, positions 0 to 4 are accepted and 5
        // returns here. This also ends the error retry below at the end of the list.
        if (position >= rv.getAdapter().getItemCount() || position < 0) {
            return;
        }

        if (showFocus) {
            FocusKeeper.keepFocus(getContext());
        }
        rv.scrollToPosition(position);
        // Focus is requested after the delay, not now, because scrollToPosition only takes effect
        // on a later layout pass and the view holder may not exist yet.
        rv.postDelayed(() -> {
            requestFocusAtPosition(rv, position, needFocus);
        }, delayMillis);
    }

    private void requestFocusAtPosition(RecyclerView rv, int position, boolean needFocus) {
        // If the holder is still not laid out after the delay, nothing is focused and
        // firstPosition is unchanged.
        RecyclerView.ViewHolder holderView = rv.findViewHolderForAdapterPosition(position);
        if (holderView != null) {
            View itemView = holderView.itemView;

            if (itemView != null) {
                // An AutoBlockTypeV2 item loads its own data, so focus is handed to it through a
                // callback. On error the next position is tried with the same delay; on success
                // the position it reports is recorded when needFocus is set.
                if (itemView instanceof AutoBlockTypeV2) {
                    ((AutoBlockTypeV2) itemView).setAutoRequestFocus(new AutoBlockTypeV2.OnDataError() {
                        @Override
                        public void onRequestError() {
                            //出错时默认跳到下一个
                            scrollToItem(rv, position + 1, needFocus);
                        }

                        @Override
                        public void onRequestSuccess(int position) {
                            if (needFocus) {
                                if (rv instanceof AiyaRecyclerView) {
                                    ((AiyaRecyclerView) rv).setRealFirstPosition(position);
                                }
                                firstPosition = position;
                            }
                        }
                    });
                } else {
                    // Any other item is focused at once, and its position is recorded as the real
                    // first position.
                    focusView(itemView);

                    if (rv instanceof AiyaRecyclerView) {
                        ((AiyaRecyclerView) rv).setRealFirstPosition(position);
                    }
                    firstPosition = position;
                }
            }
        }
    }

    /**
     * Works only with a LinearLayoutManager; other layout managers are ignored. A fully visible
     * item is focused on the next message with no delay; otherwise the list scrolls and focus
     * waits 200 ms for layout.
     */
    protected void focusLinearItem(RecyclerView rv, int position){
        final RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        //直线性布局
        if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            int delay = 0;
            if(position < firstPos || position > lastPos){
                rv.scrollToPosition(position);
                delay = 200;
            }

            rv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The view can still be null if layout has not finished, and then focus is not
                    // moved.
                    View targetView = layoutManager.findViewByPosition(position);
                    if (targetView != null) {
                        targetView.requestFocus();
                    }
                }
            }, delay);
        }
    }

    /**
     * Does nothing while a live player is already playing, so repeated calls from onResume do not
     * restart playback.
     */
    protected void execPlayer() {


        if ((playerView == null || playerView.isReleased() || !playerView.isPlaying())) {
            attachPlayer();
            // needFocus works once: it is cleared before posting, so only the first attach after
            // it is set moves focus to the player, 300 ms later.
            if(needFocus){
                needFocus = false;
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(playerView != null){
                            playerView.requestFocus();
                        }
                    }
                }, 300L);
            }
            // outerControl and the start call run only when the player reports ready and neither
            // lock nor suppression applies; in MODE_SPECIAL playback is still not started here.
            if (!isPlayLocked() && playerView != null && playerView.isReady() && !isPlaybackSuppressed()) {
                playerView.outerControl();
                Logger.log(logTag, "execPlayer: " + playIndex + "," + playPosition);
                if (playMode == MODE_NORMAL) {
                    playerView.playSingleOrSeries(playIndex, playPosition);
                }
            }
        }
    }

    /**
     * actionType and focusId are set before the request, so onContentResult can use them to narrow
     * or index the returned list. contentId is set so the result's key check passes.
     */
    protected void playVideo(Video video, String actionType){
        this.actionType = actionType;
        this.focusId = video.getContentUUID();
        this.contentId = video.getContentId();
        presenter.getContent(contentId, true, actionType);

    }

    /**
     * Records contentId first, because onContentResult drops results whose id differs.
     */
    protected void getContent(String contentId, boolean hasDetailPage){
        this.contentId = contentId;
        presenter.getContent(contentId, hasDetailPage);
    }

    @Nullable
    protected View getContentView() {
        return contentView;
    }



    protected int getPlayIndex(){
        return playIndex;
    }
    public void setPlayIndex(int playIndex){
        this.playIndex = playIndex;
        Logger.log(logTag, "setPlayIndex: " + playIndex);
    }

    public void setPlayPosition(int playPosition){
        this.playPosition = playPosition;
        Logger.log(logTag, "setPlayPosition: " + playPosition);
    }

    /**
     * Sets the five topic-related public sensor properties to empty strings; onCreate calls this
     * once per fragment creation.
     */
    public void sendSensorPubData(){
        SensorDataSdk.getSensorTarget(getActivity()).setPubValue(new SensorDataSdk.PubData("topicID", ""),
                new SensorDataSdk.PubData("topicName", ""),
                new SensorDataSdk.PubData("topicPosition", ""),
                new SensorDataSdk.PubData("recommendPosition", ""),
                new SensorDataSdk.PubData("masterplateid", ""));
    }

    /**
     * Ignored after onDestroy. Content of type TX-CG or TX-TV is converted with ContentConverter
     * and sent to onItemTencentContentResult; any other type goes to renderContent with the same
     * index.
     */
    protected void dispatchContentResult(String contentId, Content content, int index) {
        if (destroyed) {
            return;
        }
        if (TextUtils.equals(content.getContentType(), "TX-CG") || TextUtils.equals(content.getContentType(), "TX-TV")) {
            onItemTencentContentResult(contentId, ContentConverter.toTencentContent(content), index);
        } else {
            renderContent(contentId, content, index);
        }
    }

    /**
     * index is the sub-content to start from; it is 0 unless OPEN_DETAILS found a match in
     * onContentResult.
     */
    protected abstract void renderContent(String contentId, Content content, int index);


    public void setActionUri(String actionUri) {
        this.actionUri = actionUri;
    }

    public void setOverrideClickListener(View.OnClickListener overrideClickListener) {
        this.overrideClickListener = overrideClickListener;
    }

    public void onNotice(@NonNull Context context, @NonNull String msg) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and its end call is the last step, so the whole
        // creation is measured.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        sendSensorPubData();
        // intentFocusId is read once, at creation, from the hosting activity's intent.
        if (getActivity() != null && getActivity().getIntent() != null) {
            intentFocusId = getActivity().getIntent().getStringExtra("focusId");
        }

        // page_focus_param holds a JSON string in the arguments; when it is absent or empty,
        // pageFocusParam stays null.
        if (getArguments() != null) {
            String data = getArguments().getString("page_focus_param");
            if (!TextUtils.isEmpty(data)) {
                pageFocusParam = JsonUtils.fromJson(data, PageFocusParam.class);
            }
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @SuppressLint("CheckResult")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.renrofen.plugin.special.fragment.BaseSpecialContentFragment", container);
        // The inflated view is kept in contentView and reused when the view is recreated, so the
        // presenter, intent extras and initContentViews are set up once per inflation; onDestroy
        // clears contentView.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            presenter = new ContentContract.ContentPresenter(contentView.getContext(), this);
            childUuid = getActivity().getIntent().getStringExtra("content_child_uuid");
            intentId = getActivity().getIntent().getStringExtra("id1");
            initContentViews(contentView);
        }


        View rootView = contentView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.renrofen.plugin.special.fragment.BaseSpecialContentFragment");
        return rootView;

    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.renrofen.plugin.special.fragment.BaseSpecialContentFragment", this);
        super.onStart();

        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.renrofen.plugin.special.fragment.BaseSpecialContentFragment");
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.renrofen.plugin.special.fragment.BaseSpecialContentFragment");
        super.onResume();

        // After a pause, which on TV devices releases the player, the player is rebuilt only if it
        // is missing or released. After onStop, lifecycleState is STATE_STOPPED, so the plain path
        // below is taken instead.
        if (lifecycleState == STATE_PAUSED) {
            if (canAutoPlay()) {
                if (playerView == null || playerView.isReleased()) {
                    execPlayer();
                    reloadPlayer();
                }
            }
            NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.renrofen.plugin.special.fragment.BaseSpecialContentFragment");
            return;
        }
        if(canAutoPlay()){
            execPlayer();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.renrofen.plugin.special.fragment.BaseSpecialContentFragment");
    }



    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this);
        super.onPause();
        lifecycleState = STATE_PAUSED;
        // On TV devices the player is released as soon as the fragment pauses; on other devices it
        // is kept until onStop.
        if (DeviceUtil.isTv()) {
            releasePlayer();
        }
    }



    @Override
    public void onStop() {
        // Released before super.onStop so the index and position are saved while the player is
        // still intact.
        releasePlayer();
        super.onStop();
        lifecycleState = STATE_STOPPED;
    }

    /**
     * Saves the current episode index and position before release and destroy. The view is then
     * detached and the field cleared even if it was already released, which lets attachPlayer
     * create a new one.
     */
    private void releasePlayer() {
        if (playerView != null && !playerView.isReleased()) {
            setPlayIndex(playerView.getIndex());
            setPlayPosition(playerView.getCurrentPosition());
            playerView.release();
            playerView.destroy();
        }

        if (playerView != null) {
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null) {
                parent.removeView(playerView);
            }
            playerView = null;
        }
    }



    /**
     * Called back by the player through the life callback; it stores the resume point unless play
     * is locked, so a locked subclass keeps its own index and position.
     */
    @Override
    public void onPlayerRelease(DefaultPlayerConfig config) {
        if (!playerView.isReleased()) {
            if (!isPlayLocked()) {
                setPlayIndex(playerView.getIndex());
                setPlayPosition(playerView.getCurrentPosition());
            }
        }
    }

    @Override
    public void onContentResult(@NonNull final String id, @Nullable Content data) {
        // Null results and results for an id other than the current contentId are dropped, so a
        // slow reply to an earlier request cannot replace the current content.
        if (data == null) {
            return;
        }
        if (!TextUtils.equals(contentId, id)) {
            return;
        }

        //outside call play
        int playIndex = 0;
        // Without a focusId, or with an action type other than the two handled below, the full
        // content is dispatched starting at index 0.
        if (!TextUtils.isEmpty(focusId)) {
            // OPEN_VIDEO narrows the list to the first sub-content whose id matches focusId and
            // re-serialises the content into subJson. The id used is the content ID, or the
            // program ID when the content ID is empty. If nothing matches, the full list is kept.
            // A null or empty list is passed on unchanged.
            if ("OPEN_VIDEO".equals(actionType)) {
                List<SubContent> subContents = data.getData();
                ArrayList<SubContent> newSubContents = new ArrayList<>();

                if (subContents!= null && subContents.size() > 0) {
                    for (SubContent subContent : subContents) {
                        if (TextUtils.equals(TextUtils.isEmpty(subContent.getContentID()) ? subContent.getProgramId() : subContent.getContentID(), focusId)) {
                            newSubContents.add(subContent);
                            break;
                        }
                    }
                    if (!newSubContents.isEmpty()) {
                        data.setData(newSubContents);
                        data.setSubJson(JsonUtils.toJson(data));
                    }
                }

                dispatchContentResult(id, data, 0);
            } else if ("OPEN_DETAILS".equals(actionType)) {
                List<SubContent> subContents = data.getData();
                if (subContents != null && subContents.size() > 0) {
                    for (SubContent subContent : subContents) {
                        if (TextUtils.equals(TextUtils.isEmpty(subContent.getContentID()) ? subContent.getProgramId() : subContent.getContentID(), focusId)) {
                            playIndex = subContents.indexOf(subContent);
                        }
                    }
                }
                dispatchContentResult(id, data, playIndex);
            } else {
                dispatchContentResult(id, data, 0);
            }
        } else {
            dispatchContentResult(id, data, 0);
        }
    }

    public abstract void onPageResult(ModelResult<ArrayList<Page>> result);

    @Override
    public void onSubContentResult(@NonNull final String id, @Nullable final ArrayList<SubContent> data) {

    }

    @Override
    public void onDestroy() {
        // destroyed is set here, so content dispatch and pending page callbacks stop touching
        // views.
        super.onDestroy();

        if (loginObserver != null) {
            // Removing the login observer stops login events from reaching this fragment after it
            // is destroyed.
            LoginUtil.removeLoginObserver(loginObserver);
            loginObserver = null;
        }

        destroyed = true;
        ViewGroup playerContainer = getPlayerContainer();
        if (playerContainer != null) {
            Logger.log("SpecialFragment", "onDestroy " + "clearDefaultConfig()");
            // clearDefaultConfig is given the container view, so this runs while
            // getPlayerContainer can still return it, before contentView is cleared below.
            DefaultPlayerStub.getInstance().clearDefaultConfig(playerContainer);
        } else {
            Logger.log("SpecialFragment", "onDestroy " + "clearDefaultConfig parentView=null");
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        contentView = null;
        RxBus.getInstance().removeObserver("update_video_play_info", videoPlayInfoSubject);
        videoPlayInfoSubject = null;
    }

    @Override
    public void onError(@NonNull Context context, String url, @Nullable String msg) {
        // The application context is used so the toast does not keep a reference to the fragment's
        // context.
        ToastUtils.showShortToast(context.getApplicationContext(), msg);
    }

    public void enterFullScreen() {

    }

    public boolean dispatchKeyEvent(KeyEvent event) {

        return false;
    }

    /**
     * When no page id is found, the top view is told there is no ad; loadTopPage then returns at
     * once for the empty id.
     */
    protected void loadTopPosition(TopView videoView, ModelResult<ArrayList<Page>> model) {
        String pageId = resolveTopPosPageId(model);
        Logger.i(logTag, "获取专题页顶部推荐位id:getTopPosViewPageId id=" + pageId);
        if (TextUtils.isEmpty(pageId)) {
            if (videoView != null) {
                videoView.setAdNull();
            }
        }
        loadTopPage(pageId, videoView);
    }

    private void loadTopPage(final String pageId, final TopView videoView) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        // Errors are ignored. On success the body is parsed before the liveness check, and the top
        // view is updated only while the activity is alive and the result reports ok.
        CmsRequests.getPage(pageId, new CmsResultCallback() {
            @Override
            public void onCmsError(long errorCode, String errorReason, String url) {
                if (!isActivityAlive()) {
                    return;
                }
            }

            @Override
            public void onCmsResult(String responseBody, long responseTime) {
                ModelResult<ArrayList<Page>> result = (ModelResult<ArrayList<Page>>) JsonUtils.fromJsonType(responseBody, new TypeToken<ModelResult<ArrayList<Page>>>() {
                }.getType());
                if (!isActivityAlive()) {
                    return;
                }

                if (result == null || !result.isOk()) {
                    return;
                }

                if (videoView != null) {
                    videoView.setPage(result.getData());
                }
            }
        });
    }

    /**
     * Looks up the page id in BootGuide entries, most specific first: the key for the content_uuid
     * argument, then the key for the model's classify value, then the key for all video types.
     * Example: with no entry for content_uuid X but an entry for classify Y, the Y entry is
     * returned. If none has a value, the result is an empty string.
     */
    private String resolveTopPosPageId(ModelResult<ArrayList<Page>> model) {

        String pageId = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String contentId = bundle.getString("content_uuid");
            if (!TextUtils.isEmpty(contentId)) {
                pageId = BootGuide.getBaseUrl(CONTENT_ID_KEY_PREFIX + contentId);

                if (!TextUtils.isEmpty(pageId)) {
                    return pageId;
                }
            }
        }

        if (model != null) {
            if (!TextUtils.isEmpty(model.getClassify())) {
                pageId = BootGuide.getBaseUrl(VIDEO_TYPE_KEY_PREFIX + model.getClassify());

                if (!TextUtils.isEmpty(pageId)) {
                    return pageId;
                }
            }
        }

        pageId = BootGuide.getBaseUrl(ALL_VIDEO_TYPE_KEY);

        if (!TextUtils.isEmpty(pageId)) {
            return pageId;
        }

        return "";
    }

    /**
     * Passes the program's focus id, or null when no program is given; the inline listener
     * forwards a result only while its key still equals contentId.
     */
    private void loadTencentPs(String columnId, Program item) {
        initTencentModel();
        tencentModel.getTencentPs(columnId, item != null ? item.getL_focusId() : null, (key, content, index) -> {
            if (TextUtils.equals(contentId, key)) {
                onItemTencentContentResult(key, content, index);
            }
        });
    }

    private void loadTencentProgram(String id) {
        initTencentModel();
        tencentModel.getTencentProgram(id, tencentListener);
    }

    /**
     * Empty input shows an error toast and sends no request. actionType is cleared so a later
     * onContentResult does not apply OPEN_VIDEO or OPEN_DETAILS handling left from an earlier
     * request.
     */
    protected void getSubContent(String data) {
        if (TextUtils.isEmpty(data)) {
            onError(getContext(), "", "播放ID不能为空");
            return;
        }
        actionType = null;
        presenter.getSubContent(data);
    }

    /**
     * For an item tagged with a string, the text after its first seven characters is taken as the
     * block id. A BlockView tagged custom gets its default focus; otherwise the cell tagged
     * cell_<blockId>_1 is focused. If either attempt fails, or the tag is not a string, the item
     * view takes focus itself.
     */
    private void focusView(View itemView) {
        Object tag = itemView.getTag();
        if (tag instanceof String) {
            String blockId = ((String) tag).substring(7);
            View view = itemView.findViewWithTag("custom");
            if (view instanceof BlockView) {
                if (((BlockView) view).requestDefaultFocus()) {
                    return;
                }
            } else {
                view = itemView.findViewWithTag("cell_" + blockId + "_1");
                if (view != null) {
                    if (view.requestFocus()) {
                        return;
                    }
                }
            }

        }

        itemView.requestFocus();
    }

    private void loadMaiduiduiPs(String homeId, Program item) {
        initMaiduiduiModel();
        maiduiduiModel.getMaiduiduiPs(homeId, item);
    }

    /**
     * Requires a content id, a program and the program's content type; otherwise an error toast is
     * shown and nothing is requested.
     */
    protected void loadProgram(String contentId, Program item){

        if(TextUtils.isEmpty(contentId) || item == null || TextUtils.isEmpty(item.getL_contentType())){
            onError(getContext(), "", "参数错误");
            return;
        }

        // Repeated calls for the same contentId within one second are dropped. Example: calls at 0
        // ms and 600 ms for the same id send one request, and a third call at 1200 ms is sent. A
        // different id is always accepted.
        if (TextUtils.equals(this.contentId, contentId) && (System.currentTimeMillis() - lastRequestTime) < 1000) {
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        // contentId is updated before dispatching, so the model listeners and onContentResult
        // accept results for this id.
        this.contentId = contentId;

        String contentType = item.getL_contentType();

        // Programs of type TX-PS, TX-PG and MDD-PS go to their own models. Any other type goes
        // through the presenter, and the program's action type, focus id and action URI are stored
        // first for onContentResult.
        if(TextUtils.equals("TX-PS", contentType)){
            loadTencentPs(item.getContentId(), item);
        } else if(TextUtils.equals("TX-PG", contentType)){
            loadTencentProgram(item.getContentId());
        } else if(TextUtils.equals("MDD-PS", contentType)){
            loadMaiduiduiPs(item.getContentId(), item);
        } else {
            actionType = item.getL_actionType();
            focusId = item.getL_focusId();
            actionUri = item.getL_actionUri();
            if(presenter != null){
                presenter.getContent(contentId, true, item.getL_contentType());
            }
        }
    }

    protected void loadContent(String contentId) {
        this.contentId = contentId;
        presenter.getContent(contentId, true);
    }

    /**
     * An empty id shows an error toast; otherwise actionType and contentId are stored before the
     * request so onContentResult accepts and handles the reply.
     */
    protected void playContent(String contentId, String contentType, String actionType) {
        if(TextUtils.isEmpty(contentId)){
            onError(getContext(), "", "播放ID不能为空");
            return;
        }
        this.actionType = actionType;
        this.contentId = contentId;
        presenter.getContent(contentId, true, contentType);
    }

    public void clearPlayCommands() {
        if(playerView != null){
            playerView.clearPlayCommandCache();
        }
    }

    /**
     * Maps the series fields onto a new Content: the series sub id becomes the content ID and the
     * column id becomes the UUID. Fields not set here keep Content's defaults.
     */
    public Content convertTencentContent(TencentContent content) {
        Content data = new Content();
        data.setContentID(content.seriessubId);
        data.setContentUUID(content.columnId);
        data.setContentType(content.contentType);
        data.setTitle(content.title);
        data.setVideoType(content.typeName);
        data.setVideoClass(content.subType);
        data.setDirector(content.director);
        data.setActors(content.leadingActor);
        data.setArea(content.areaName);
        data.setAirtime(content.year);
        data.setLanguage(content.language);
        data.setSeriesSum(content.episodeAll);
        return data;
    }

    /**
     * The sub-content variant uses the program id as the content ID and carries the episode and
     * tag fields instead of credits and area.
     */
    public Content convertTencentSubContent(TencentSubContent content){
        Content data = new Content();
        data.setContentID(content.programId);
        data.setContentUUID(content.columnId);
        data.setContentType(content.contentType);
        data.setTitle(content.title);
        data.setVideoType(content.typeName);
        data.setVideoClass(content.subType);
        data.setSeriesSum(content.episode);
        data.setTags(content.tag);

        return data;
    }

    /**
     * Empty by default; subclasses override it to show converted content. It is reached from
     * dispatchContentResult and from the TX-PS model listener.
     */
    public void onItemTencentContentResult(String key, TencentContent tencentContent, int position) {

    }



    @Override
    public void onTencentProgramResult(String key, TencentProgram tencentProgram) {
    }

    @Override
    public void onCmsError(String errorCode, String errorMsg) {
    }

    @Override
    public void onItemMaiduiduiContentResult(String key,@Nullable MaiduiduiContent maiduiduiContent, int position) {
    }

    @Override
    public void onLifeError(String code, String message) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
         NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName()); 
        super.setUserVisibleHint(isVisibleToUser);
    }
}
