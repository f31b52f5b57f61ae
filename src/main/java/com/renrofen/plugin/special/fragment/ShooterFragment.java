/*
 * Runs a special-topic page that pairs an embedded video player with a vertical list of program
 * posters. Page data arrives in onPageResult, and restoreSelection fills the adapter and picks the
 * starting item. A click records the position, picks playMode 0, 1 or 2 from the program's content
 * type and calls loadProgram; playback then starts from renderContent or one of the two
 * item-content callbacks. playMode, playIndex and the three cached content objects are shared by
 * attachPlayer, programChange and the login observer, so each can restart the current source.
 * dispatchKeyEvent moves focus by hand among the top bar, the player and the list.
 */
package com.renrofen.plugin.special.fragment;

import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.core.log.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.special.model.MaiduiduiModel;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.plugin.special.textstyle.VipBadgeHelper;
import com.renrofen.plugin.special.views.custom.CurrentPlayImageViewWorldCup;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.FocusManager;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.plugin.mainpage.R;

/**
 * 神枪手专题页
 * */
public class ShooterFragment extends BaseSpecialContentFragment implements PlayerCallback, AdapterListen<Program>, TencentModel.TencentContentResultListener, MaiduiduiModel.MaiduiduiContentResultListener {

    private NewTvRecycleView recyclerView;
    private FrameLayout playerContainer;
    private TopView topView;

    /**
     * Null until onPageResult runs and nulled again in onDetach; restoreSelection returns early
     * while it is null.
     */
    private ModelResult<ArrayList<Page>> pageResult;
    /**
     * The arrows start hidden and are passed to the list as direction indicators only when the
     * right key moves focus into the list; other focus moves detach them again.
     */
    private View downArrow;
    private View upArrow;
    /**
     * Refreshed on every key-down before any focus change, so each key branch tests where focus
     * was when the key was pressed.
     */
    private View focusedView;

    /**
     * Adapter position of the last clicked item; getPlayIndex returns it, and it is reset to 0
     * when allPlayComplete wraps the list.
     */
    private int selectedIndex = 0;
    /**
     * Last content loaded for each play mode; these stay set across mode switches, and only the
     * one that matches playMode is replayed.
     */
    private Content content;
    private TencentContent tencentContent;
    private MaiduiduiContent maiduiduiContent;
    private Boolean isAutoPlay = true;

    /**
     * True only while playMode is 1, i.e. after playProgram saw a content type containing "tx".
     */
    @Override
    public boolean isSpecialMode() {
        return playMode == 1;
    }

    @Override
    public void renderContent(String tag, @Nullable Content content, int playIndex) {
        // A null result is ignored and leaves the previous content and playback in place.
        if (content != null) {
            this.content = content;
            Logger.e("info", content.toString());
            if (playerView != null) {
                playerView.setSeriesInfo(JsonUtils.toJson(content));
                // A newly rendered series always starts at position 0, unlike attachPlayer, which
                // resumes at playPosition.
                playerView.playSingleOrSeries(playIndex, 0);
            }
        }
    }

    @Override
    protected int getPlayIndex() {
        return selectedIndex;
    }

    /**
     * Sets this fragment as player callback, then restarts whichever cached content matches
     * playMode, resuming at playIndex and playPosition.
     */
    @Override
    protected void attachPlayer() {
        super.attachPlayer();
        if (playerView != null) {
            playerView.setPlayerCallback(this);
            playerView.outerControl();
            playerView.registerScreenListener(new ScreenListener() {
                @Override
                public void enterFullScreen() {

                }

                @Override
                public void exitFullScreen(boolean isFull) {

                }
            });

            // When the cached content for the current mode is null, nothing plays here; the
            // content callbacks start playback once loading ends.
            if (playMode == 1 && tencentContent != null) {
                playerView.playTencentVideo(tencentContent, playIndex, playPosition, false, this);
            } else if (playMode == 2 && maiduiduiContent != null) {
                playerView.playMaiduiduiVideo(maiduiduiContent, playIndex, playPosition, false, this);
            } else if (playMode == 0 && content != null) {
                // Only mode 0 honours the window-player switch; modes 1 and 2 start even when
                // small-window playback is disabled.
                if (SystemConfig.getDmlCenter().isWindowPlayerDisabled()){
                    return;
                }
                playerView.setSeriesInfo(JsonUtils.toJson(content));
                playerView.playSingleOrSeries(playIndex, playPosition);
            }
        }
    }

