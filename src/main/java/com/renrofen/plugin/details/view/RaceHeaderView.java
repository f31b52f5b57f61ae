/*
 * Builds the race detail header. It inflates the layout, creates a PlayerHelper on the video
 * container and, unless window animation is disabled in config, adds a floating player controller.
 * Callers fill it through setData, setPlayTime, setTitleAndGameTime, the team or single setters
 * and setScore. setTitleAndGameTime reads the status text written by setPlayTime, so setPlayTime
 * must run first. interruptKeyEvent moves D-pad focus between the player, the top view and the
 * full-screen button. A LayoutSwitch holds the race, full-screen and purchase buttons.
 */
package com.renrofen.plugin.details.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrofen.PlayerHelper;
import com.renrofen.TimeUtil;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.util.PageButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.views.DetailPanel;
import com.renrofen.plugin.details.views.DetailViewUtils;
import com.renrofen.plugin.details.views.FloatPlayerController;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.details.views.VisibleChangeListener;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.ShakeUtil;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.v2.widget.block.entry.match.RaceCorner;
import tv.newtv.plugin.mainpage.R;

public class RaceHeaderView extends FrameLayout implements DetailPanel {
    private static final String TAG = "RaceHeaderView";
    private PlayerHelper playerHelper;
    /**
     * Set only when window animation is not disabled at construction. While it is null,
     * changePlayer returns at once.
     */
    private FloatPlayerController floatingView;
    /**
     * Click listeners are registered on it by child id, and destroy clears them all.
     */
    private LayoutSwitch mLayoutSwitch;
    private TextView tvVs;
    private TextView tvTitle;
    private TextView tvGameStartTime;
    private LinearLayout llTitleContainer;
    private TextView tvTeam1;
    private TextView tvTeam2;
    private ImageView ivTeam1;
    private ImageView ivTeam2;
    private TextView tvScore;
    private ImageView ivVs;
    private ImageView ivVideo;
    private LinearLayout llSingle;
    private ImageView ivSingle;
    private TextView tvSingle;
    private TopView topView;
    private LinearLayout llVs;
    private LinearLayout llTeam1;
    private LinearLayout llTeam2;
    /**
     * Holds the content from the last setData call. buttonClick logs it, and it is null until
     * setData runs.
     */
    private Content content;
    private ImageView realExclusive;
    private ImageView ivCorner; // 角标
    private ImageView videoCorner; // 多视角角标

