/*
 * Builds a column page's head from a Builder and runs its small-window player. build inflates the
 * layout, wires clicks, creates the player and starts loadContent. The CMS result goes to
 * onContent, which fills the texts, buttons and subscribe state, reports to the page and then
 * posts startFirstPlay. startFirstPlay and play pick what plays and hand it to the player.
 * currentIndex, currentPosition and playingLive record what is playing, so the activity lifecycle
 * methods can release the player on stop and rebuild and resume it on resume.
 */
package com.renrofen.plugin.details.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.liverefresh.ColumnPageLiveRefresh;
import com.renrofen.liverefresh.LiveRefreshManager;
import com.renrofen.liverefresh.NoOpRefreshListener;
import com.renrofen.plugin.details.helper.LiveUrlsParser;
import com.renrofen.plugin.details.player.FullScreenChangeListener;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopCallback;
import com.renrofen.playerproxy.PlayerViewFactory;
import com.renrofen.uc.bean.ResultBean;
import com.renrofen.uc.service.common.UCCallback;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * The head of a column page: the content's title and description, its buttons and a small-window
 * player. It loads the content from the CMS, reports it, then plays it: the live stream while it
 * is on air (refreshing the live state), otherwise the episode asked for, or the one last watched.
 */
public class HeadPlayerView extends FrameLayout implements LockTopCallback {

    public interface ContentResultCallback {
        void onResult(Content content, String message);
    }

    public interface LiveListener {
        void onLiveWaiting();

        void onLiveEnd();

        void onLiveStart(int index);
    }

    /** A button shown by content: 2 subscribe, 3 pay, 4 pay tip. */
    public static class ViewItem {
        /**
         * id is a view id in the built layout; items whose view is missing from the layout are
         * skipped everywhere they are used.
         */
        final int id;
        final int type;

        public ViewItem(int id, int type) {
            this.id = id;
            this.type = type;
        }
    }

    public static class Builder {
        private final int layoutId;
        private final List<ViewItem> viewItems = new ArrayList<>();
        private int videoContainerId;
        private int fullScreenViewId;
        /**
         * Empty by default, so without setClickViewIds no view gets the shared button handler.
         */
        private int[] clickViewIds = new int[0];
        private String contentUuid;
        private String childUuid;
        private String focusId;
        private String fromPage;
        private String specialLookback;
        private ContentResultCallback contentResultCallback;
        private PlayerCallback playerCallback;
        private FullScreenChangeListener fullScreenChangeListener;
        private OnClickListener onClickListener;
        private LiveListener liveListener;
        private LiveStateListener liveStateListener;

        /**
         * Private: instances come from create, then chained setters, then HeadPlayerView.build.
         */
        private Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public static Builder create(int layoutId) {
            return new Builder(layoutId);
        }

        public Builder setViewItems(ViewItem... items) {
            // Appends, so calling it twice keeps both sets of items.
            Collections.addAll(viewItems, items);
            return this;
        }

        /** The standard ids of the head layouts; the setters after it may override them. */
        public Builder applyDefaults() {
            // applyDefaults overwrites any ids and fromPage set before it, so it should come first
            // in the chain.
            videoContainerId = R.id.video_container;
            fullScreenViewId = R.id.fullScreen;
            fromPage = "detail";
            return this;
        }

        public Builder setSpecialLookback(String specialLookback) {
            this.specialLookback = specialLookback;
            return this;
        }

        public Builder setVideoContainerId(int id) {
            this.videoContainerId = id;
            return this;
        }

        public Builder setFullScreenViewId(int id) {
            this.fullScreenViewId = id;
            return this;
        }

        public Builder setClickViewIds(int... ids) {
            // The array is stored as passed, not copied.
            this.clickViewIds = ids;
            return this;
        }

        public Builder setContentUuid(String contentUuid, String childUuid) {
            this.contentUuid = contentUuid;
            this.childUuid = childUuid;
            return this;
        }

        public Builder setFocusId(String focusId) {
            this.focusId = focusId;
            return this;
        }

        public Builder setFromPage(String fromPage) {
            this.fromPage = fromPage;
            return this;
        }

        public Builder setContentResultCallback(ContentResultCallback callback) {
            this.contentResultCallback = callback;
            return this;
        }

        public Builder setPlayerCallback(PlayerCallback callback) {
            this.playerCallback = callback;
            return this;
        }