    /**
     * Returns without effect when the player or program is missing, so playMode and the loaded
     * program stay as they were.
     */
    private void playProgram(Program program) {
        if (playerView == null || program == null) {
            return;
        }
        // beginChange is called before playMode changes and before the new program is loaded.
        playerView.beginChange();
        String mark = program.getL_contentType();
        // The "tx" test runs first, so a type containing both markers gives mode 1; for example
        // "TX_Clip" lowercases to "tx_clip" and gives 1, "MDD" gives 2, and a null or empty type
        // gives 0.
        if (!TextUtils.isEmpty(mark) && mark.toLowerCase().contains("tx")) {
            playMode = 1;
        } else if (!TextUtils.isEmpty(mark) && mark.toLowerCase().contains("mdd")) {
            playMode = 2;
        } else {
            playMode = 0;
        }
        String uuId = program.getL_id();
        loadProgram(uuId, program);
    }

    /**
     * Called from both onPageResult and initContentViews because either may run first; the guard
     * waits until both the data and the adapter exist.
     */
    private void restoreSelection() {
        if (pageResult == null || pageResult.getData() == null || pageResult.getData().isEmpty() || recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        ArrayList<Page> pages = pageResult.getData();
        // Only the first page's programs feed the list; later pages are ignored.
        Page mRightPage = pages.get(0);
        if (mRightPage == null) {
            return;
        }
        List<Program> programs = mRightPage.getPrograms();
        if (programs == null) {
            return;
        }

        // Starts at 0, so with no default-focus item and no childUuid match the first item is
        // selected.
        int index = 0;
        for (Program program : programs) {
            // A default-focus flag sets the index but scanning goes on, so a later flagged item or
            // a childUuid match overrides it; for example A(flag 1), B, C(id = childUuid) gives
            // index 2.
            if (program.getDefaultFocus() == 1) {
                index = programs.indexOf(program);
            }
            if (TextUtils.equals(program.getL_id(), childUuid)) {
                index = programs.indexOf(program);
                // A childUuid match stops the loop, so it always beats any default-focus item
                // after it.
                break;
            }
        }
        ((ProgramAdapter) recyclerView.getAdapter()).setPrograms(programs).notifyDataSetChanged();
        recyclerView.setSelectedIndex(index);
    }


    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
        this.pageResult = result;
        restoreSelection();
    }

    @Override
    public boolean canAutoPlay() {
        return true;
    }

