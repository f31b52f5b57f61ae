/*
 * Shows a two-pane special-topic screen driven by D-pad keys: a left list of pages, a right list
 * of one page's programs, and an embedded video player. onPageResult must run before
 * initContentViews, because the views and adapters are built only when pageResult is set.
 * dispatchKeyEvent moves focus between the two lists and the player. selectedPageIndex names the
 * page shown on the right, while the left adapter separately tracks the page that is playing.
 * Playback goes through UserCenterService state queries whose callbacks start the player, and
 * allPlayComplete moves playback on to the next page when a page's last program ends.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainHandler;
import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.special.WrapContentLinearLayoutManager;
import com.renrofen.plugin.special.adapter.LabelLeftAdapter;
import com.renrofen.plugin.special.adapter.LabelRightAdapter;
import com.renrofen.plugin.special.doubleList.view.FocusRecyclerView;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.usercenter.UserCenterService;
import com.renrofen.util.FocusKeeper;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class SpecialLabelFragment extends BaseSpecialContentFragment implements PlayerCallback,
        TencentModel.TencentContentResultListener{

    private static final String TAG = SpecialLabelFragment.class.getSimpleName();

    private WrapContentLinearLayoutManager leftLayoutManager;
    private WrapContentLinearLayoutManager rightLayoutManager;

    /**
     * Index into pages of the page whose programs the right list shows. It starts at 0 and wraps
     * at both ends, both in key handling and in allPlayComplete. It can differ from the left
     * adapter's playing page while the user browses.
     */
    private int selectedPageIndex;
    private TextView titleView;
    private FrameLayout videoContainer;
    private FocusRecyclerView leftRecycler;
    private FocusRecyclerView programRecycler;
    private LabelRightAdapter rightAdapter;
    private TopView topView;
    private LabelLeftAdapter leftAdapter;

    /**
     * When the views are built, a selected page index below this is not scrolled to; from 8 upward
     * the left list scrolls to the selected page.
     */
    private static final int scrollThreshold = 8;

    /**
     * Only one playable item is active at a time. renderContent sets content and clears
     * tencentContent, and onItemTencentContentResult does the reverse, so the login replays in
     * onResume play whichever is set.
     */
    private TencentContent tencentContent;
    private Content content;


    /**
     * Replaced by onPageResult and may become null if the result holds no data; initContentViews
     * checks for null before reading the selected page.
     */
    private List<Page> pages = new ArrayList<>();
    private ModelResult<ArrayList<Page>> pageResult;

    private View.OnFocusChangeListener focusChangeListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_label;
    }

    @Override
    protected void initContentViews(View view) {

        needFocus = true;

        // Without page data no views or adapters are created, which leaves leftAdapter null;
        // dispatchKeyEvent checks for that before touching any list.
        if (pageResult == null) {
            return;
        }

        titleView = view.findViewById(R.id.program_title);
        topView = view.findViewById(R.id.top_view);

        leftRecycler = view.findViewById(R.id.recycle_label);
        leftLayoutManager = new WrapContentLinearLayoutManager(getContext());
        leftLayoutManager.setOrientation(RecyclerView.VERTICAL);
        leftRecycler.setLayoutManager(leftLayoutManager);
        leftAdapter = new LabelLeftAdapter(getContext(), pages, selectedPageIndex);
        leftRecycler.setItemAnimator(null);
        leftRecycler.setAdapter(leftAdapter);
        if (selectedPageIndex >= scrollThreshold) {
            leftRecycler.scrollToPosition(selectedPageIndex);
        }
        loadTopPosition(topView, pageResult);

        programRecycler = view.findViewById(R.id.recycle_program);
        rightLayoutManager = new WrapContentLinearLayoutManager(getContext());
        rightLayoutManager.setOrientation(RecyclerView.VERTICAL);
        if (pages != null && pages.size() > 0) {
            // The right list starts with the selected page's programs.
            rightAdapter = new LabelRightAdapter(getContext(), pages.get(selectedPageIndex).getPrograms());

        } else {
            // With no pages the right list starts empty.
            rightAdapter = new LabelRightAdapter(getContext(), null);
        }
        programRecycler.setItemAnimator(null);
        programRecycler.setAdapter(rightAdapter);
        programRecycler.setLayoutManager(rightLayoutManager);

        videoContainer = view.findViewById(R.id.video_container);
        // The player is attached, and this fragment bound as its callback, before
        // initCurrentProgram loads the first program.
        attachPlayer();

        initListeners();
        initCurrentProgram();
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return videoContainer;
    }

    @Override
    protected void attachPlayer() {
        super.attachPlayer();
        bindPlayerCallbacks();
    }

    @Override
    protected void renderContent(String specialId, Content data, int position) {
        // Plays plain content from episode 0; playMode 0 marks this path, while both Tencent
        // callbacks set 1.
        content = data;
        tencentContent = null;
        playContent(data, 0);
        playMode = 0;
    }

    @Override
    public void onTencentProgramResult(String specialId, TencentProgram data) {
        // A null program shows the player's error view; playMode is set to 1 either way.
        if (data != null) {
            loadTencentProgram(data);
        } else {

            if (playerView != null) {
                playerView.showProgramError();
            }
        }
        playMode = 1;
    }

    @Override
    public void onItemTencentContentResult(String specialId, TencentContent data, int position) {
        tencentContent = data;
        content = null;
        // When a focus id is known (set for TX-PS programs in showProgram and onProgramClicked),
        // the episode list is cut down to the first sub-content with that programId, so index 0
        // plays it. If nothing matches, subData stays whole and playback starts at its first
        // episode.
        if (!TextUtils.isEmpty(focusId)) {
            List<TencentSubContent> list = data.subData;
            List<TencentSubContent> result = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (TencentSubContent subContent : list) {
                    if (TextUtils.equals(subContent.programId, focusId)) {
                        result.add(subContent);
                        break;
                    }
                }
                if (result.size() > 0) {
                    data.subData = result;
                }
            }
            playTencentContent(data, 0);
        } else {
            playTencentContent(data, 0);
        }
        playMode = 1;
    }

    @Override
    public void programChange() {

    }

    @Override
    public void onEpisodeChange(int index, int total) {
        // Saved so the login and logout replays in onResume restart at the current episode.
        playIndex = index;
    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        return PlayerCallback.super.onEpisodeChangeToEnd();
    }

    @Override
    public void onPlayerClick(VideoPlayer videoPlayer) {
        // Clicking the player switches it to full screen in the activity at the top of the stack.
        videoPlayer.enterFullScreen(ActivityStacks.get().getCurrentActivity(), false);
    }

    @Override
    public boolean canAutoPlay() {
        return true;
    }

    @Override
    public void onLordMaticChange(int matic_id) {
        PlayerCallback.super.onLordMaticChange(matic_id);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (getContentView() == null) {
            return false;
        }
        // Only key-down presses are handled. A case that moves focus itself returns true, and
        // anything not handled falls through to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && leftAdapter != null) {
            View focus = getContentView().findFocus();

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:

                    // Up on the first page wraps to the last page. Focus is parked on the title so
                    // the left list can scroll, then the last row gets focus after
                    // focusItemDelayed's delay.
                    if (leftRecycler.hasFocus()&&leftAdapter.getSelectedPosition() == 0) {
                        titleView.requestFocus();
                        leftRecycler.scrollToPosition(leftAdapter.getItemCount() - 1);

                        focusItemDelayed(leftLayoutManager, leftAdapter.getItemCount() - 1);

                        return true;
                    } else if (programRecycler.hasFocus()&&rightAdapter.getSelectedPosition() == 0) {
                        titleView.requestFocus();
                        if (selectedPageIndex == 0) {
                            selectedPageIndex = pages.size() - 1;
                        } else {
                            --selectedPageIndex;
                        }

                        if (!isPositionVisible(leftRecycler, selectedPageIndex)) {
                            leftRecycler.scrollToPosition(selectedPageIndex);
                        }
                        leftAdapter.setSelectedPosition(selectedPageIndex);
                        leftAdapter.notifyDataSetChanged();
                        programRecycler.stopScroll();
                        rightAdapter.setScrolling(false);
                        rightAdapter.setPrograms(pages.get(selectedPageIndex).getPrograms());
                        rightAdapter.setSelectedPosition(rightAdapter.getItemCount() - 1);
                        rightLayoutManager.scrollToPosition(rightAdapter.getItemCount() - 1);

                        focusItemDelayed(rightLayoutManager,
                                rightAdapter.getItemCount() - 1);

                        return true;
                    }
                    // Up is consumed while the top bar holds focus, so focus cannot leave upward
                    // from there.
                    if (topView != null && topView.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down on the last page wraps to the first page, mirroring the Up case.
                    if (leftRecycler.hasFocus() && leftAdapter.getSelectedPosition() == leftAdapter
                            .getItemCount() - 1) {
                        titleView.requestFocus();
                        leftRecycler.scrollToPosition(0);
                        focusItemDelayed(leftLayoutManager, 0);
                        return true;
                    } else if (rightAdapter.isListFocused()&&rightAdapter.getSelectedPosition() == rightAdapter.getItemCount() - 1) {
                        titleView.requestFocus();
                        if (selectedPageIndex == pages.size() - 1) {
                            selectedPageIndex = 0;
                        } else {
                            ++selectedPageIndex;
                        }

                        if (!isPositionVisible(leftRecycler, selectedPageIndex)) {
                            leftRecycler.scrollToPosition(selectedPageIndex);
                        }
                        leftAdapter.setSelectedPosition(selectedPageIndex);
                        leftAdapter.notifyDataSetChanged();
                        programRecycler.stopScroll();
                        rightAdapter.setScrolling(false);
                        rightAdapter.setPrograms(pages.get(selectedPageIndex).getPrograms());
                        rightAdapter.setSelectedPosition(0);
                        rightLayoutManager.scrollToPosition(0);

                        focusItemDelayed(rightLayoutManager, 0);
                        return true;
                    }

                    // Down from the player is consumed, so focus stays on it.
                    if (focus instanceof VideoPlayerView) {
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Left from the player returns to the right list at the playing program,
                    // scrolling it into view first if needed.
                    if (focus instanceof VideoPlayerView) {

                        int index = rightAdapter.getPlayingPosition();
                        if (!isPositionVisible(programRecycler, index)) {
                            programRecycler.scrollToPosition(index);
                        }
                        rightAdapter.setListFocused(true);
                        focusItemDelayed(rightLayoutManager, index);
                        return true;
                    } else if (leftRecycler.hasFocus()) {
                        return true;
                    } else if (programRecycler.hasFocus()) {

                        int position = leftAdapter.getSelectedPosition();
                        if (!isPositionVisible(leftRecycler, position)) {
                            leftRecycler.scrollToPosition(position);
                        }
                        leftAdapter.setListFocused(true);
                        rightAdapter.setListFocused(false);
                        focusItemDelayed(leftLayoutManager, position);
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right from the player is consumed because nothing lies to its right.
                    if (focus instanceof VideoPlayerView) {
                        return true;
                    } else if (leftRecycler.hasFocus()) {

                        // An empty program list keeps focus on the left list.
                        if (rightAdapter.getItemCount() == 0) {
                            return true;
                        }

                        // The page row that had focus becomes the selected page before focus moves
                        // to the playing program on the right.
                        int pagePosition = leftRecycler.getChildAdapterPosition(focus);
                        int pos = rightAdapter.getPlayingPosition();

                        if (!isPositionVisible(programRecycler, pos)) {
                            programRecycler.scrollToPosition(pos);
                        }
                        leftAdapter.setSelectedPosition(pagePosition);
                        leftAdapter.setListFocused(false);
                        rightAdapter.setListFocused(true);
                        focusItemDelayed(rightLayoutManager, pos);
                        return true;
                    } else if (programRecycler.hasFocus()) {
                        // Right from the program list hands focus to the player.
                        playerView.requestFocus();
                        rightAdapter.setListFocused(false);
                        return true;
                    }
                    break;
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FocusKeeper.keepFocus(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // In special mode, coming back to the screen reloads the right adapter's playing program.
        if (isSpecialMode() && rightAdapter != null) {
            Program program = rightAdapter.getPlayingProgram();
            if (program != null) {
                loadProgram(program.getL_id(), program);
            }
        }

        // The observer is created and registered only once per fragment instance, however often
        // the fragment resumes.
        if (loginObserver == null) {
            loginObserver = new LoginObserver(this) {
                @Override
                public void onLogin() {
                    // After login the active item, Tencent or plain content, is replayed at the
                    // saved episode, and any pending user-info listener on the top bar is removed.
                    if (tencentContent != null) {
                        SpecialLabelFragment.this.playTencentContent(tencentContent, playIndex);
                    }
                    if (content != null) {
                        SpecialLabelFragment.this.playContent(content, playIndex);
                    }
                    if (topView != null) {
                        topView.addInfoChangeListener(null);
                    }
                }

                @Override
                public void onLogout() {
                    if (topView != null) {
                        // replay once the user info changes
                        topView.addInfoChangeListener(new TopView.UserInfoChangeListener() {
                            @Override
                            public void onUserInfoChange() {
                                if (tencentContent != null) {
                                    SpecialLabelFragment.this.playTencentContent(tencentContent, playIndex);
                                }
                                if (content != null) {
                                    SpecialLabelFragment.this.playContent(content, playIndex);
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

    @Override
    public void onPause() {
        super.onPause();
        if (leftAdapter != null) {
            leftAdapter.setPaused(true);
        }
    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> data) {
        // Only stores the result; initContentViews builds the views from it later, so a call made
        // after the views exist does not rebuild them.
        pageResult = data;
        if (pageResult != null) {
            pages = pageResult.getData();
        }
    }

    private void initListeners() {

        // Clicking a page moves focus into the right list at the playing program.
        leftAdapter.setOnPageListener(new LabelLeftAdapter.OnPageListener() {
            @Override
            public void onClick(int pageIndex) {
                int pos = rightAdapter.getPlayingPosition();
                if (!isPositionVisible(programRecycler, pos)) {
                    programRecycler.scrollToPosition(pos);
                }

                rightAdapter.setListFocused(true);
                focusItemDelayed(rightLayoutManager, pos);
            }

            @Override
            public void onPageSelected(Page page, int pagePosition) {
                if (!rightAdapter.isListFocused()) {
                    rightAdapter.setPrograms(page.getPrograms());
                    selectedPageIndex = pagePosition;
                }
            }
        });

        rightAdapter.setOnProgramClickListener((pos, data) -> onProgramClicked(pos, data));

        // Keeps the right adapter told whether the list is moving, and calls onScrollIdle when the
        // list comes to rest.
        programRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {


                if (newState == RecyclerView.SCROLL_STATE_IDLE&&rightAdapter!=null) {
                    rightAdapter.onScrollIdle();
                }
                if (rightAdapter!=null){
                    rightAdapter.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }
        });
    }

    private void initCurrentProgram() {
        // Loads the program at the adapter's playing position and shows its title; with no playing
        // program the title keeps its laid-out state.
        Program program = rightAdapter.getPlayingProgram();
        if (program != null) {
            loadProgram(program.getL_id(), program);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(program.getTitle());
        }
    }

    private void bindPlayerCallbacks() {
        if (playerView == null) {
            return;
        }
        // One listener instance is kept and reused each time the player is attached.
        if (focusChangeListener == null) {
            focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                }
            };
        }

        playerView.addOnFocusChangeListener(focusChangeListener);
        // Registers this fragment so that player events, such as episode changes and play
        // completion, arrive here.
        playerView.setPlayerCallback(this);
    }

    /**
     * Focus is requested 50 ms later so a row the list was just told to scroll to has time to be
     * laid out. If findViewByPosition still returns null, focus stays where it was, often on the
     * parked title.
     */
    private void focusItemDelayed(RecyclerView.LayoutManager manager, int position) {
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (manager == null) {
                    return;
                }

                View view = manager.findViewByPosition(position);
                if (view != null) {
                    view.requestFocus();
                }
            }
        }, 50L);
    }

    private void playTencentContent(TencentContent tencentContent, int episodeIndex) {
        if (playerView != null) {
            // The user center works out which episode and url index to play for this account, and
            // its callback starts the Tencent video through playTencentEpisode.
            playerView.outerControl();
            UserCenterService.INSTANCE.queryTencentState(tencentContent, episodeIndex, false,
                    (a, b) -> playTencentEpisode(tencentContent, a, b));
        }
    }

    private void playContent(Content content, int episodeIndex) {
        try {
            if (playerView != null) {
                // The player gets the content as JSON and its UUID for monitoring before the state
                // query runs. Any exception is printed, and playback is skipped.
                playerView.beginChange();
                playerView.setSeriesInfo(JsonUtils.toJson(content));
                playerView.setMonitorUUID(content.getContentUUID());
                playerView.outerControl();
                UserCenterService.INSTANCE.queryContentState(content, episodeIndex, false,
                        (a, b) -> playSeriesItem(a, b));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgram(Program program) {
        loadProgram(program.getL_id(), program);
        // Programs of type TX-PS carry a focus id that onItemTencentContentResult later uses to
        // pick one episode.
        if (TextUtils.equals("TX-PS", program.getL_contentType())) {
            focusId = program.getL_focusId();
        }
        titleView.setText(program.getTitle());
    }

    private void loadTencentProgram(TencentProgram program) {
        // From the query result only the second index, b, reaches the player.
        UserCenterService.INSTANCE.queryProgramState(program.data.programId,
                (a, b) -> playTencentProgramItem(program, a, b));
    }

    /**
     * Returns true when pos lies between the first and last visible rows. For a layout manager
     * that is not a LinearLayoutManager it returns false, so callers scroll anyway.
     */
    private boolean isPositionVisible(RecyclerView recyclerView, int pos) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();


        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;

            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();

            if (first <= pos && pos <= last) {
                return true;
            }
        }

        return false;
    }

    private void onProgramClicked(int pos, Program data) {
        // A click makes the selected page the playing page, logs the click with a 1-based
        // position, loads the program and gives focus to the player.
        playerView.requestFocus();
        leftAdapter.setPlayingPage(selectedPageIndex);
        SensorDetailViewLog.uploadSpecialSubjectClickWithPosition(getContext(), data, String.valueOf(pos + 1));
        loadProgram(data.getL_id(), data);
        if (TextUtils.equals("TX-PS", data.getL_contentType())) {
            focusId = data.getL_focusId();
        }
        titleView.setText(data.getTitle());
    }

    private void playTencentEpisode(TencentContent tencentContent, int episodeIndex, int
            urlIndex) {
        if (playerView != null) {
            playerView.playTencentVideo(tencentContent, episodeIndex, urlIndex,
                    false, this);
        }
    }

    private void playSeriesItem(int episodeIndex, int urlIndex) {
        if (playerView != null) {
            playerView.playSingleOrSeries(episodeIndex, urlIndex);
        }
    }

    private void playTencentProgramItem(TencentProgram program, int a, int b) {
        if (playerView != null) {
            playerView.playTencentProgram(program, b);
        }
    }

    private boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public void allPlayComplete(boolean isLast, String message, VideoPlayer player) {
        // Acts only when the last program of the playing list has finished. It then picks the next
        // page's programs, resets the playing position and shows that program.
        if (rightAdapter.isPlayingLast()) {
            // If the user is viewing the playing page, both the displayed page and the playing
            // page advance, wrapping from the last page to 0, and the right list switches to the
            // new page.
            if (selectedPageIndex == leftAdapter.getPlayingPage()) {

                if (selectedPageIndex == pages.size() - 1) {
                    selectedPageIndex = 0;
                } else {
                    ++selectedPageIndex;
                }
                if (!isPositionVisible(leftRecycler, selectedPageIndex)) {
                    leftRecycler.scrollToPosition(selectedPageIndex);
                }
                leftAdapter.setPlayingPage(selectedPageIndex);
                leftAdapter.setSelectedPosition(selectedPageIndex);
                rightAdapter.setPrograms(pages.get(selectedPageIndex).getPrograms());
                rightAdapter.setPlayingPrograms(pages.get(selectedPageIndex).getPrograms());
            } else {
                int position = leftAdapter.getPlayingPage();
                int pos = 0;
                if (position != pages.size() - 1) {
                    pos = position + 1;
                }
                leftAdapter.setPlayingPage(pos);
                rightAdapter.setPlayingPrograms(pages.get(pos).getPrograms());
            }
            // The playing position is reset before showProgram, so the program loaded comes from
            // the new playing list.
            rightAdapter.resetPlayingPosition();
            showProgram(rightAdapter.getPlayingProgram());
        }

    }
}