    public RaceHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public RaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.race_head_layout, this, true);
        ivCorner = findViewById(R.id.corner);
        videoCorner = findViewById(R.id.video_corner);

        FrameLayout playerContainer = findViewById(R.id.video_container);
        playerHelper = new PlayerHelper(getContext(), playerContainer);
        mLayoutSwitch = findViewById(R.id.layout_switch);
        tvTitle = findViewById(R.id.tv_title);
        llTitleContainer = findViewById(R.id.ll_title_container);
        ivVideo = findViewById(R.id.iv_video);
        ivTeam1 = findViewById(R.id.iv_team1);
        ivTeam2 = findViewById(R.id.iv_team2);
        tvTeam1 = findViewById(R.id.tv_team1);
        tvTeam2 = findViewById(R.id.tv_team2);
        tvScore = findViewById(R.id.tv_score);
        tvGameStartTime = findViewById(R.id.tv_game_start_time);
        ivVs = findViewById(R.id.iv_vs);
        tvVs = findViewById(R.id.tv_vs);
        ivSingle = findViewById(R.id.iv_single);
        tvSingle = findViewById(R.id.tv_single);
        llSingle = findViewById(R.id.ll_single);
        llVs = findViewById(R.id.ll_vs);
        llTeam1 = findViewById(R.id.ll_team1);
        llTeam2 = findViewById(R.id.ll_team2);
        topView = findViewById(R.id.top_view);
        realExclusive = findViewById(R.id.real_exclusive);

        if ((!SystemConfig.getDmlCenter().isWindowAnimalDisabled())) {
            // The controller is given the same container and helper as the inline player, so both
            // drive one player.
            floatingView = new FloatPlayerController(true, getContext(), playerContainer);
            floatingView.setPlayerHolder(playerHelper);
            floatingView.moveToDecor();
        }
    }

    /**
     * Stores the content, shows the multi-view corner, passes both objects to the top view and the
     * content to the player helper, and loads the exclusive superscript when the content has one.
     */
    public void setData(@NotNull Content content, RaceContent raceContent) {
        this.content = content;
        setVideoCorner(raceContent);

        topView.setData(this.content);
        topView.setContent(raceContent);

        playerHelper.setContent(this.content);
        String newRealExclusive = this.content.getNew_realExclusive();
        if (!TextUtils.isEmpty(newRealExclusive)) {
            // new_realExclusive must be an integer string. Integer.parseInt throws
            // NumberFormatException for anything else, and nothing here catches it.
            loadSuperscript(realExclusive, new RaceCorner(Integer.parseInt(newRealExclusive)));
        }
    }

    private void loadSuperscript(ImageView superscriptIcon, Object cornerInfo) {
        // Only the first matching corner item is used. If there is no match or its image is null,
        // the icon keeps its current visibility.
        List<CornerItem> cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(cornerInfo,0);
        if (cornerItems != null && cornerItems.size() > 0) {
            CornerItem cornerItem = cornerItems.get(0);
            String cornerItemUrl = cornerItem.cornerImg;
            if (cornerItemUrl != null) {
                superscriptIcon.setVisibility(VISIBLE);
                ImageLoader.loadImage(
                        new IImageLoader.Builder(superscriptIcon, superscriptIcon.getContext(), cornerItemUrl)
                                .setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    private VideoPlayerView getPlayerView() {
        return playerHelper == null ? null : playerHelper.playerView;
    }

    public PlayerHelper getPlayerHelper() {
        return playerHelper;
    }

    /**
     * 根据时间设置比赛状态：过了 gameStartTime 为已结束，过了 playTime 为进行中，否则为未开始
     */
    public void setPlayTime(String playTime, String gameStartTime) {
        // A zero value skips its branch below. Both values are parsed inside one try, so a
        // malformed playTime throws before gameStartTime is read. Both then stay zero, and the
        // header shows not started.
        long gameTime = 0;
        long startTime = 0;
        try {
            if (!TextUtils.isEmpty(playTime)) {
                startTime = Long.valueOf(playTime);
            }

            if (!TextUtils.isEmpty(gameStartTime)) {
                gameTime = Long.valueOf(gameStartTime);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        setTextStyleBlod(tvVs);
        // The end time is checked before the start time. With gameStartTime 1000, playTime 500 and
        // now 2000, the header shows game over. With now 800, only playTime has passed, so it
        // shows playing.
        if (gameTime != 0 && gameTime <= TimeUtil.currentTimeMillis()) { // 显示"已结束",隐藏视频
            loadVideoImage(false);
            // All three branches set the same colour; only the text and the video icon differ.
            tvVs.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
            tvVs.setText(getResources().getString(R.string.game_over));

        } else if (startTime != 0 && startTime <= TimeUtil.currentTimeMillis()) { //显示"实时视频"

            loadVideoImage(true);
            tvVs.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
            tvVs.setText(getResources().getString(R.string.game_playing));

        } else { //显示"未开始",隐藏视频
            loadVideoImage(false);
            tvVs.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
            tvVs.setText(getResources().getString(R.string.game_not_started));
        }
    }

    /**
     * 设置图片和动画
     */
    private void loadVideoImage(boolean isGif) {
        // Only the playing state shows the icon. It is an animated GIF unless config disables
        // animation, in which case a static image is used.
        if (isGif) {
            ivVideo.setVisibility(VISIBLE);
            if ((!SystemConfig.getDmlCenter().isAnimationDisabled())) {
                Logger.debug(TAG, "是否在机型库内可以使用动画======是");
                ImageLoader.loadImage((new IImageLoader.Builder(ivVideo, ivVideo.getContext(), R.drawable.yinlangrun).asGif()));
            } else {
                ImageLoader.loadImage((new IImageLoader.Builder(ivVideo, ivVideo.getContext(), R.drawable.yinlang_icon)));
            }
        } else {
            ivVideo.setVisibility(GONE);
        }
    }

    /**
     * The title colour depends on tvVs already holding the game over text, so setPlayTime must be
     * called first.
     */
    public void setTitleAndGameTime(String title, String gameStartTime) {
        String startTime = "";
        if (!TextUtils.isEmpty(gameStartTime)) {
            try {
                // Formats epoch milliseconds as yyyy-MM-dd HH:mm. On a parse failure, the time
                // view keeps its earlier text and visibility.
                startTime = PlayerTimeUtils.formatTime(new Date(Long.valueOf(gameStartTime)), "yyyy-MM-dd HH:mm");
                tvGameStartTime.setText(startTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            tvGameStartTime.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(GONE);
        }
        // When either line is hidden, the container is pinned to all four parent edges and
        // centred, so the remaining line sits in the middle. Nothing here sets either view back to
        // VISIBLE, so a hidden line stays hidden on later calls.
        if (tvTitle.getVisibility() == GONE || tvGameStartTime.getVisibility() == GONE) {
            Logger.debug(TAG, "=====title 或者时间为空不展示");
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) llTitleContainer.getLayoutParams();
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            llTitleContainer.setLayoutParams(layoutParams);
            llTitleContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        }

        int dimen = getResources().getDimensionPixelOffset(R.dimen.height_28px);
        // A title wider than eight times the 28px dimension gets a fixed width, padded by the 12px
        // dimension. For example, with dimensions of 28 and 12, a 300 px title exceeds 224 and is
        // given width 236.
        int maxLimitTextSize = 8 * dimen;
        int paddingOffset = getResources().getDimensionPixelOffset(R.dimen.width_12px);
        int widthLimit = maxLimitTextSize + paddingOffset;
        if (!TextUtils.isEmpty(title)) {
            float measureText = tvTitle.getPaint().measureText(title);
            if (measureText > maxLimitTextSize) {
                tvTitle.getLayoutParams().width = widthLimit;
            }
        }

        // The status is detected by comparing tvVs text with the game over string, so a finished
        // game dims the title and time.
        if (TextUtils.equals(tvVs.getText(), getResources().getString(R.string.game_over))) {
            tvTitle.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
            tvGameStartTime.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
        } else {
            tvTitle.setTextColor(getResources().getColor(R.color.color_E5E5E5));
            tvGameStartTime.setTextColor(getResources().getColor(R.color.color_E5E5E5));
        }
        setTextStyleBlod(tvTitle);
        tvTitle.setText(title);
        tvTitle.setSelected(true);

        Logger.info(TAG, "setTitleAndGameTime: " + startTime + ",title:" + title);
    }

    /**
     * Switches the header to single-entry mode by hiding the VS and team blocks. No method here
     * makes those blocks visible again.
     */
    public void setSingleInfo(String imgSrc, String section) {
        tvSingle.setText(section);
        ImageLoader.loadImage((new IImageLoader.Builder(ivSingle, getContext(), imgSrc))
                .setScaleType(ImageView.ScaleType.FIT_CENTER));
        llSingle.setVisibility(VISIBLE);
        llVs.setVisibility(GONE);
        llTeam1.setVisibility(GONE);
        llTeam2.setVisibility(GONE);
    }

    public void setTeam1Info(String imgSrc, String team1) {
        tvTeam1.setText(team1);
        ImageLoader.loadImage((new IImageLoader.Builder(ivTeam1, getContext(), imgSrc))
                .setScaleType(ImageView.ScaleType.FIT_CENTER));
    }

    public void setTeam2Info(String imgSrc, String team2) {
        tvTeam2.setText(team2);
        ImageLoader.loadImage((new IImageLoader.Builder(ivTeam2, getContext(), imgSrc))
                .setScaleType(ImageView.ScaleType.FIT_CENTER));
    }

    public void setScore(String score) {
        // An empty score shows the VS image in place of the score text; a non-empty score hides
        // that image.
        if (TextUtils.isEmpty(score)) {
            tvScore.setVisibility(GONE);
            ivVs.setVisibility(VISIBLE);
        } else {
            tvScore.setText(score);
            tvScore.setVisibility(VISIBLE);
            ivVs.setVisibility(GONE);
        }
    }

    public void buttonClick(String name) {
        SensorDetailViewLog.uploadHeadViewButtonClick(getContext(), content, name, "按钮");

    }

    //文字加粗
    private void setTextStyleBlod(TextView textView) {
        if (textView != null) {
            try {
                // Fake bold thickens the glyphs through the paint and needs no bold typeface. Any
                // Throwable is printed and ignored.
                textView.getPaint().setFakeBoldText(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setAdData(List<Page> datas) {
        topView.setPage(datas);
    }

    /**
     * 滚动时通知浮动播放器，向下滚动时清理顶部任务
     */
    public void changePlayer(int dx, int dy) {
        if (floatingView == null) {
            return;
        }

        // Top view tasks are cleaned only when dy is positive and the floating view exists.
        // Without the floating view, nothing here runs.
        if (dy > 0 && topView != null) {
            topView.cleanTask();
        }
        floatingView.onVerticalScroll(dx, dy);
    }

    public void setRaceOnClickListener(OnClickListener listener) {
        mLayoutSwitch.setClickListener(R.id.race, listener);
    }

    public void setFullScreenOnClickBtnListener(OnClickListener listener) {
        mLayoutSwitch.setClickListener(R.id.race_full_screen, listener);
    }

    private boolean fullScreenHasFocus() {
        return mLayoutSwitch.hasFocusOn(R.id.race_full_screen);
    }

    /* ----- 试看购买处理 ----- */

    public void setPurchaseOnClickListener(OnClickListener listener) {
        mLayoutSwitch.setClickListener(R.id.purchase, listener);
    }

    public void showPurchase() {
        // The purchase state is shown by switching LayoutSwitch between the vip_can_not_use and
        // vip_can_use layouts.
        mLayoutSwitch.switchLayout(R.id.vip_can_not_use);
    }

    public void hiddenPurchase() {
        mLayoutSwitch.switchLayout(R.id.vip_can_use);
    }

    @Override
    public View findFocus() {
        // Reports the player view while it holds focus, so interruptKeyEvent treats the player as
        // the current focus.
        if (getPlayerView() != null && playerHelper.playerView.hasFocus()) {
            return playerHelper.playerView;
        }

        return super.findFocus();
    }

    @Override
    public boolean hasFocus() {
        // Also counts focus held by the player view, so callers see this panel as focused while
        // the player is.
        return super.hasFocus() || (getPlayerView() != null && playerHelper.playerView.hasFocus());
    }

    public void registerScreenListener(ScreenListener listener) {
        if (playerHelper != null) {
            playerHelper.setScreenListener(listener);
        }
    }

    public TopView getTopView() {
        return topView;
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        View focus = findFocus();

        // With the player focused, left is consumed, down returns false for the caller, up moves
        // to the top view when it is visible, centre goes to the player, and right goes to the
        // full-screen button.
        if (focus instanceof VideoPlayerView) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                return false;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) { //从 播放器 按上键 聚焦到视频信息
                //只有展示时 才能聚焦
                if (topView != null && topView.getVisibility() == VISIBLE) {
                    topView.requestFocus();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                VideoPlayerView playerView = getPlayerView();
                if (playerView != null) {
                    playerView.dispatchKeyEvent(event);  //只接管 ok 按键
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                requestFullScreenButtonFocus();  //视频焦点点击右，确定进入全屏视频焦点
                return true;
            }
        }

        ViewGroup viewGroup = (ViewGroup) getParent();
        // Runs for every key that reaches this point, before focus moves; its result is not used.
        ShakeUtil.getInstance().handleFocusKey(viewGroup, this, event);
        View nextFocus;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Down from a visible, focused top view goes to the player before any normal focus
            // search.
            if (topView != null && topView.getVisibility() == VISIBLE && topView.hasFocus()) {

                VideoPlayerView playerView = getPlayerView();
                if (playerView != null) {
                    playerView.requestFocus();  //小窗口点击下 ,确定聚焦到小窗口。
                    return true;
                }
            }
            nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
            if (nextFocus != null) {
                nextFocus.requestFocus();
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // Up while nothing in this panel is focused goes to the player if there is one,
            // otherwise to the full-screen button. Up is always consumed, even when no next focus
            // is found.
            if (!hasFocus() && playerHelper.hasPlayer()) {
                boolean focused = playerHelper.focusPlayer();
                if (focused) {
                    return true;
                } else {
                    requestFullScreenButtonFocus();
                    return true;
                }
            }
            nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left from the full-screen button returns focus to the player, mirroring right from
            // the player.
            if (fullScreenHasFocus()) {
                playerHelper.focusPlayer();
                return true;
            }
            nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
            if (nextFocus != null) {
                nextFocus.requestFocus();
            }
            return true;
        }
        // Keys other than the four directions reach here and are not consumed.
        return false;
    }

    public void requestFullScreenButtonFocus() {
        mLayoutSwitch.requestChildFocus(R.id.race_full_screen);
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        DetailViewUtils.bindVisibleListener(this, listener);
    }

    @Override
    public void destroy() {
        // Only the LayoutSwitch listeners are released; the player helper and floating controller
        // are left as they are.
        mLayoutSwitch.clearAllClickListeners();
    }

    @Override
    public boolean autoAlign() {
        return DetailViewUtils.allowAutoAlign(this);
    }

    @Override
    public View getFocusTarget() {
        return DetailViewUtils.findFocusTarget(this);
    }

    /*
      设置角标
     */
    public void showCorner(RaceContent raceContent) {
        CornerUtils.INSTANCE.setCorner(null, ivCorner, raceContent, false);
    }

    /**
     * 有多路流时显示多视角角标
     */
    private void setVideoCorner(RaceContent raceContent) {
        // Shows the multi-view corner only when the first live URL has at least one minor stream
        // and BootGuide returns a non-empty image URL. It never hides the corner, so an earlier
        // one stays visible.
        if (raceContent == null) {
            return;
        }

        List<LiveUrls> urlsList = raceContent.liveUrls;
        if (urlsList == null || urlsList.size() <= 0) {
            return;
        }

        LiveUrls urls = urlsList.get(0);
        if (urls == null) {
            return;
        }

        List<LiveUrls> list = urls.minorStreams;
        if (list != null && list.size() > 0) {

            String corner = BootGuide.getBaseUrl("MULTIVIEW_CORNER", "image1");
            if (!TextUtils.isEmpty(corner)) {
                videoCorner.setVisibility(VISIBLE);
                ImageLoader.loadImage((new IImageLoader.Builder(videoCorner, getContext(), corner).setScaleType(ImageView.ScaleType.FIT_CENTER)));
            }
        }
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    /**
     * 页面按钮点击埋点
     *
     * @param message 按钮名称
     */
    public void uploadSensorPageButtonClick(Content mGridContent, String message) {
        // The tracker entity is built in a lambda passed to TrackerLauncher. A null content gives
        // empty strings for every original-content field.
        TrackerLauncher.track(getContext(), () -> {
            PageButtonClickTracker entity = new PageButtonClickTracker();
            entity.setSubstanceName(message);
            entity.setCurrentPageType("详情页");
            entity.setClickType("按钮");
            entity.setOriginalSubstanceId(mGridContent != null ? mGridContent.getContentID() : "");
            entity.setOriginalSubstanceName(mGridContent != null ? mGridContent.getTitle() : "");
            entity.setOriginalContentType(mGridContent != null ? mGridContent.getContentType() : "");
            entity.setOriginalFirstLevelProgramType(mGridContent != null ? mGridContent.getVideoType() : "");
            entity.setOriginalSecondLevelProgramType(mGridContent != null ? mGridContent.getVideoClass() : "");
            entity.setOriginalSecsubstanceId("");
            entity.setOriginalSecsubstanceName("");
            entity.setDetailpageType("1");
            return entity;
        });
    }
}