    /**
     * Moves the list selection one item forward; after the last item it resets selectedIndex and
     * playIndex to 0 and returns to the top.
     */
    @Override
    public void allPlayComplete(boolean isPlaying, String message, VideoPlayer videoPlayer) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ProgramAdapter adapter = (ProgramAdapter) recyclerView.getAdapter();
            int mIndex = adapter.getSelectedIndex() + 1;
            // For example, with 5 items and selection 4, mIndex becomes 5, which is not below 5,
            // so the wrap branch runs.
            if (mIndex < adapter.getItemCount()) {
                recyclerView.setSelectedIndex(mIndex);
            } else if (mIndex >= adapter.getItemCount()) {
                selectedIndex = 0;
                playIndex = 0;
                recyclerView.setSelectedIndex(selectedIndex);
                // The scroll is posted 300 ms later, and selectedIndex is read when it runs, so a
                // click in between changes the target row.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(selectedIndex);
                    }
                }, 300);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shooter_layout;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    /**
     * Order matters: the views and adapter must exist before attachPlayer and restoreSelection,
     * which use playerContainer and the adapter.
     */
    @Override
    protected void initContentViews(View contentView) {
        needFocus = true;
        recyclerView = contentView.findViewById(R.id.shooter_recycle);
        upArrow = contentView.findViewById(R.id.shooter_up);
        downArrow = contentView.findViewById(R.id.shooter_down);
        playerContainer = contentView.findViewById(R.id.video_player_rl);
        topView = contentView.findViewById(R.id.top_view);
        upArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.GONE);

        // The same dimensions drive the gap between items and the end margin of the vertical list.
        int itemMargin = contentView.getContext().getResources().getDimensionPixelOffset(R.dimen.width_48px);
        int endMargin = contentView.getContext().getResources().getDimensionPixelOffset(R.dimen.height_48px);
        recyclerView.setDirection(LinearLayoutManager.VERTICAL, itemMargin, endMargin);
        ProgramAdapter adapter = new ProgramAdapter(recyclerView, this);
        recyclerView.setItemAnimator(null);
        recyclerView.setAlign(2);
        recyclerView.setNewTvAdapter(adapter);
        recyclerView.setAutoUpdateMargin(true);
        recyclerView.setDirIndicator(null, null);
        attachPlayer();
        if (playerView != null) {
            // The player takes initial focus, so the first key press starts from the player
            // branches in dispatchKeyEvent.
            playerView.requestFocus();
        }
        restoreSelection();
        // pageResult may still be null here when the page data has not yet arrived.
        loadTopPosition(topView, pageResult);
    }

    /**
     * Only key-down events are routed by hand; key-up and other actions go straight to the
     * superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getContentView() != null) {
                focusedView = getContentView().findFocus();
            }
            // Left is always consumed: inside the top bar it moves to the next view on the left,
            // or stays put at the edge; anywhere else it sends focus to the player and detaches
            // the arrows.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (topView != null && topView.hasFocus()) {
                    View leftView = FocusFinder.getInstance().findNextFocus(topView, topView.findFocus(), View.FOCUS_LEFT);
                    if (leftView == null) {
                        return true;
                    } else {
                        leftView.requestFocus();
                    }
                    return true;
                }
                if (recyclerView != null) {
                    recyclerView.setDirIndicator(null, null);
                }
                if (focusedView instanceof VideoPlayerView) {
                    return true;
                }
                if (playerView != null) {
                    playerView.requestFocus();
                }
                return true;
            }
            // Up moves from the player to the top bar and is swallowed in the top bar; from the
            // list it goes to the superclass, so the list handles it.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (focusedView instanceof VideoPlayerView) {
                    if (topView != null) {
                        topView.requestFocus();
                        if (recyclerView != null) {
                            recyclerView.setDirIndicator(null, null);
                        }
                    }
                    return true;
                }
                if (topView != null && topView.hasFocus()) {
                    if (recyclerView != null) {
                        recyclerView.setDirIndicator(null, null);
                    }
                    return true;
                }
            }
            // Right is always consumed: from the player or the right edge of the top bar it enters
            // the list at its default item and attaches the arrows.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (focusedView instanceof VideoPlayerView) {
                    if (recyclerView != null) {
                        recyclerView.requestDefaultFocus();
                        recyclerView.setDirIndicator(upArrow, downArrow);
                        return true;
                    }
                }

                if (topView != null && topView.hasFocus()) {
                    View rightView = FocusFinder.getInstance().findNextFocus(topView, topView.findFocus(), View.FOCUS_RIGHT);
                    if (rightView == null) {
                        if (recyclerView != null) {
                            recyclerView.requestDefaultFocus();
                            recyclerView.setDirIndicator(upArrow, downArrow);
                            return true;
                        }
                    } else {
                        rightView.requestFocus();
                    }
                    return true;
                }
                return true;
            }

            // Down moves from the top bar to the player and is swallowed at the player; from the
            // list it falls through to the superclass.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (topView != null && topView.hasFocus()) {
                    if (playerView != null) {
                        playerView.requestFocus();
                        if (recyclerView != null) {
                            recyclerView.setDirIndicator(null, null);
                        }
                        return true;
                    }

                }
                if (focusedView instanceof VideoPlayerView) {
                    return true;
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replays only the mode 0 content from position 0, whatever the current playMode, using
     * playIndex as the episode.
     */
    @Override
    public void programChange() {
        playerView.setSeriesInfo(JsonUtils.toJson(content));
        playerView.playSingleOrSeries(playIndex, 0);
    }

    /**
     * The per-item focus effect comes from FocusManager: focusIn on gain, focusOut on loss.
     */
    @Override
    public void onFocusChange(View view, int position, boolean itemViewIsGetFocus, boolean hasFocus, Program program, List<Program> data) {
        if (itemViewIsGetFocus) {
            FocusManager.getInstance().focusIn(view);
        } else {
            FocusManager.getInstance().focusOut(view);
        }
    }

    /**
     * The first click of this fragment's life is not reported; each later click reports a 1-based
     * position, so adapter position 0 is sent as "1".
     */
    private int clickCount = 0;

    @Override
    public void onItemClick(Program program, int position) {
        selectedIndex = position;
        if (clickCount > 0) {
            SensorDetailViewLog.uploadSpecialSubjectClickWithPosition(getContext(), program, String.valueOf(position + 1));
        }
        clickCount++;
        playProgram(program);
    }

    /**
     * Holds the poster and the VIP corner badge views of one list row.
     */
    private static class ItemViewHolder extends NewTvViewHolder {

        CurrentPlayImageViewWorldCup poster;
        ImageView corner;

        ItemViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.shooter_poster);
            corner = itemView.findViewById(R.id.corner);
        }

        void focusAndClick() {
            itemView.requestFocus();
            itemView.performClick();
        }
    }

    /**
     * Keeps the list given to setPrograms by reference, so the list that restoreSelection passes
     * in is what the adapter shows.
     */
    private static class ProgramAdapter extends NewTvAdapter<Program, ItemViewHolder> {

        private List<Program> programs;

        @Override
        protected int getFocusDrawableID() {
            return R.drawable.player_bg_hasfocus;
        }

        @Override
        protected int getItemFocusID() {
            return R.id.focus_layout;
        }

        ProgramAdapter(RecyclerView recyclerView, AdapterListen<Program> listener) {
            super(recyclerView, listener, true);
        }

        /**
         * Null data binds nothing, so the row keeps whatever image and badge it showed before.
         */
        @Override
        protected void onBind(Program data, ItemViewHolder viewHolder, boolean hasFocus) {
            int position = viewHolder.getAdapterPosition();
            if (data != null) {
                VipBadgeHelper.showVipBadge(viewHolder.corner, data.getVipFlag());
                viewHolder.poster.setFocusState(hasFocus, false);
                // Loads the program image into the poster with rounded corners.
                ImageLoader.loadImage(new IImageLoader.Builder(viewHolder.poster, MainPageHelper.getContext(), data.getImg())
                        .setHasCorner(true));
            }
        }

        /**
         * Returns null rather than throwing for a negative index, an index past the end, or no
         * list set.
         */
        private Program getProgramAt(int index) {
            if (programs == null || index < 0 || programs.size() <= index) return null;
            return programs.get(index);
        }

        /**
         * Both view-holder factories inflate the same row layout, so rows look the same whichever
         * path builds them.
         */
        @Override
        protected ItemViewHolder createViewHolder(int itemType, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shooter_item_layout, parent, false);
            return new ItemViewHolder(view);
        }

        ProgramAdapter setPrograms(List<Program> programs) {
            this.programs = programs;
            return this;
        }

        /**
         * Reports 0 until setPrograms has been called with a non-null list.
         */
        @Override
        public int getItemCount() {
            return programs != null ? programs.size() : 0;
        }

        @Override
        public List<Program> getData() {
            return programs;
        }


        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shooter_item_layout, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Caches the mode 1 content so attachPlayer and the login callbacks can replay it; a fresh
     * result always starts at position 0.
     */
    @Override
    public void onItemTencentContentResult(String tag, TencentContent content, int playIndex) {
        if (content != null) {
            this.tencentContent = content;
            if (playerView != null) {
                playerView.playTencentVideo(content, playIndex, 0, false, this);
            }
        }
    }

    @Override
    public void onTencentProgramResult(String tag, TencentProgram content) {

    }

    /**
     * Caches the mode 2 content in the same way and starts it at position 0; a null result is
     * ignored.
     */
    @Override
    public void onItemMaiduiduiContentResult(String tag, MaiduiduiContent content, int playIndex) {
        if (content != null) {
            this.maiduiduiContent = content;
            if (playerView != null) {
                playerView.playMaiduiduiVideo(content, playIndex, 0, false, this);
            }
        }

    }

    /**
     * Nulls the list, page data and focus snapshot; the cached content objects and playMode stay
     * set.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        recyclerView = null;
        pageResult = null;
        focusedView = null;
    }

    /**
     * The first argument is stored as playIndex, which attachPlayer, programChange and the login
     * replays use as the episode to start.
     */
    @Override
    public void onEpisodeChange(int total, int position) {
        playIndex = total;
    }

    @Override
    public void onPlayerClick(VideoPlayer player) {
        player.enterFullScreen(getActivity(), false);
    }

    /**
     * The observer is built once per fragment, so repeated resumes do not add more login
     * observers.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {

                @Override
                public void onLoginComplete() {
                    if (playerView != null) {
                        if (playMode == 0 && content != null) {
                            playerView.setSeriesInfo(JsonUtils.toJson(content));
                            playerView.playSingleOrSeries(playIndex, 0);
                        } else if (playMode == 1 && tencentContent != null) {
                            playerView.playTencentVideo(tencentContent, playIndex, playPosition, false, ShooterFragment.this);
                        } else if (playMode == 2 && maiduiduiContent != null) {
                            playerView.playMaiduiduiVideo(maiduiduiContent, playIndex, playPosition, false, ShooterFragment.this);
                        }
                    }
                    if (topView != null) {
                        topView.addInfoChangeListener(null);
                    }
                }

                @Override
                public void onLoginStart() {
                    if (topView != null) {
                        topView.addInfoChangeListener(new TopView.UserInfoChangeListener() {
                            @Override
                            public void onUserInfoChange() {
                                if (playerView != null) {
                                    if (playMode == 0 && content != null) {
                                        playerView.setSeriesInfo(JsonUtils.toJson(content));
                                        playerView.playSingleOrSeries(playIndex, 0);
                                    } else if (playMode == 1 && tencentContent != null) {
                                        playerView.playTencentVideo(tencentContent, playIndex, playPosition, false, ShooterFragment.this);
                                    } else if (playMode == 2 && maiduiduiContent != null) {
                                        playerView.playMaiduiduiVideo(maiduiduiContent, playIndex, playPosition, false, ShooterFragment.this);
                                    }
                                }
                                if (topView != null) {
                                    topView.addInfoChangeListener(null);
                                }
                            }
                        });
                    }
                }
            };
            LoginUtil.addLoginObserver(loginObserver);
        }
    }
}