        public Builder setFullScreenChangeListener(FullScreenChangeListener listener) {
            this.fullScreenChangeListener = listener;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setLiveListener(LiveListener listener) {
            this.liveListener = listener;
            return this;
        }

        public Builder setLiveStateListener(LiveStateListener listener) {
            this.liveStateListener = listener;
            return this;
        }
    }

    /** When true the first alternate source is played first; column pages turn it off. */
    public boolean firstAlternate = true;

    /**
     * Set by build; the layout ids, listeners, uuids and view items are all read from it
     * afterwards.
     */
    private Builder builder;
    private ViewGroup videoContainer;
    private VideoPlayerView playerView;
    private TopView topView;
    private Content content;
    private LiveInfo liveInfo;
    private ColumnPageLiveRefresh liveRefresh;
    /**
     * -1 until something is played; onActivityResume replays it only when it is 0 or more.
     */
    private int currentIndex = -1;
    /**
     * Start offset of the current play: set by play and overwritten by onActivityPause.
     */
    private int currentPosition;
    /**
     * True from playLive until the stream completes, the refresh reports the end, or a non-live
     * play starts. It decides whether onActivityResume restarts the live stream or an episode, and
     * whether a refresh starts live play.
     */
    private boolean playingLive;
    /**
     * Mirrors the last shown subscribe state, so toggleSubscribe knows which way to switch.
     */
    private boolean subscribed;
    private OnClickListener fullScreenPlayListener;

    public HeadPlayerView(Context context) {
        this(context, null);
    }

    public HeadPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void build(Builder builder) {
        this.builder = builder;
        // removeAllViews lets build run again with another builder without stacking layouts.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(builder.layoutId, this, true);
        videoContainer = findViewById(builder.videoContainerId);
        // The top view is found by tag; in layouts without it, topView stays null and the later
        // null checks skip it.
        topView = findViewWithTag("top_view");
        for (int id : builder.clickViewIds) {
            View view = findViewById(id);
            if (view != null) {
                // All listed ids share onButtonClick, which sends the full-screen id to its own
                // listener.
                view.setOnClickListener(v -> onButtonClick(v));
            }
        }
        for (ViewItem item : builder.viewItems) {
            View view = findViewById(item.id);
            if (view != null) {
                // Items start hidden until onContent decides their visibility from the loaded
                // content.
                view.setVisibility(GONE);
                if (item.type == 2) {
                    // Subscribe items get their own handler; if the same id is also in
                    // clickViewIds, this listener replaces the shared one, because a view keeps
                    // only its last click listener.
                    view.setOnClickListener(v -> toggleSubscribe());
                }
            }
        }
        // The player is created before the content request, so it already exists when
        // startFirstPlay runs.
        prepareMediaPlayer();
        loadContent();
        // The page opens with the focus on 全屏.
        requestFullScreenButtonFocus();
    }

    private void onButtonClick(View v) {
        // The full-screen button goes to fullScreenPlayListener only when one is set; otherwise it
        // falls through to the builder's listener like the other buttons.
        if (v.getId() == builder.fullScreenViewId && fullScreenPlayListener != null) {
            fullScreenPlayListener.onClick(v);
        } else if (builder.onClickListener != null) {
            builder.onClickListener.onClick(v);
        }
    }

