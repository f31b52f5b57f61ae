/*
 * Runs a special-topic page with a left list of programs, a center list of episodes for the chosen
 * program, and an embedded player. onPageResult supplies the programs and the starting index.
 * initContentViews then builds both lists, selects the current program's episodes and attaches the
 * player. Episode data comes in per program through renderContent and the two listener callbacks.
 * It is cached by program id in one of three maps by source type, and it is shown only while the
 * center list's tag still holds that id. D-pad handling moves focus between top bar, lists and
 * player and keeps the scroll arrows current, and allPlayComplete advances to the next program
 * when every episode has finished.
 */
package com.renrofen.plugin.special.fragment;

import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainHandler;
import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.MaiduiduiContent;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.special.WrapContentLinearLayoutManager;
import com.renrofen.plugin.special.adapter.FocusBaseAdapter;
import com.renrofen.plugin.special.adapter.ThirteenLeftAdapter;
import com.renrofen.plugin.special.adapter.ThirteenRightAdapter;
import com.renrofen.plugin.special.model.MaiduiduiModel;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

public class ThirteenFragment extends BaseSpecialContentFragment
        implements PlayerCallback, TencentModel.TencentContentResultListener, MaiduiduiModel.MaiduiduiContentResultListener {

    private static final String TAG = "ThirteenFragment";
    private static final int SIDE_LEFT = 0;
    private static final int SIDE_RIGHT = 1;
    /**
     * Lists with at most this many items show no arrows at all. It is also the index from which
     * the left list scrolls at start-up and from which index-based arrows show "up".
     */
    private static final int arrowItemThreshold = 8;
    /**
     * Pixel bounds used by updateArrowVisibility. A first row whose top is above -10 counts as
     * scrolled off, and a last row whose top is below 950 counts as not yet shown.
     */
    private static final int topEdgeOffset = -10;
    private static final int bottomEdgeOffset = 950;

    /**
     * Stays null until onPageResult runs with data, and initContentViews builds nothing while it
     * is null.
     */
    private ModelResult<ArrayList<Page>> pageResult;
    /**
     * Programs of the first page only. currentIndex, the left adapter positions and every cache
     * lookup index into this list.
     */
    private List<Program> programs = new ArrayList<>();
    private View.OnFocusChangeListener focusChangeListener;
    private ScreenListener screenListener;
    /**
     * The three caches are keyed by a program's l_id and hold the last loaded episode data per
     * source. They are filled only by the load callbacks and never cleared here.
     */
    private Map<String, Content> contentCache = new HashMap<>();
    private Map<String, TencentContent> tencentCache = new HashMap<>();
    private Map<String, MaiduiduiContent> maiduiduiCache = new HashMap<>();
    /**
     * Index of the program whose episodes are playing. It comes from default focus, childUuid, an
     * episode click, or the wrap-around step in allPlayComplete.
     */
    private int currentIndex;
    private boolean fullScreen = false;
    /**
     * Lets the first-play path in the load callbacks run once. That path needs the first non-empty
     * result for the current program, and later results only refresh the list.
     */
    private boolean hasInitialLoad = false;
    /**
     * Raised by allPlayComplete when the next program must be loaded. It is consumed and cleared
     * by the load callback whose id matches the current program.
     */
    private boolean pendingLoad = false;

    private ImageView leftUpArrow;
    private ImageView leftDownArrow;
    private ImageView centerUpArrow;
    private ImageView centerDownArrow;
    private FrameLayout playerContainer;
    private TopView topView;
    private NewTvRecycleView leftList;
    private WrapContentLinearLayoutManager leftLayoutManager;
    private NewTvRecycleView centerList;
    private WrapContentLinearLayoutManager centerLayoutManager;
    private ThirteenLeftAdapter leftAdapter;
    private ThirteenRightAdapter rightAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newspecial_layout;
    }

    /**
     * Returns null until initContentViews has looked up the container.
     */
    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    protected void attachPlayer() {
        super.attachPlayer();
        // bindPlayer runs after the base attach, since it hooks listeners onto the playerView that
        // the base sets up and returns early while that is null.
        bindPlayer();
    }

    /**
     * 重新播放当前节目
     */
    @Override
    protected void reloadPlayer() {
        // After the base reload, playback restarts from cached data at playIndex and playPosition,
        // and nothing is fetched again.
        super.reloadPlayer();
        playCurrent();
    }

    @Override
    protected boolean isPlaybackSuppressed() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the base reports lifecycle state 2, the left list's focus highlight is hidden and
        // resume stops here. In that case nothing is replayed and no login observer is added.
        if (lifecycleState == 2) {
            leftAdapter.setFocusVisible(false);
            needFocus = false;
            return;
        }

        // Replays the current program from whichever cache holds it. If no cache has it yet,
        // nothing plays until a load callback runs.
        playCurrent();

        // The observer is created and registered only once per fragment. On logout it replays at
        // once. On login it waits for the top view to report changed user info, replays, and then
        // removes its own listener so it fires once per login.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void onLogout() {
                    playCurrent();
                    if (topView != null) {
                        topView.addInfoChangeListener(null);
                    }
                }

                @Override
                public void onLogin() {
                    if (topView != null) {
                        topView.addInfoChangeListener(new TopView.UserInfoChangeListener() {
                            @Override
                            public void onUserInfoChange() {
                                playCurrent();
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

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean canAutoPlay() {
        return true;
    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
        // Expects the data to hold at least one page. If several programs have default focus 1 the
        // last one wins, and if none do, currentIndex keeps its old value (0 at first).
        pageResult = result;
        if (pageResult != null) {
            ArrayList<Page> pages = pageResult.getData();
            programs = pages.get(0).getPrograms();
            for (int i = 0; i < programs.size(); i++) {
                if (programs.get(i).getDefaultFocus() == 1) {
                    currentIndex = i;
                }
            }
        }
    }

    @Override
    protected void initContentViews(View rootView) {
        needFocus = true;

        if (pageResult == null) {
            return;
        }

        // A non-empty childUuid overrides the default program: the last program whose l_id equals
        // it becomes current. With no match, the default index stays.
        if (!TextUtils.isEmpty(childUuid)) {
            for (int i = 0; i < programs.size(); i++) {
                if (programs.get(i).getL_id().equals(childUuid)) {
                    currentIndex = i;
                }
            }
        }

        TextView title = rootView.findViewById(R.id.fragment_newspecial_video_name);
        title.setText(pageResult.getSubTitle());

        TextView info = rootView.findViewById(R.id.fragment_newspecial_video_title);
        info.setText(pageResult.getDescription());

        // 左侧上下箭头
        leftUpArrow = rootView.findViewById(R.id.fragment_newspecial_left_up);
        leftDownArrow = rootView.findViewById(R.id.fragment_newspecial_left_down);
        // 左侧节目列表
        leftList = rootView.findViewById(R.id.fragment_newspecial_left_list);
        // 顶部栏
        topView = rootView.findViewById(R.id.top_view);
        leftLayoutManager = new WrapContentLinearLayoutManager(getContext());
        leftLayoutManager.setOrientation(RecyclerView.VERTICAL);
        leftList.setDirection(1);
        leftList.setAlign(2);
        leftList.setLayoutManager(leftLayoutManager);
        leftAdapter = new ThirteenLeftAdapter(getContext(), programs, currentIndex);
        leftList.setItemAnimator(null);
        leftList.setAdapter(leftAdapter);
        // Scrolls only when the current program is at index 8 or later. For example, index 10
        // scrolls there, while index 5 stays in the first rows.
        if (currentIndex >= arrowItemThreshold) {
            leftList.scrollToPosition(currentIndex);
        }
        // Arrows here come from the index alone, through updateArrows. For example, 12 programs
        // with index 10 show both arrows.
        updateLeftArrows(programs.size(), currentIndex);

        // 中间上下箭头
        centerUpArrow = rootView.findViewById(R.id.fragment_newspecial_center_up);
        centerDownArrow = rootView.findViewById(R.id.fragment_newspecial_center_down);
        // 中间列表
        centerList = rootView.findViewById(R.id.fragment_newspecial_center_list);
        centerLayoutManager = new WrapContentLinearLayoutManager(getContext());
        centerLayoutManager.setOrientation(RecyclerView.VERTICAL);
        centerList.setDirection(1);
        centerList.setAlign(2);
        // The episode adapter starts empty and is filled by selectProgram from a cache or by a
        // load callback.
        rightAdapter = new ThirteenRightAdapter<>(getContext(), null);
        centerList.setItemAnimator(null);
        centerList.setAdapter(rightAdapter);
        centerList.setLayoutManager(centerLayoutManager);

        if (programs != null && currentIndex >= 0 && currentIndex < programs.size()) {
            // Passing true positions the episode list on playIndex rather than on episode 0.
            selectProgram(programs.get(currentIndex), true);
        }

        // Must be found before attachPlayer, because getPlayerContainer returns this field to the
        // base class.
        playerContainer = rootView.findViewById(R.id.video_player_rl);

        attachPlayer();
        loadTopPosition(topView, pageResult);

        // Listeners are bound last, after both adapters and the center list exist, since every
        // listener uses them.
        bindListeners();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getContentView() == null) {
            return false;
        }
        // Throttles held keys: auto-repeats are consumed except every fifth. For example, repeat
        // counts 1 to 4 are swallowed, 5 passes, 6 to 9 are swallowed, and 10 passes.
        if (event.getRepeatCount() > 0 && event.getRepeatCount() % 5 != 0) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View found = getContentView().findFocus();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT from the player goes to the center list. If its default focus can't be
                    // taken, the playing episode gets focus, after scrolling it into view and
                    // scheduling an arrow refresh when it was off screen.
                    if (found instanceof VideoPlayerView) {
                        if (centerList != null && !centerList.requestDefaultFocus()) {
                            final int position = rightAdapter.getPlayingPosition();
                            if (!isPositionVisible(centerList, position)) {
                                centerList.scrollToPosition(position);
                                scheduleScrollCheck();
                            }
                            focusItem(centerLayoutManager, position);
                        }
                        return true;
                    }
                    // LEFT inside the program list is consumed, so focus can't leave the page on
                    // that side.
                    if (leftList != null && leftList.hasFocus()) {
                        return true;
                    }
                    if (centerList != null && centerList.hasFocus()) {
                        // LEFT from the episodes returns to the program row the left adapter last
                        // recorded as focused, scrolled into view first if needed.
                        if (leftList != null && !leftList.requestDefaultFocus()) {
                            final int position = leftAdapter.getFocusPosition();
                            if (!isPositionVisible(leftList, position)) {
                                leftList.scrollToPosition(position);
                            }
                            focusItem(leftLayoutManager, position);
                        }
                        return true;
                    }
                    // LEFT in the top bar is taken over only at its leftmost view, where
                    // FocusFinder finds nothing. Focus then jumps to the playing episode, and
                    // otherwise the key falls through to the base.
                    if (topView != null && topView.hasFocus()) {
                        View origin = topView.findFocus();
                        View v = FocusFinder.getInstance().findNextFocus(topView, origin, View.FOCUS_LEFT);
                        if (v == null) {
                            final int position = rightAdapter.getPlayingPosition();
                            if (!isPositionVisible(centerList, position)) {
                                centerList.scrollToPosition(position);
                                scheduleScrollCheck();
                            }
                            focusItem(centerLayoutManager, position);
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT on the player is consumed, as it is the rightmost pane.
                    if (found instanceof VideoPlayerView) {
                        return true;
                    }
                    if (leftList != null && leftList.hasFocus()) {
                        // With no episodes loaded, RIGHT from the program list is consumed so
                        // focus stays put.
                        if (rightAdapter.getItemCount() == 0) {
                            return true;
                        }
                        if (centerList != null && !centerList.requestDefaultFocus()) {
                            final int p = leftList.getChildAdapterPosition(found);
                            // On the playing program, focus lands on the playing episode, and on
                            // any other program on episode 0. For example, with currentIndex 3 and
                            // playing episode 7, row 3 gives 7 and row 5 gives 0.
                            final int position = currentIndex == p ? rightAdapter.getPlayingPosition() : 0;
                            if (!isPositionVisible(centerList, position)) {
                                centerList.scrollToPosition(position);
                                scheduleScrollCheck();
                            }
                            // Records the row focus left from, so LEFT later returns to it and
                            // onEpisodeClick can commit it as the current program.
                            leftAdapter.setFocusPosition(p);
                            focusItem(centerLayoutManager, position);
                        }
                        return true;
                    }
                    if (centerList != null && centerList.hasFocus()) {
                        // RIGHT from the episodes goes to the player. If there is no player the
                        // key falls through to the checks below.
                        if (playerView != null) {
                            playerView.requestFocus();
                            return true;
                        }
                    }
                    if (topView != null && topView.hasFocus()) {
                        View origin = topView.findFocus();
                        // RIGHT at the top bar's rightmost view is consumed instead of leaving the
                        // bar.
                        View v = FocusFinder.getInstance().findNextFocus(topView, origin, View.FOCUS_RIGHT);
                        if (v == null) {
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (leftList != null && leftList.hasFocus()) {
                        // Arrow state is predicted from the key before focus moves, since
                        // updateArrowVisibility shifts the visible window when focus is at its
                        // edge.
                        updateLeftArrowsForKey(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    if (centerList != null && centerList.hasFocus()) {
                        updateCenterArrows(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    // UP from the player moves to the top bar, and UP inside the top bar is
                    // consumed.
                    if (found instanceof VideoPlayerView) {
                        if (topView != null) {
                            topView.requestFocus();
                        }
                        return true;
                    }
                    if (topView != null && topView.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (leftList != null && leftList.hasFocus()) {
                        updateLeftArrowsForKey(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    if (centerList != null && centerList.hasFocus()) {
                        updateCenterArrows(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    // DOWN on the player is consumed.
                    if (found instanceof VideoPlayerView) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Keys not consumed above, and all key-up events, go to the base.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void programChange() {
        // Replays the current program at the adapter's playing position, taking the cache that
        // matches the source type the episode adapter currently reports.
        if (rightAdapter != null) {
            if (rightAdapter.isTencent()) {
                playTencent(tencentCache.get(programs.get(currentIndex).getL_id()), rightAdapter.getPlayingPosition());
            } else if (rightAdapter.isMaiduidui()) {
                playMaidui(maiduiduiCache.get(programs.get(currentIndex).getL_id()), rightAdapter.getPlayingPosition());
            } else {
                playContent(contentCache.get(programs.get(currentIndex).getL_id()), rightAdapter.getPlayingPosition());
            }
        }
    }

    @Override
    protected void renderContent(String topChildId, @Nullable Content model, int adapterPosition) {
        if (model == null) {
            return;
        }
        // Cached before any check, so a result for a program the user browsed away from is still
        // reused later by selectProgram.
        contentCache.put(topChildId, model);
        ThirteenRightAdapter adapter = (ThirteenRightAdapter) centerList.getAdapter();

        boolean initial = false;
        // The first-play path needs the first result for the current program with at least one
        // episode. Results for other programs, or empty ones, skip it.
        if (!hasInitialLoad && TextUtils.equals(topChildId, programs.get(currentIndex).getL_id())
                && model.getData() != null && model.getData().size() > 0) {
            hasInitialLoad = true;
            initial = true;
            // Starts at the position from the loader, and a matching intentId overrides it. For
            // example, an intentId equal to episode 4's content id sets playIndex to 4.
            playIndex = adapterPosition;
            if (!TextUtils.isEmpty(intentId)) {
                for (int i = 0, size = model.getData().size(); i < size; i++) {
                    if (TextUtils.equals(model.getData().get(i).getContentID(), intentId)) {
                        playIndex = i;
                        break;
                    }
                }
            }
            adapter.setPlayingItem(model.getData().get(playIndex));
            centerList.scrollToPosition(playIndex);
            centerList.setSelectedIndex(playIndex, 0);
            // Playback is posted 300 ms later on the main handler, after the scroll and selection
            // above were requested.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playContent(model, playIndex);
                }
            }, 300L);
            // Arrows here use playIndex, so the later branch skips its top-of-list reset for this
            // same result.
            updateRightArrows(model.getData().size(), playIndex);
        }

        // The list is updated only while the center list is still tagged with this program. For a
        // stale result, the cache entry above is all that changes.
        if (objectsEqual(centerList.getTag(), topChildId)) {
            // An auto-advance load for the current program also plays episode 0. Otherwise only
            // the rows are replaced and, outside the first-play path, the arrows reset as if at
            // the top.
            if (takesPendingLoad(topChildId)) {
                pendingLoad = false;
                onContentLoaded(model);
            } else {
                adapter.setData(model.getData());
                if (!initial) {
                    updateRightArrows(model.getData().size(), 0);
                }
            }
        }
    }

    @Override
    public void onTencentProgramResult(String code, TencentProgram program) {
    }

    @Override
    public void onItemTencentContentResult(String topChildId, @Nullable TencentContent model, int adapterPosition) {
        if (model == null) {
            return;
        }
        tencentCache.put(topChildId, model);
        ThirteenRightAdapter adapter = (ThirteenRightAdapter) centerList.getAdapter();

        boolean initial = false;
        if (!hasInitialLoad && TextUtils.equals(topChildId, programs.get(currentIndex).getL_id())
                && model.subData != null && model.subData.size() > 0) {
            hasInitialLoad = true;
            initial = true;
            playIndex = adapterPosition;
            if (!TextUtils.isEmpty(intentId)) {
                for (int i = 0, size = model.subData.size(); i < size; i++) {
                    if (TextUtils.equals(model.subData.get(i).programId, intentId)) {
                        playIndex = i;
                        break;
                    }
                }
            }
            adapter.setPlayingItem(model.subData.get(playIndex));
            centerList.scrollToPosition(playIndex);
            centerList.setSelectedIndex(playIndex, 0);
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playTencent(model, playIndex);
                }
            }, 300L);

            updateRightArrows(model.subData.size(), playIndex);
        }

        if (objectsEqual(centerList.getTag(), topChildId)) {
            if (takesPendingLoad(topChildId)) {
                pendingLoad = false;
                onTencentLoaded(model);
            } else {
                applyTencentData(model);
                if (!initial) {
                    updateRightArrows(model.subData.size(), 0);
                }
            }
        }
    }

    @Override
    public void onItemMaiduiduiContentResult(String topChildId, @Nullable MaiduiduiContent model, int adapterPosition) {
        if (model == null) {
            return;
        }
        maiduiduiCache.put(topChildId, model);
        ThirteenRightAdapter adapter = (ThirteenRightAdapter) centerList.getAdapter();

        boolean initial = false;
        if (!hasInitialLoad && TextUtils.equals(topChildId, programs.get(currentIndex).getL_id())
                && model.subData != null && model.subData.size() > 0) {
            hasInitialLoad = true;
            initial = true;
            playIndex = adapterPosition;
            if (!TextUtils.isEmpty(intentId)) {
                for (int i = 0, size = model.subData.size(); i < size; i++) {
                    if (TextUtils.equals(model.subData.get(i).programId, intentId)) {
                        playIndex = i;
                        break;
                    }
                }
            }
            adapter.setPlayingItem(model.subData.get(playIndex));
            centerList.scrollToPosition(playIndex);
            centerList.setSelectedIndex(playIndex, 0);
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMaidui(model, playIndex);
                }
            }, 300L);

            updateRightArrows(model.subData.size(), playIndex);
        }

        if (objectsEqual(centerList.getTag(), topChildId)) {
            if (takesPendingLoad(topChildId)) {
                pendingLoad = false;
                onMaiduiduiLoaded(model);
            } else {
                applyMaiduiduiData(model);
                if (!initial) {
                    updateRightArrows(model.subData.size(), 0);
                }
            }
        }
    }

    /**
     * 绑定视频播放器事件
     */
    private void bindPlayer() {
        // Does nothing before the base has created playerView.
        if (playerView == null) {
            return;
        }
        //绑定焦点监听器
        if (focusChangeListener == null) {
            focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    refreshFocus();
                }
            };
        }
        if (screenListener == null) {
            screenListener = new ScreenListener() {
                @Override
                public void enterFullScreen() {
                    fullScreen = true;
                    refreshFocus();
                }

                @Override
                public void exitFullScreen(boolean toSmall) {
                    fullScreen = false;
                    refreshFocus();
                }
            };
        }
        playerView.addOnFocusChangeListener(focusChangeListener);
        playerView.registerScreenListener(screenListener);
        // Player events such as episode change, click and full completion come back to this
        // fragment through PlayerCallback.
        playerView.setPlayerCallback(this);
    }

    /**
     * 绑定列表事件
     */
    private void bindListeners() {
        leftAdapter.setOnProgramSelectListener(new ThirteenLeftAdapter.OnProgramSelectListener() {
            @Override
            public void onProgramSelect(Program model, int adapterPosition) {
                // Moving focus over a program row loads its episodes into the center list. The
                // flag is true only on the current program, which makes the list open at
                // playIndex, and any other program opens at 0.
                final boolean switchProgram = adapterPosition == currentIndex;
                selectProgram(model, switchProgram);
            }
        });

        leftAdapter.setOnProgramClickListener(new ThirteenLeftAdapter.OnProgramClickListener() {
            @Override
            public void onProgramClick(Program model, int position) {
                // Clicking a program sends focus to the playing episode in the center list,
                // scrolling first if it is off screen.
                final int p = rightAdapter.getPlayingPosition();
                if (!isPositionVisible(centerList, p)) {
                    centerList.scrollToPosition(p);
                    scheduleScrollCheck();
                }
                focusItem(centerLayoutManager, p);
            }
        });

        rightAdapter.setOnEpisodeClickListener(new ThirteenRightAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(int position, Object model) {
                // An episode click commits the program last focused on the left as the current
                // one. It then redraws both lists and plays the clicked position from the cache
                // matching the adapter's source.
                leftAdapter.setSelectedPosition(leftAdapter.getFocusPosition());
                currentIndex = leftAdapter.getSelectedPosition();
                leftAdapter.refreshList();
                rightAdapter.refreshList();
                // A selected position of -1 skips playback, and so does a missing player.
                if (currentIndex != -1 && playerView != null) {
                    playerView.setPlayerPoster(programs.get(currentIndex).getImg());
                    playerView.requestFocus();
                    if (rightAdapter.isTencent()) {
                        playIndex = position;
                        playTencent(tencentCache.get(programs.get(currentIndex).getL_id()), position);
                    } else if (rightAdapter.isMaiduidui()) {
                        playIndex = position;
                        playMaidui(maiduiduiCache.get(programs.get(currentIndex).getL_id()), position);
                    } else {
                        playIndex = position;
                        playContent(contentCache.get(programs.get(currentIndex).getL_id()), position);
                    }
                }
            }
        });

        centerList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the arrows are recomputed from the real layout (key 0
                // means no direction shift) and the adapter is told.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateCenterArrows(0);
                    if (rightAdapter != null) {
                        rightAdapter.onScrollIdle();
                    }
                }
                if (rightAdapter != null) {
                    // The adapter's scrolling flag is updated on every state change, and it is
                    // false only when idle.
                    rightAdapter.setScrolling((newState != RecyclerView.SCROLL_STATE_IDLE));
                }
            }
        });
    }

    /**
     * Only the center arrows are recomputed.
     */
    private void refreshArrows() {
        updateCenterArrows(0);
    }

    private void updateLeftArrowsForKey(int key) {
        // Lists of 8 or fewer programs leave the left arrows as updateLeftArrows set them at
        // start-up.
        if (programs.size() <= arrowItemThreshold) {
            return;
        }
        updateArrowVisibility(SIDE_LEFT, programs.size(), key);
    }

    private void updateCenterArrows(int key) {
        final int itemCount = rightAdapter.getItemCount();
        // With 8 or fewer episodes both center arrows are hidden, whatever the scroll state.
        if (itemCount <= arrowItemThreshold) {
            centerUpArrow.setVisibility(View.INVISIBLE);
            centerDownArrow.setVisibility(View.INVISIBLE);
            return;
        }
        updateArrowVisibility(SIDE_RIGHT, itemCount, key);
    }

    /**
     * Works out the rows that are fully shown, then predicts how one key press moves that window.
     * Key 0 applies no shift. Side selects which layout manager, adapter and arrow pair are used.
     */
    private void updateArrowVisibility(int side, int itemCount, int key) {
        int firstVisible;
        int lastVisible;
        LinearLayoutManager lm;
        FocusBaseAdapter adapter;
        ImageView upArrow;
        ImageView downArrow;

        if (side == SIDE_LEFT) {
            lm = leftLayoutManager;
            adapter = leftAdapter;
            upArrow = leftUpArrow;
            downArrow = leftDownArrow;
        } else {
            lm = centerLayoutManager;
            adapter = rightAdapter;
            upArrow = centerUpArrow;
            downArrow = centerDownArrow;
        }

        firstVisible = lm.findFirstVisibleItemPosition();
        View firstChild = lm.findViewByPosition(firstVisible);
        // A first row whose top sits above -10 px is partly cut off, so the next row counts as
        // first. For example, position 3 at top -40 gives 4.
        if (firstChild != null && firstChild.getTop() < topEdgeOffset) {
            firstVisible += 1;
        }

        lastVisible = lm.findLastVisibleItemPosition();
        View lastChild = lm.findViewByPosition(lastVisible);
        if (lastChild != null && lastChild.getTop() > bottomEdgeOffset) {
            lastVisible -= 1;
        }

        if (key == KeyEvent.KEYCODE_DPAD_UP) {
            // UP with focus on the first shown row, other than row 0, scrolls the window up by
            // one. For example, window 4 to 11 with focus 4 becomes 3 to 10, and the up arrow
            // stays visible.
            if (firstVisible == adapter.getFocusPosition() && firstVisible != 0) {
                firstVisible -= 1;
                lastVisible -= 1;
            }
            // Focus on row 0 means the top is reached, so the up arrow hides.
            if (adapter.getFocusPosition() == 0) {
                firstVisible = 0;
            }
        } else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DOWN with focus on the last shown row, other than the final item, shifts the window
            // down by one. Focus on the final item makes it the last shown row, so the down arrow
            // hides.
            if (lastVisible == adapter.getFocusPosition() && adapter.getFocusPosition() != itemCount - 1) {
                firstVisible += 1;
                lastVisible += 1;
            }
            if (adapter.getFocusPosition() == itemCount - 1) {
                lastVisible = adapter.getFocusPosition();
            }
        }

        if (firstVisible > 0) {
            upArrow.setVisibility(View.VISIBLE);
        } else {
            upArrow.setVisibility(View.INVISIBLE);
        }

        if (lastVisible < itemCount - 1) {
            downArrow.setVisibility(View.VISIBLE);
        } else {
            downArrow.setVisibility(View.INVISIBLE);
        }
    }

    private void scheduleScrollCheck() {
        // Recomputes the center arrows 50 ms later on the main handler, after the pending
        // scrollToPosition has had a chance to lay out the rows.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshArrows();
            }
        }, 50L);
    }

    private void selectProgram(Program model, boolean focusCurrentProgram) {
        String programID = model.getL_id();
        // Compares by reference: it returns early only when the tag holds this very id object, as
        // on a repeat select of the same Program.
        if (centerList.getTag() == programID) {
            return;
        }

        centerList.reset();
        // The tag marks which program the center list shows, and load callbacks drop list updates
        // whose id doesn't match it.
        centerList.setTag(programID);
        // Only the current program reopens at playIndex, and any other program starts at episode
        // 0.
        int position = focusCurrentProgram ? playIndex : 0;

        // Source is chosen by a case-sensitive "TX-" or "MDD-" in the content type, and anything
        // else uses the generic Content cache.
        if (!TextUtils.isEmpty(model.getL_contentType())
                && model.getL_contentType().contains("TX-")) {
            TencentContent tencentContent = tencentCache.get(programID);
            if (tencentContent != null) {
                applyTencentData(tencentContent);
                centerList.scrollToPosition(position);
                centerList.setSelectedIndex(position, 0);
                updateCenterArrows(0);
            } else {
                // On a cache miss the list is cleared and both arrows hidden (0 items is at most
                // 8) until loadProgram's result reaches a callback.
                rightAdapter.setData(null);
                updateRightArrows(0, 0);
                loadProgram(programID, model);
            }
        } else if (!TextUtils.isEmpty(model.getL_contentType())
                && model.getL_contentType().contains("MDD-")) {
            MaiduiduiContent maiduiduiContent = maiduiduiCache.get(programID);
            if (maiduiduiContent != null) {
                applyMaiduiduiData(maiduiduiContent);
                centerList.scrollToPosition(position);
                centerList.setSelectedIndex(position, 0);
                updateCenterArrows(0);
            } else {
                rightAdapter.setData(null);
                updateRightArrows(0, 0);
                loadProgram(programID, model);
            }
        } else {
            Content content = contentCache.get(programID);
            if (content != null) {
                rightAdapter.setData(content.getData());
                centerList.scrollToPosition(position);
                centerList.setSelectedIndex(position, 0);
                updateCenterArrows(0);
            } else {
                rightAdapter.setData(null);
                updateRightArrows(0, 0);
                loadProgram(programID, model);
            }
        }

        if (rightAdapter != null) {
            // Done for every source and for both cached and uncached programs.
            rightAdapter.setHasUpdateNewTime(model.getHasUpdateNewTime() == 1);
        }
    }

    private void applyTencentData(TencentContent tencentContent) {
        if (rightAdapter == null || tencentContent == null) {
            return;
        }

        // Pay status rule: cInjectId "1" with a vipFlag other than empty or "0" uses vipFlag.
        // Otherwise a payStatus other than empty or "8" is used, and anything else gives 0. For
        // example, cInjectId "1" with vipFlag "2" gives 2, and cInjectId "0" with payStatus "8"
        // gives 0.
        if ("1".equals(tencentContent.cInjectId)
                && !TextUtils.isEmpty(tencentContent.vipFlag)
                && !"0".equals(tencentContent.vipFlag)) {
            rightAdapter.setPayStatus(Integer.parseInt(tencentContent.vipFlag));
        } else if (!TextUtils.isEmpty(tencentContent.payStatus) && !"8".equals(tencentContent.payStatus)) {
            rightAdapter.setPayStatus(Integer.parseInt(tencentContent.payStatus));
        } else {
            rightAdapter.setPayStatus(0);
        }
        rightAdapter.setData(tencentContent.subData);
    }

    private void applyMaiduiduiData(MaiduiduiContent maiduiduiContent) {
        if (rightAdapter == null || maiduiduiContent == null) {
            return;
        }

        // A payStatus other than empty or "8" is parsed and used, and any other value gives 0.
        if (!TextUtils.isEmpty(maiduiduiContent.getPayStatus()) && !"8".equals(maiduiduiContent.getPayStatus())) {
            rightAdapter.setPayStatus(Integer.parseInt(maiduiduiContent.getPayStatus()));
        } else {
            rightAdapter.setPayStatus(0);
        }
        rightAdapter.setData(maiduiduiContent.subData);
    }

    private void updateRightArrows(int itemCount, int selectedIndex) {
        updateArrows(itemCount, selectedIndex, centerUpArrow, centerDownArrow);
    }

    private void updateLeftArrows(int itemCount, int selectedIndex) {
        updateArrows(itemCount, selectedIndex, leftUpArrow, leftDownArrow);
    }

    /**
     * Works from the selected index alone, not the layout. With 20 items, index 3 shows only down,
     * 10 shows both, and 19 shows only up. With 8 or fewer items nothing shows.
     */
    private void updateArrows(int itemCount, int selectedIndex,
                              ImageView upImg, ImageView downImg) {
        if (itemCount <= arrowItemThreshold) {
            upImg.setVisibility(View.INVISIBLE);
            downImg.setVisibility(View.INVISIBLE);
        } else if (selectedIndex < arrowItemThreshold) {
            upImg.setVisibility(View.INVISIBLE);
            downImg.setVisibility(View.VISIBLE);
        } else if (selectedIndex >= arrowItemThreshold && selectedIndex < itemCount - 1) {
            upImg.setVisibility(View.VISIBLE);
            downImg.setVisibility(View.VISIBLE);
        } else {
            upImg.setVisibility(View.VISIBLE);
            downImg.setVisibility(View.INVISIBLE);
        }
    }

    private void focusItem(RecyclerView.LayoutManager layoutManager, int p) {
        // Focus is requested 50 ms later, after a preceding scroll can create the row. If no view
        // exists at that position by then, nothing gets focus.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager != null) {
                    View v = layoutManager.findViewByPosition(p);
                    if (v != null) {
                        v.requestFocus();
                    }
                }
            }
        }, 50L);
    }

    /**
     * Uses the layout manager's first-to-last visible range, both ends included, so a partly shown
     * row counts. Without a LinearLayoutManager it reports false.
     */
    private boolean isPositionVisible(RecyclerView rv, int pos) {
        if (rv != null) {
            RecyclerView.LayoutManager lm = rv.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int first = llm.findFirstVisibleItemPosition();
                int last = llm.findLastVisibleItemPosition();
                if ((pos >= first) && (pos <= last)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean objectsEqual(Object o1, Object o2) {
        // Null-safe equality: two nulls are equal, and otherwise o1's equals decides.
        return o1 == o2 || o1 != null && o1.equals(o2);
    }

    private void playCurrent() {
        // An out-of-range index or a null program entry means nothing plays.
        if (programs == null || currentIndex < 0 || currentIndex >= programs.size()
                || programs.get(currentIndex) == null) {
            return;
        }
        String programId = programs.get(currentIndex).getL_id();
        // The source comes from which cache holds the id, checked in this order. The two sub-data
        // sources go straight to the player at playIndex and playPosition, while generic content
        // goes through playContent's state query.
        if (!TextUtils.isEmpty(programId) && tencentCache.containsKey(programId)) {
            TencentContent tencentContent = tencentCache.get(programId);
            if (tencentContent != null) {
                playerView.playTencentVideo(tencentContent, playIndex, playPosition, false, this);
            }
        } else if (!TextUtils.isEmpty(programId) && maiduiduiCache.containsKey(programId)) {
            MaiduiduiContent maiduiduiContent = maiduiduiCache.get(programId);
            if (maiduiduiContent != null) {
                playerView.playMaiduiduiVideo(maiduiduiContent, playIndex, playPosition, false, this);
            }
        } else if (!TextUtils.isEmpty(programId) && contentCache.containsKey(programId)) {
            playContent(contentCache.get(programId), playIndex);
        }
    }

    private void playSeries(int playCount, int position) {
        if (playerView != null) {
            // Target of the content state query's callback, which passes its two ints straight to
            // the player.
            playerView.playSingleOrSeries(playCount, position);
        }
    }

    private void playTencentContent(TencentContent tencentContent, int playCount, int postion) {
        if (playerView != null) {
            playerView.playTencentVideo(tencentContent, playCount, postion, false, this);
        }
    }

    private void playMaiduiduiContent(MaiduiduiContent maiduiduiContent, int playCount, int postion) {
        playerView.playMaiduiduiVideo(maiduiduiContent, playCount, postion, false, this);
    }

    private void playContent(final Content model, int position) {
        // Any exception in these steps is printed and swallowed, so callers never see it.
        try {
            if (playerView != null) {
                centerList.scrollToPosition(position);
                centerList.setSelectedIndex(position);
                playerView.beginChange();
                // The whole Content is handed to the player as JSON before the state query picks
                // what to play.
                playerView.setSeriesInfo(JsonUtils.toJson(model));
                playerView.setMonitorUUID(model.getContentUUID());

                playerView.outerControl();
                // Playback starts only when the query's callback runs, with the two values it
                // returns.
                UserCenterService.INSTANCE.queryContentState(model, position, false,
                        (start, end) -> playSeries(start, end));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playTencent(final TencentContent model, int position) {
        // Same order as playContent: the list is moved, outerControl runs, then the TencentContent
        // state query's callback starts playback.
        if (playerView != null) {
            centerList.scrollToPosition(position);
            centerList.setSelectedIndex(position);

            playerView.outerControl();
            UserCenterService.INSTANCE.queryTencentState(model, position, false,
                    (start, end) -> playTencentContent(model, start, end));
        }
    }

    private void playMaidui(final MaiduiduiContent model, int position) {
        // Same steps as playTencent, using the MaiduiduiContent state query.
        if (playerView != null) {
            centerList.scrollToPosition(position);
            centerList.setSelectedIndex(position);

            playerView.outerControl();
            UserCenterService.INSTANCE.queryMaiduiduiState(model, position, false,
                    (start, end) -> playMaiduiduiContent(model, start, end));
        }
    }

    private void refreshFocus() {
    }

    /** The last source type getContentSourceType worked out. */
    private int contentSourceType = 0;

    /**
     * 当前节目的来源类型：1 腾讯，2 埋堆堆，0 其他
     */
    private int getContentSourceType() {
        // Here the match is case-insensitive on "tx" and "mdd". When currentIndex is past the end,
        // the previously stored type is returned.
        if (programs != null && programs.size() > currentIndex) {
            String contentType = programs.get(currentIndex).getL_contentType();
            if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("tx")) {
                contentSourceType = 1;
            } else if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("mdd")) {
                contentSourceType = 2;
            } else {
                contentSourceType = 0;
            }
        }
        return contentSourceType;
    }

    private Object getPlayContent(int p) {
        // Returns episode p of the current program from the cache matching its source type, or
        // null when it isn't cached. For the two sub-data sources, an index outside 0 to size-1
        // also gives null.
        Logger.e("ThirteenFragment", "getPlayContent: " + getContentSourceType());
        int sourceType = getContentSourceType();
        if (sourceType == 1) {
            TencentContent tencentContent = tencentCache.get(programs.get(currentIndex).getL_id());
            if (tencentContent != null && p >= 0 && tencentContent.subData != null && tencentContent.subData.size() > p) {
                return tencentContent.subData.get(p);
            }
            return null;
        } else if (sourceType == 2) {
            MaiduiduiContent maiduiduiContent = maiduiduiCache.get(programs.get(currentIndex).getL_id());
            if (maiduiduiContent != null && p >= 0 && maiduiduiContent.subData != null && maiduiduiContent.subData.size() > p) {
                return maiduiduiContent.subData.get(p);
            }
            return null;
        }

        Content model = contentCache.get(programs.get(currentIndex).getL_id());
        // Generic content checks only that the cache entry exists before indexing its data.
        return model != null ? model.getData().get(p) : null;
    }

    /** An auto-advance load waits for the program that is current now, not one the user browsed to. */
    private boolean takesPendingLoad(String topChildId) {
        return pendingLoad && TextUtils.equals(topChildId, programs.get(currentIndex).getL_id());
    }

    private void onContentLoaded(Content model) {
        // Does nothing without at least one episode. If the player has focus, the list is rebuilt
        // at episode 0 and the left focus follows the current program. Otherwise only the rows are
        // redrawn. Playback always starts at episode 0.
        if (model.getData() == null || model.getData().isEmpty()) {
            return;
        }
        rightAdapter.setPlayingItem(model.getData().get(0));
        if (playerView != null && playerView.hasFocus()) {
            leftAdapter.setFocusPosition(currentIndex);
            centerList.scrollToPosition(0);
            centerList.setSelectedIndex(0);
            rightAdapter.setData(model.getData());
            updateRightArrows(model.getData().size(), 0);
        } else {
            rightAdapter.refreshList();
        }
        leftAdapter.refreshList();
        playContent(model, 0);
    }

    /**
     * Follows the same steps as onContentLoaded for TencentContent episodes. Rows are rebuilt
     * through applyTencentData so pay status is refreshed.
     */
    private void onTencentLoaded(TencentContent model) {
        if (model.subData == null || model.subData.isEmpty()) {
            return;
        }
        rightAdapter.setPlayingItem(model.subData.get(0));
        if (playerView != null && playerView.hasFocus()) {
            leftAdapter.setFocusPosition(currentIndex);
            centerList.scrollToPosition(0);
            centerList.setSelectedIndex(0);
            applyTencentData(model);
            updateRightArrows(model.subData.size(), 0);
        } else {
            rightAdapter.refreshList();
        }
        leftAdapter.refreshList();
        playTencent(model, 0);
    }

    /**
     * Follows the same steps as onContentLoaded for MaiduiduiContent episodes, with rows rebuilt
     * through applyMaiduiduiData.
     */
    private void onMaiduiduiLoaded(MaiduiduiContent model) {
        if (model.subData == null || model.subData.isEmpty()) {
            return;
        }
        rightAdapter.setPlayingItem(model.subData.get(0));
        if (playerView != null && playerView.hasFocus()) {
            leftAdapter.setFocusPosition(currentIndex);
            centerList.scrollToPosition(0);
            centerList.setSelectedIndex(0);
            applyMaiduiduiData(model);
            updateRightArrows(model.subData.size(), 0);
        } else {
            rightAdapter.refreshList();
        }
        leftAdapter.refreshList();
        playMaidui(model, 0);
    }

    @Override
    public void onPlayerClick(VideoPlayer player) {
        // A click on the small player opens full screen in the top activity from ActivityStacks.
        player.enterFullScreen(ActivityStacks.get().getCurrentActivity(), false);
    }

    @Override
    public void onEpisodeChange(int currentProgress, int duration) {
        // The player reports the new episode index, which becomes playIndex and the adapter's
        // playing item.
        playIndex = currentProgress;
        rightAdapter.setPlayingItem(getPlayContent(currentProgress));
        // The list follows playback only while left focus rests on the playing program. It also
        // stays put while the episode list has focus, so browsing isn't moved.
        if (leftAdapter.getFocusPosition() == leftAdapter.getSelectedPosition()) {
            if (centerList != null && !centerList.hasFocus()) {
                centerList.scrollToPosition(currentProgress);
                centerList.setSelectedIndex(currentProgress);
            }
            rightAdapter.refreshList();
        }
        refreshFocus();
    }

    @Override
    public void allPlayComplete(final boolean tencentError, String l_id, VideoPlayer v) {
        // Advances with wrap-around. For example, 5 programs with currentIndex 4 gives 0.
        currentIndex = ++currentIndex % programs.size();
        leftAdapter.setSelectedPosition(currentIndex);

        String programId = programs.get(currentIndex).getL_id();
        // Read after the increment, so the source type is that of the new program.
        int contentType = getContentSourceType();

        if (contentType == 1) {
            TencentContent model = tencentCache.get(programId);

            if (model != null) {
                onTencentLoaded(model);
            } else {
                // On a cache miss the center list is tagged with the new id and pendingLoad
                // raised. The matching load callback then sees both and plays episode 0 through
                // the loaded handler.
                centerList.setTag(programId);
                pendingLoad = true;
                loadProgram(programId, programs.get(currentIndex));
            }
        } else if (contentType == 2) {
            MaiduiduiContent model = maiduiduiCache.get(programId);
            if (model != null) {
                onMaiduiduiLoaded(model);
            } else {
                centerList.setTag(programId);
                pendingLoad = true;
                loadProgram(programId, programs.get(currentIndex));
            }
        } else {
            Content model = contentCache.get(programId);
            if (model != null) {
                onContentLoaded(model);
            } else {
                centerList.setTag(programId);
                pendingLoad = true;
                loadProgram(programId, programs.get(currentIndex));
            }
        }
    }
}
