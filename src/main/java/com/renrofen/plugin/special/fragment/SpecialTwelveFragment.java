/*
 * Shows the programs of the first page of a page result as a looping vertical list beside an
 * embedded player, and plays whichever row is selected. onPageResult stores the result and
 * refreshPage picks the starting row and clicks it; onItemClick calls playProgram, which loads the
 * program by id. Results arrive through renderContent for regular content (playMode 0) or
 * onItemTencentContentResult for Tencent content (playMode 1). allPlayComplete advances to the
 * next row, wrapping at the end. onResume, reloadPlayer and the login observer replay from the
 * stored content, playIndex and playPosition, and dispatchKeyEvent moves focus between the list,
 * the player and the top view.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.VideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.plugin.special.textstyle.TextViewUtils;
import com.renrofen.plugin.special.textstyle.VipBadgeHelper;
import com.renrofen.plugin.usercenter.view.LoginObserver;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.core.log.Logger;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class SpecialTwelveFragment extends BaseSpecialContentFragment implements PlayerCallback, AdapterListen<Program>, ScreenListener, TencentModel.TencentContentResultListener {

    private static final String TAG = SpecialTwelveFragment.class.getSimpleName();
    private NewTvRecycleView newsRecycle;
    private FrameLayout playerContainer;
    private TopView topView;
    private TextView titleView;
    private TextView titleDirectionView;

    /**
     * Only the first page of this result is read, both when refreshing and when advancing after
     * playback completes.
     */
    private ModelResult<ArrayList<Page>> pageResult;
    /**
     * Last Tencent content received; onResume, reloadPlayer and the login callbacks replay it when
     * playMode is 1.
     */
    private TencentContent tencentContent;
    /**
     * Last regular content received; programChange serializes it again to restart playback.
     */
    private Content programContent;
    /**
     * Set to true in enterFullScreen and to false in exitFullScreen.
     */
    private boolean fullScreen;
    /**
     * Content used for replay in mode 0, or the converted form of the last Tencent content.
     */
    private Content sensorContent;
    private int nextIndex;
    /**
     * Counts item clicks so that the first one, made by refreshPage rather than the user, is not
     * logged.
     */
    private int clickCount = 0;

    /**
     * Sets the program's image as the player poster first, then starts loading by the program's
     * L_id, passing the program along.
     */
    private void playProgram(Program program) {
        if (playerView != null) {
            playerView.setPlayerPoster(program.getImg());
        }
        loadProgram(program.getL_id(), program);
    }

    /**
     * Runs from both initContentViews and onPageResult and returns early until both the list view
     * and non-empty data exist, so whichever of the two comes last does the work.
     */
    private void refreshPage() {
        if (pageResult == null || newsRecycle == null) {
            return;
        }

        if (pageResult.getData() == null || pageResult.getData().size() == 0) {
            return;
        }
        loadTopPosition(topView, pageResult);

        // The adapter is created once and reused on later refreshes; it is built with looping
        // enabled.
        NewsAdapter adapter = (NewsAdapter) newsRecycle.getAdapter();

        if (adapter == null) {
            adapter = new NewsAdapter(newsRecycle, this, true, getContext());
            newsRecycle.setNewTvAdapter(adapter);
        }


        ArrayList<Page> pages = pageResult.getData();
        Page page = pages.get(0);
        List<Program> programs = page.getPrograms();

        if (programs == null) {
            return;
        }
        // Picks the starting row. The loop takes the first row with defaultFocus 1. A page focus
        // match from findSelectedIndex overrides it; otherwise a row whose L_id equals childUuid
        // does. Example: for rows A, B(defaultFocus 1) and C, a focus param matching C gives 2; no
        // param but childUuid equal to A's id gives 0; neither gives 1.
        int selected = 0;
        for (int i = 0; i < programs.size(); i++) {
            Program program = programs.get(i);
            // Only the first row's content type decides the mode; a type containing "TX-" switches
            // to Tencent playback before any content arrives. This check runs before the break, so
            // it applies even when row 0 carries the default focus.
            if (i == 0 && !TextUtils.isEmpty(program.getL_contentType())) {
                if (program.getL_contentType().contains("TX-")) {
                    // Tencent playback
                    playMode = 1;
                }
            }

            if (program.getDefaultFocus() == 1) {
                selected = i;
                break;
            }
        }

        int index = findSelectedIndex(programs);
        if (index == -1) {
            for (Program program : programs) {
                if (TextUtils.equals(program.getL_id(), childUuid)) {
                    selected = programs.indexOf(program);
                    break;
                }
            }
        } else {
            selected = index;
        }


        // The selected index is set before the data and the notify call, so rows bound by the
        // refresh already show the playing marker on the right row.
        adapter.setSelectedIndex(selected);

        adapter.setPrograms(programs).notifyDataSetChanged();
        newsRecycle.setSelectedIndex(selected);
        // The row marked playing is played: the first click, which is not logged.
        onItemClick(programs.get(selected), selected);

        titleView.setText(pageResult.getSubTitle());
        titleDirectionView.setText(pageResult.getDescription());
    }

    @Override
    protected void renderContent(String elementCode, Content content, int episode) {
        // A non-null result is kept as both sensorContent and programContent. It is passed to the
        // player as JSON and played from position 0 of the given episode. The mode is reset to
        // regular only when a player exists; a null result shows the player's program error
        // instead.
        if (content != null) {
            sensorContent = content;
            programContent = content;
            Logger.e("SpecialTwelveFragment", content.toString());
            if (playerView != null) {
                playerView.setSeriesInfo(JsonUtils.toJson(content));
                playerView.playSingleOrSeries(episode, 0);
                playMode = 0;
            }
        } else {
            if (playerView != null) {
                playerView.showProgramError();
            }
        }
    }

    @Override
    protected void attachPlayer() {
        super.attachPlayer();
        if (playerView != null) {
            playerView.setPlayerCallback(this);
            playerView.outerControl();
            playerView.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    onFullScreenChanged();
                }
            });
            playerView.registerScreenListener(this);
        }
    }

    @Override
    protected void reloadPlayer() {
        super.reloadPlayer();
        if (playMode == 1) {
            if (tencentContent != null) {
                if (playerView != null) {
                    playerView.playTencentVideo(tencentContent, playIndex, playPosition, false, SpecialTwelveFragment.this);
                    if (newsRecycle != null) {
                        NewsAdapter adapter = (NewsAdapter) newsRecycle.getAdapter();
                        newsRecycle.requestDefaultFocus(adapter.getSelectedIndex());
                    }
                }
            }

        }
    }

    @Override
    public void onPageResult(ModelResult<ArrayList<Page>> result) {
        pageResult = result;
        refreshPage();
    }

    @Override
    public void allPlayComplete(boolean isError, String info, VideoPlayer videoPlayer) {
        if (newsRecycle != null && newsRecycle.getAdapter() != null) {
            NewsAdapter adapter = (NewsAdapter) newsRecycle.getAdapter();
            nextIndex = adapter.getSelectedIndex() + 1;
            if (nextIndex >= adapter.getItemCount()) {
                nextIndex = 0;
                playIndex = 0;
                newsRecycle.reset();
            }
            newsRecycle.setSelectedIndex(nextIndex);
            playProgram(pageResult.getData().get(0).getPrograms().get(nextIndex));
        }
    }

    @Override
    protected void initContentViews(View root) {
        needFocus = true;
        newsRecycle = (NewTvRecycleView) root.findViewById(R.id.news_recycle);
        newsRecycle.setDirection(1, 0, 0);
        newsRecycle.setDirIndicator(root.findViewById(R.id.up_arrow), root.findViewById(R.id.down_arrow));
        newsRecycle.setAlign(2);
        playerContainer = root.findViewById(R.id.video_player_rl);
        titleView = root.findViewById(R.id.title);
        titleDirectionView = root.findViewById(R.id.title_direction);
        topView = root.findViewById(R.id.top_view);
        refreshPage();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses are routed; key releases always pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Up from the player goes to the top view and is consumed.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (playerView != null) {
                        if (playerView.hasFocus()) {
                            topView.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (playerView != null) {
                        if (playerView.hasFocus()) {
                            // Down while the player has focus is consumed, so focus stays on the
                            // player.
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (topView != null && topView.hasFocus()) {
                        // No further focusable view to the left inside the top view means focus is
                        // at its left edge, so it jumps to the list.
                        if (FocusFinder.getInstance().findNextFocus(topView, topView.findFocus(), View.FOCUS_LEFT) == null) {
                            if (newsRecycle != null) {
                                newsRecycle.requestDefaultFocus();
                                return true;
                            }
                        }
                    }

                    if (playerView != null) {
                        if (playerView.hasFocus()) {
                            if (newsRecycle != null) {
                                // Unlike the top view case, this does not return true, so the
                                // event still reaches the superclass after the list takes focus.
                                newsRecycle.requestDefaultFocus();
                            }
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the list always targets the player and is consumed, skipping
                    // normal focus search.
                    if (newsRecycle != null) {
                        if (newsRecycle.hasFocus()) {
                            if (playerView != null) {
                                playerView.requestFocus();
                                return true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void enterFullScreen() {
        super.enterFullScreen();
        fullScreen = true;
        onFullScreenChanged();
    }

    @Override
    public void exitFullScreen(boolean needRestore) {
        fullScreen = false;
        onFullScreenChanged();
    }

    private void onFullScreenChanged() {
    }

    @Override
    public boolean canAutoPlay() {
        return true;
    }

    /**
     * Returns the index of the first program whose content id equals the focus param's series id
     * and, when a child id is given, whose L_focusId also equals it. Returns -1 when there is no
     * param, the series id is empty, the list is null or empty, or nothing matches. Example:
     * series "s1" with no child matches the first program with content id "s1".
     */
    public int findSelectedIndex(List<Program> programs) {
        if (pageFocusParam != null) {
            String seriesId = pageFocusParam.getSeriesId();
            if (!TextUtils.isEmpty(seriesId)) {
                String childId = pageFocusParam.getChildId();
                boolean needFindChild = TextUtils.isEmpty(childId) ? false : true;
                if (programs != null && programs.size() > 0) {
                    for (int i = 0; i < programs.size(); i++) {
                        Program program = programs.get(i);
                        if (needFindChild) {
                            if (TextUtils.equals(program.getContentId(), seriesId) &&
                                    TextUtils.equals(program.getL_focusId(), childId)) {
                                return i;
                            }
                        } else {
                            if (TextUtils.equals(program.getContentId(), seriesId)) {
                                return i;
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onFocusChange(View itemView, int position, boolean hasFocus, boolean inTouchMode, Program model, List<Program> models) {
        TextView titleView1 = itemView.findViewById(R.id.news_title_line1);
        TextView titleView2 = itemView.findViewById(R.id.news_title_line2);
        TextViewUtils.setFakeBold(titleView1, hasFocus);
        TextViewUtils.setFakeBold(titleView2, hasFocus);
    }

    @Override
    public void onItemClick(Program model, int position) {
        if (model == null) {
            return;
        }
        if (playerView != null) {
            playerView.beginChange();
        } else {
            Logger.log(TAG, "onItemClick|playerView is null");
        }

        if (clickCount > 0) {
            SensorDetailViewLog.uploadSpecialSubjectClickWithPosition(getContext(), model, String.valueOf(position + 1));
        }
        clickCount++;
        playProgram(model);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newsRecycle != null && newsRecycle.getAdapter() != null && newsRecycle.getAdapter() instanceof Destroyable) {
            ((Destroyable) newsRecycle.getAdapter()).destroy();
            newsRecycle.setNewTvAdapter(null);
        }
    }

    @Override
    public void onEpisodeChange(int online_status, int episode) {
        playIndex = episode;
    }

    @Override
    public void onTencentProgramResult(String contentUUID, TencentProgram result) {

    }

    @Override
    public void onItemTencentContentResult(String contentUUID, TencentContent result, int positon) {
        playMode = 1;
        if (playerView != null) {
            if (result != null) {
                tencentContent = result;
                playerView.playTencentVideo(result, positon, 0, false, this);
                sensorContent = convertTencentContent(result);
            } else {
                playerView.allComplete(true, "\u6570\u636e\u9519\u8bef\uff0c\u64ad\u653e\u4e0b\u4e2a\u8282\u76ee");
            }
        } else {
            Logger.log(TAG, "onItemTencentContentResult|playerView is null");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_two_layout;
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    @Override
    public void onPlayerClick(VideoPlayer videoPlayer) {
        videoPlayer.enterFullScreen(getActivity());
    }

    @Override
    public void onPlayerRelease(DefaultPlayerConfig defaultPlayerConfig) {
        super.onPlayerRelease(defaultPlayerConfig);
        if (playerView != null) {
            playerView.unregisterScreenListener(this);
        } else {
            Logger.log(TAG, "onPlayerRelease|playerView is null");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleState == 3 && playMode == 1 && tencentContent != null && playerView != null) {
            playerView.playTencentVideo(tencentContent, playIndex, playPosition, false, this);
            if (newsRecycle != null) {
                NewsAdapter adapter = (NewsAdapter) newsRecycle.getAdapter();
                newsRecycle.requestDefaultFocus(adapter.getSelectedIndex());
            }
        } else if (lifecycleState == 3 && playMode == 0 && sensorContent != null && playerView != null) {
            playerView.setSeriesInfo(sensorContent);
            playerView.playSingleOrSeries(playIndex, playPosition);
            if (newsRecycle != null) {
                NewsAdapter adapter = (NewsAdapter) newsRecycle.getAdapter();
                newsRecycle.requestDefaultFocus(adapter.getSelectedIndex());
            }
        } else {
            Logger.log(TAG, "onResume|tencentContent is null|sensorContent is null OR playerView is null");
        }

        if (loginObserver == null) {
            loginObserver = new LoginObserver(SpecialTwelveFragment.this) {
                @Override
                public void onLoginSuccess() {
                    if (playMode == 1 && tencentContent != null) {
                        if (playerView != null) {
                            playerView.playTencentVideo(tencentContent, playIndex, playPosition, false, SpecialTwelveFragment.this);
                        }
                    }

                    if (playMode == 0 && sensorContent != null) {
                        if (playerView != null) {
                            playerView.playSingleOrSeries(playIndex, playPosition);
                        }
                    }
                    if (topView != null) {
                        topView.addInfoChangeListener(null);
                    }
                }

                @Override
                public void onUserInfoPending() {
                    if (topView != null) {
                        topView.addInfoChangeListener(new TopView.UserInfoChangeListener() {
                            @Override
                            public void onUserInfoChange() {
                                if (playMode == 1 && tencentContent != null) {
                                    if (playerView != null) {
                                        playerView.playTencentVideo(tencentContent, playIndex, playPosition, false, SpecialTwelveFragment.this);
                                    }
                                }

                                if (playMode == 0 && sensorContent != null) {
                                    if (playerView != null) {
                                        playerView.playSingleOrSeries(playIndex, playPosition);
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

    @Override
    public void programChange() {
        if (playerView != null) {
            playerView.setSeriesInfo(JsonUtils.toJson(programContent));
            playerView.playSingleOrSeries(playIndex, 0);
        } else {
            Logger.log(TAG, "programChange|playerView is null");
        }

    }

    /**
     * Holds the row views; the playing marker starts hidden and onBind shows it only on the
     * selected row.
     */
    private static class NewsItemViewHolder extends NewTvViewHolder {
        private TextView titleLine1, titleLine2, dateView;
        private View playingView;
        private ImageView cornerView;

        NewsItemViewHolder(View root) {
            super(root);
            titleLine1 = root.findViewById(R.id.news_title_line1);
            titleLine2 = root.findViewById(R.id.news_title_line2);
            dateView = root.findViewById(R.id.tv_date);
            playingView = root.findViewById(R.id.isPlaying);
            playingView.setVisibility(View.GONE);
            cornerView = root.findViewById(R.id.corner);
        }
    }

    /**
     * List adapter over the programs given through setPrograms; getData returns null until then.
     * The focus and selected drawables are color resources.
     */
    private static class NewsAdapter extends NewTvAdapter<Program, NewsItemViewHolder> {

        private List<Program> programs;
        private Context context;

        NewsAdapter(RecyclerView recycleView, AdapterListen<Program> listen, boolean loop, Context context) {
            super(recycleView, listen, loop);
            this.context = context;
        }

        @Override
        public List<Program> getData() {
            return programs;
        }

        @Override
        protected int getFocusDrawableID() {
            return R.color.color_e5e5e5;
        }

        @Override
        protected int getItemFocusID() {
            return R.id.relative_fou;
        }

        @Override
        protected int getSelectedDrawableID() {
            return R.color.color_4D000000;
        }

        @Override
        protected NewsItemViewHolder createViewHolder(int i, ViewGroup parent) {
            View newsRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_layout, parent, false);
            return new NewsItemViewHolder(newsRoot);
        }

        @Override
        protected void onBind(Program model, NewsItemViewHolder holder, boolean isSelect) {
            if (model != null) {
                TextView title1 = holder.titleLine1;
                TextView title2 = holder.titleLine2;
                String title = model.getTitle();
                int width = holder.titleLine1.getContext().getResources().getDimensionPixelSize(R.dimen.width_420px);
                TextViewUtils.splitTextToLines(title1, title2, title, width);
                VipBadgeHelper.showVipBadge(holder.cornerView, model.getVipFlag());
                if (model.getHasUpdateNewTime() == 1 && !TextUtils.isEmpty(model.getUpdateNewTime())) {
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.dateView.setText(model.getUpdateNewTime());
                    setViewTopMargin(holder.titleLine1, R.dimen.height_22px);
                    setViewTopMargin(holder.playingView, R.dimen.height_13px);
                    setViewWidth(holder.titleLine2, R.dimen.width_254px);
                } else {
                    holder.dateView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(holder.titleLine2.getText())) {
                        setViewTopMargin(holder.titleLine1, R.dimen.height_22px);
                        setViewTopMargin(holder.playingView, R.dimen.height_13px);
                        setViewWidth(holder.titleLine2, R.dimen.width_420px);
                    } else {
                        setViewTopMargin(holder.titleLine1, R.dimen.height_42px);
                        setViewTopMargin(holder.playingView, R.dimen.height_32px);
                    }
                }
            }

            // State flags are reset on every bind, since recycled views may carry the previous
            // row's selection and focus styling.
            holder.playingView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            holder.itemView.setSelected(isSelect);
            holder.itemView.setActivated(false);
            TextViewUtils.setFakeBold(holder.titleLine1, holder.itemView.hasFocus());
            TextViewUtils.setFakeBold(holder.titleLine2, holder.itemView.hasFocus());
        }

        /**
         * Requires the view's layout params to be RelativeLayout params; any other type fails the
         * cast.
         */
        private void setViewWidth(View view, @DimenRes int id) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = context.getResources().getDimensionPixelSize(id);
            view.setLayoutParams(params);
        }

        private void setViewTopMargin(View view, @DimenRes int id) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.topMargin = context.getResources().getDimensionPixelSize(id);
            view.setLayoutParams(params);
        }

        /**
         * Returns the adapter so that the caller can chain notifyDataSetChanged.
         */
        RecyclerView.Adapter setPrograms(List<Program> programs) {
            this.programs = programs;
            return this;
        }

        @Override
        public void onViewRecycled(@NonNull NewsItemViewHolder holder) {
            Logger.debug("Adapter","onViewRecycled text="+holder.titleLine1.getText()+holder.titleLine2.getText());
            super.onViewRecycled(holder);
        }
    }

}