    private void loadContent() {
        // Without a content uuid nothing loads, and the content result callback is not called.
        if (TextUtils.isEmpty(builder.contentUuid)) {
            return;
        }
        CmsRequests.getContent(builder.contentUuid, false, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long time) {
                ModelResult<Content> result = JsonUtils.fromJsonType(json, new TypeToken<ModelResult<Content>>() {
                }.getType());
                // Null or unparsable JSON yields a null result, which is reported as a failure
                // with a null message.
                if (result != null && result.isOk() && result.getData() != null) {
                    onContent(result.getData());
                } else {
                    report(null, result != null ? result.getErrorMessage() : null);
                }
            }

            @Override
            public void onCmsError(long code, @Nullable String message, @Nullable String detail) {
                report(null, message);
            }
        });
    }

    private void report(Content content, String message) {
        if (builder.contentResultCallback != null) {
            builder.contentResultCallback.onResult(content, message);
        }
    }

    private void onContent(Content content) {
        this.content = content;
        setText(R.id.title, content.getTitle());
        setText(R.id.description, content.getDescription());
        for (ViewItem item : builder.viewItems) {
            View view = findViewById(item.id);
            if (view != null) {
                // paid is true for any VIP flag other than empty or "0"; type-2 items are shown
                // either way, the others only for paid content.
                boolean paid = !TextUtils.isEmpty(content.getVipFlag()) && !"0".equals(content.getVipFlag());
                view.setVisibility(item.type == 2 || paid ? VISIBLE : GONE);
            }
        }
        if (topView != null) {
            topView.setData(content);
        }
        // The UI update is posted so that it runs on the view's thread; the content counts as
        // subscribed if any returned entry has its content ID.
        UserCenterService.INSTANCE.getSubscribe(beans -> post(() -> {
            boolean found = false;
            for (int i = 0; beans != null && i < beans.size(); i++) {
                found |= TextUtils.equals(content.getContentID(), beans.get(i).getContentId());
            }
            setSubscribed(found);
        }));
        report(content, null);
        // The page inserts its review and live entries while handling the result, so the first
        // play is chosen after that.
        post(this::startFirstPlay);
    }

    /** Shows the subscribe state on the type-2 items: 已订阅 or 订阅. */
    private void setSubscribed(boolean on) {
        subscribed = on;
        for (ViewItem item : builder.viewItems) {
            if (item.type == 2) {
                setText(item.id, on ? "已订阅" : "订阅");
            }
        }
    }

    /** A type-2 item's click: subscribes the content (the user's subscriptions), or unsubscribes it. */
    private void toggleSubscribe() {
        if (content == null) {
            return;
        }
        // target is fixed before the request, so the toast and the state set on success describe
        // the action that was attempted.
        final boolean target = !subscribed;
        UCCallback callback = new UCCallback() {
            @Override
            public void onFailed(@NonNull ResultBean result) {
                // On failure the old state stays; only a toast is shown.
                post(() -> ToastUtils.showShortToast(getContext(), target ? "订阅失败" : "取消订阅失败"));
            }

            @Override
            public void onSuccess(@Nullable String result) {
                post(() -> {
                    setSubscribed(target);
                    ToastUtils.showShortToast(getContext(), target ? "订阅成功" : "取消订阅成功");
                });
            }
        };
        if (target) {
            UserCenterService.INSTANCE.addSubscribe(content, callback);
        } else {
            UserCenterService.INSTANCE.removeSubscribe(content, callback);
        }
    }

    private void setText(int id, String text) {
        View view = findViewById(id);
        // Ids that are missing or do not belong to a TextView are ignored.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private void startFirstPlay() {
        if (content == null) {
            return;
        }
        // Content with live parameters gets a LiveInfo and a refresh whether or not it is on air
        // now, so a later start or end is still reported.
        if (content.getLiveParam() != null && !content.getLiveParam().isEmpty()) {
            liveInfo = new LiveInfo(content);
            liveInfo.multiplePerspectivesList = new LiveUrlsParser().parse(content);
            startLiveRefresh();
            // While on air, live play wins over any requested episode.
            if (liveInfo.isLiveTime()) {
                notifyLiveStart();
                return;
            }
            // Before the start, the page is told it is waiting, and the method falls through to
            // pick an episode to play meanwhile.
            if (builder.liveListener != null && liveInfo.isLiveUnStart()) {
                builder.liveListener.onLiveWaiting();
            }
        }
        List<SubContent> list = content.getCopyData();
        // focusId is tried first, then childUuid; each may match either a sub-content's UUID or
        // its ID.
        int index = indexOf(list, builder.focusId);
        if (index < 0) {
            index = indexOf(list, builder.childUuid);
        }
        if (index >= 0) {
            play(index, 0, true);
            return;
        }
        // With no match, watch history picks the entry. historyIndex counts from the series, so
        // skipNum shifts it past the review entries at the front, and a negative index counts as
        // 0. Example: with skipNum 2 and historyIndex 3, list entry 5 plays from the saved
        // position.
        UserCenterService.INSTANCE.getContentState(content, 0, (historyIndex, position) ->
                post(() -> play(Math.max(0, historyIndex) + content.getSkipNum(), position, true)));
    }

    private static int indexOf(List<SubContent> list, String id) {
        // Returns the first match; a null list or an empty id gives -1.
        if (list == null || TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(id, list.get(i).getContentUUID()) || TextUtils.equals(id, list.get(i).getContentID())) {
                return i;
            }
        }
        return -1;
    }

    private void notifyLiveStart() {
        // The camera view already stored in liveInfo is played, so a view picked earlier is kept.
        int index = liveInfo.multiplePerspectivesIndex;
        if (builder.liveListener != null) {
            builder.liveListener.onLiveStart(index);
        }
        if (builder.liveStateListener != null) {
            builder.liveStateListener.onStateChanged(LiveState.LIVING);
        }
        playLive(index);
    }

    private void startLiveRefresh() {
        liveRefresh = new ColumnPageLiveRefresh(liveInfo, content.getContentID());
        liveRefresh.addListener(new NoOpRefreshListener() {
            @Override
            public void onRefreshed() {
                // A refresh while not playing live starts live play, so a stream that was waiting
                // begins by itself; when already live, only the state listener hears of it.
                if (!playingLive) {
                    notifyLiveStart();
                }
                if (builder.liveStateListener != null) {
                    builder.liveStateListener.onRefresh();
                }
            }

            @Override
            public void onFinished() {
                // At the end of a live stream the flag clears, but nothing else is played here;
                // the listeners decide what comes next.
                playingLive = false;
                if (builder.liveListener != null) {
                    builder.liveListener.onLiveEnd();
                }
                if (builder.liveStateListener != null) {
                    builder.liveStateListener.onStateChanged(LiveState.OVER);
                }
            }
        });
        // The refresh is registered with the shared manager; onActivityStop cancels it only when
        // the activity is finishing.
        LiveRefreshManager.getInstance().startRefresh(liveInfo, liveRefresh);
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    /**
     * Plays entry {@code index} of the page's play list: the live entry plays the current camera
     * view, review entries play on their own, episodes play as part of the series.
     */
    public void play(int index, int position, boolean resume) {
        if (content == null || playerView == null) {
            return;
        }
        List<SubContent> list = content.getCopyData();
        // A missing list or an out-of-range index does nothing and keeps the previous
        // currentIndex.
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }
        currentIndex = index;
        // With resume false, play starts at 0 whatever position is passed.
        currentPosition = resume ? position : 0;
        // A live entry in the list plays the live stream instead; currentIndex still points at
        // that entry.
        if (list.get(index).getLiving()) {
            playLive(liveInfo != null ? liveInfo.multiplePerspectivesIndex : 0);
            return;
        }
        playingLive = false;
        playerView.beginChange();
        int skip = content.getSkipNum();
        // Entries before skipNum are reviews, and from skipNum on they map to series episodes.
        // Example: with skipNum 2, index 4 plays series episode 2.
        if (index >= skip) {
            playerView.setSeriesInfo(content);
            playerView.playSingleOrSeries(index - skip, currentPosition);
        } else {
            // A review plays from a JSON round-trip copy whose data is only this entry, so the
            // page's content and its list keep all their entries.
            Content review = JsonUtils.fromJson(JsonUtils.toJson(content), Content.class);
            review.setData(new ArrayList<>(Collections.singletonList(list.get(index))));
            playerView.setSeriesInfo(review);
            playerView.playSingleOrSeries(0, currentPosition);
        }
    }

    public void replay() {
        if (content != null) {
            // Starts the first series episode from the beginning, past any reviews.
            play(content.getSkipNum(), 0, false);
        }
    }

    public void playLive(int index) {
        if (liveInfo == null || playerView == null) {
            return;
        }
        playingLive = true;
        // The camera index is stored before playing, so notifyLiveStart and onActivityResume later
        // replay the same view.
        liveInfo.multiplePerspectivesIndex = index;
        playerView.playLive(liveInfo, false, new com.renrofen.libs.callback.LiveListener() {
            @Override
            public void onTimeChange(String current, String total) {
            }

            @Override
            public void onMultipleChange(int multiple) {
                // Camera changes made inside the player are passed on to the state listener.
                if (builder.liveStateListener != null) {
                    builder.liveStateListener.onSelected(multiple);
                }
            }

            @Override
            public void onLiveError(String business, String errorMsg) {
            }

            @Override
            public void onComplete() {
                playingLive = false;
            }
        });
    }

    public void playTencentHighlight(TencentContent tencentContent, int index) {
        if (playerView != null && tencentContent != null) {
            // Highlights count as non-live, so a resume or a refresh does not switch back to the
            // live stream.
            playingLive = false;
            playerView.playTencentHighlight(tencentContent, index, builder.playerCallback);
        }
    }

    public void setCurrentPlayIndex(String id, int index) {
        // Only records the index that onActivityResume replays; nothing is played here.
        currentIndex = index;
    }

    /** Builds the small-window player if there is none, or if the last one was released. */
    public void prepareMediaPlayer() {
        if (videoContainer == null || builder == null) {
            return;
        }
        // A player that has not been released is reused, so repeated calls keep the same instance.
        if (playerView != null && !playerView.isReleased()) {
            return;
        }
        // A released player is destroyed and detached before a new one takes its place.
        if (playerView != null) {
            playerView.destroy();
            videoContainer.removeView(playerView);
        }
        playerView = PlayerViewFactory.create(videoContainer, getContext());
        // The view is added only if the factory returned it without a parent, since adding a view
        // that already has a parent would throw.
        if (playerView.getParent() == null) {
            videoContainer.addView(playerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Each new player gets the callback and click wiring again.
        playerView.setPlayerCallback(builder.playerCallback);
        playerView.setOnClickListener(v -> {
            if (builder.playerCallback != null) {
                builder.playerCallback.onPlayerClick(playerView);
            }
        });
    }

    public void releasePlayer() {
        if (playerView != null && !playerView.isReleased()) {
            playerView.release();
        }
    }

    public void onActivityResume() {
        prepareMediaPlayer();
        // Nothing restarts before the content has loaded, or while the player is already playing
        // content or an ad.
        if (content == null || playerView == null || playerView.isPlaying() || playerView.isADPlaying()) {
            return;
        }
        if (playingLive) {
            playLive(liveInfo.multiplePerspectivesIndex);
        } else if (currentIndex >= 0) {
            // The player's own position is used while it reports one above 0; otherwise the
            // position saved by onActivityPause is used.
            play(currentIndex, playerView.getCurrentPosition() > 0 ? playerView.getCurrentPosition() : currentPosition, true);
        }
    }

    public void onActivityPause() {
        if (playerView != null) {
            // Saved here because onActivityStop releases the player, and the next resume needs
            // this position.
            currentPosition = playerView.getCurrentPosition();
        }
    }

    public void onActivityStop() {
        releasePlayer();
        // The live refresh survives a plain stop so that a return can pick it up; it is cancelled
        // only when the activity is finishing.
        if (liveInfo != null && getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            LiveRefreshManager.getInstance().cancelRefresh(liveInfo);
        }
    }

    public void clearPlayCommandCache() {
        if (playerView != null) {
            playerView.clearPlayCommandCache();
        }
    }

    public void enterFullScreen(Activity activity, boolean bringFront) {
        if (playerView != null) {
            playerView.enterFullScreen(activity, bringFront);
            // The full-screen listener is told only when a player exists to enter full screen.
            if (builder.fullScreenChangeListener != null) {
                builder.fullScreenChangeListener.onFullScreenChange(true);
            }
        }
    }

    public boolean isFullScreen() {
        return playerView != null && playerView.isFullScreen();
    }

    public boolean interruptKeyEvent(KeyEvent event) {
        // Keys go to the player first; true means the player consumed the key.
        return playerView != null && playerView.dispatchKeyEvent(event);
    }

    public void setFullScreenOnClickPlayListener(OnClickListener listener) {
        this.fullScreenPlayListener = listener;
    }

    public View findViewUseId(int id) {
        return findViewById(id);
    }

    public TopView getTopView() {
        return topView;
    }

    public View getLogoView() {
        return topView != null ? topView.getLogoView() : null;
    }

    public void requestFullScreenButtonFocus() {
        View view = builder != null ? findViewById(builder.fullScreenViewId) : null;
        if (view != null) {
            view.requestFocus();
        }
    }

    public void requestPlayerFocus() {
        requestPlayerViewFocus();
    }

    public void requestPlayerViewFocus() {
        if (playerView != null) {
            playerView.requestFocus();
        }
    }

    @Override
    public boolean isCanLockTop() {
        // Locking to the top is allowed only when a player exists and is in the small window.
        return playerView != null && !isFullScreen();
    }

    @Override
    public void lockTop() {
        // INVISIBLE, unlike GONE, keeps the head's space in the layout while the lock-top view is
        // shown.
        setVisibility(INVISIBLE);
    }

    @Override
    public void recover() {
        setVisibility(VISIBLE);
    }

    @Override
    public void setLockTopView(DetailBaseLockTopView detailBaseLockTopView) {
        // Passes the loaded content, which is still null if the CMS result has not arrived.
        detailBaseLockTopView.setData(content);
    }
}
