/*
 * Builds the header panel of a match detail page. The constructor inflates one layout, puts a
 * PlayerHelper into the video container and, unless window animation is disabled in the DML
 * config, adds a FloatPlayerController that drives the same player from the decor. Callers fill
 * the panel through bindData and the team, single, title/time, status and score setters.
 * setMatchStatus has to run before setTitleAndTime, because the latter reads vsText to choose
 * between dimmed and normal text colors. Button clicks are held by the LayoutSwitch, and
 * interruptKeyEvent moves D-pad focus between the player, the top view and neighbouring views.
 */
package com.renrofen.plugin.details.view;

import android.content.Context;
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
import androidx.constraintlayout.widget.ConstraintSet;

import com.renrofen.PlayerHelper;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.MatchBean;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.util.PlayerTimeUtils;
import com.renrofen.core.log.Logger;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.plugin.details.util.CornerUtils;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.util.PageButtonClickTracker;
import com.renrofen.plugin.details.util.SensorPageClick;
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

/**
 * Implements DetailPanel so the detail page can ask this header about focus, alignment and
 * visibility; the alignment, focus-target and visibility callbacks are handed to DetailViewUtils.
 */
public class TencentRaceHeaderView extends FrameLayout implements DetailPanel {

    private static final String TAG = "TencentRaceHeaderView";
    private TextView titleView;
    private ImageView team1Logo, team2Logo, vsIcon;
    private TextView team1Name, team2Name, scoreView;
    private LinearLayout vsLayout,
            titleContainer,
            team1Layout,
            team2Layout;

    private ImageView exclusiveCorner;

    private PlayerHelper playerHelper;

    private TopView topView;
    private FloatPlayerController subPlayerHelper;

    private ImageView corner;
    private ImageView videoCorner;
    private TextView vsText, singleText, startTimeView;
    private ImageView singleLogo;
    private LinearLayout singleLayout;
    private Content content;
    private ImageView videoIcon;
    /**
     * Holds the VIP-usable and VIP-not-usable layouts and the click listeners of the full-screen,
     * purchase and race buttons; destroy clears those listeners.
     */
    private LayoutSwitch layoutSwitch;

    public TencentRaceHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public TencentRaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentRaceHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains to this one, so the views are always inflated and looked up
        // before any setter can run.
        initViews();
    }

    private boolean isFullScreen() {
        // Boolean.TRUE.equals lets any result other than true, null included, count as not full
        // screen. Only focus on the full-screen button counts as full screen.
        return Boolean.TRUE.equals(layoutSwitch.hasFocusOn(R.id.race_full_screen));
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children become children of this FrameLayout, and
        // the findViewById calls below search them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.tencent_race_head_layout, this, true);
        corner = findViewById(R.id.corner);
        videoCorner = findViewById(R.id.video_corner);
        FrameLayout frameLayout = findViewById(R.id.video_container);
        playerHelper = new PlayerHelper(getContext(), frameLayout);
        layoutSwitch = findViewById(R.id.layout_switch);
        titleView = findViewById(R.id.tv_title);
        titleContainer = findViewById(R.id.ll_title_container);
        videoIcon = findViewById(R.id.iv_video);

        team1Logo = findViewById(R.id.iv_team1);
        team2Logo = findViewById(R.id.iv_team2);
        team1Name = findViewById(R.id.tv_team1);
        team2Name = findViewById(R.id.tv_team2);
        scoreView = findViewById(R.id.tv_score);
        startTimeView = findViewById(R.id.tv_game_start_time);
        vsIcon = findViewById(R.id.iv_vs);
        vsText = findViewById(R.id.tv_vs);
        singleLogo = findViewById(R.id.iv_single);
        singleText = findViewById(R.id.tv_single);
        singleLayout = findViewById(R.id.ll_single);
        vsLayout = findViewById(R.id.ll_vs);
        team1Layout = findViewById(R.id.ll_team1);
        team2Layout = findViewById(R.id.ll_team2);

        topView = findViewById(R.id.top_view);

        exclusiveCorner = findViewById(R.id.real_exclusive);

        // When window animation is disabled, subPlayerHelper stays null and setPlayProgress does
        // nothing.
        if ((!SystemConfig.getDmlCenter().isWindowAnimalDisabled())) {
            subPlayerHelper = new FloatPlayerController(true, getContext(), frameLayout);
            subPlayerHelper.setPlayerHolder(playerHelper);
            subPlayerHelper.moveToDecor();
        }
    }

    /**
     * Only the first matching corner item is used. An empty result or a null image URL leaves the
     * view's visibility as it was, so a corner is never hidden here.
     */
    private void loadCorner(ImageView imageView, Object content) {
        List<CornerItem> cornerItems = SuperScriptManager.getInstance().findSuitCornerItem(content, 0);
        if (cornerItems != null && cornerItems.size() > 0) {
            String url = cornerItems.get(0).cornerImg;
            if (url != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(imageView, imageView.getContext(), url)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    private VideoPlayerView getPlayerView() {
        return playerHelper != null ? playerHelper.playerView : null;
    }

    /**
     * 播放icon
     */
    private void showVideoIcon(boolean show) {
        // Hiding the icon returns early, so no image load is started.
        if (!show) {
            videoIcon.setVisibility(GONE);
            return;
        }
        videoIcon.setVisibility(VISIBLE);
        // When animation is allowed, an animated GIF is shown; otherwise a static drawable is
        // shown in the same view.
        if ((!SystemConfig.getDmlCenter().isAnimationDisabled())) {
            Logger.debug(TAG, "是否在机型库内可以使用动画======是");
            ImageLoader.loadImage(new IImageLoader.Builder(videoIcon, videoIcon.getContext(), R.drawable.yinlangrun).asGif());
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder(videoIcon, videoIcon.getContext(), R.drawable.yinlang_icon));
        }
    }

    /**
     * Fake bold is set on the paint, not through a typeface. Any Throwable is caught and printed,
     * so a styling failure does not stop the caller's binding.
     */
    private void setTextStyleBlod(TextView textView) {
        if (textView != null) {
            try {
                textView.getPaint().setFakeBoldText(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The multiview corner appears only when the first live URL entry has at least one minor
     * stream and the boot guide returns a non-empty image URL. For example, one live URL with two
     * minor streams and a configured image shows the corner, while zero minor streams leaves it as
     * it was.
     */
    private void setVideoCorner(MatchBean.TxMatchContent txMatchContent) {
        if (txMatchContent == null) {
            return;
        }
        List<LiveUrls> list = txMatchContent.getLiveUrls();
        if (list != null && list.size() > 0) {
            LiveUrls liveUrls = list.get(0);
            if (liveUrls != null) {
                List<LiveUrls> urlsList = liveUrls.minorStreams;
                if (urlsList != null && urlsList.size() > 0) {
                    String cornerUrl = BootGuide.getBaseUrl("MULTIVIEW_CORNER", "image1");
                    if (!TextUtils.isEmpty(cornerUrl)) {
                        videoCorner.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(new IImageLoader.Builder(videoCorner, getContext(), cornerUrl)
                                .setScaleType(ImageView.ScaleType.FIT_CENTER));
                    }
                }
            }
        }
    }

    public void reportButtonClick(String name) {
        SensorDetailViewLog.uploadHeadViewButtonClick(this.getContext(), content, name, "按钮");
    }

    /**
     * Any positive progress first cancels the top view's pending task, then the scroll is
     * forwarded to the float controller. A progress of 0 forwards the scroll but keeps the task.
     */
    public void setPlayProgress(int duration, int progress) {
        if (subPlayerHelper != null) {
            if (progress > 0 && topView != null) {
                topView.cleanTask();
            }
            subPlayerHelper.onVerticalScroll(duration, progress);
        }
    }

    public void showVipCanUse() {
        layoutSwitch.switchLayout(R.id.vip_can_use);
    }

    @Override
    public void destroy() {
        layoutSwitch.clearAllClickListeners();
    }

    @Override
    public View findFocus() {
        // The player view is reported as the focused view whenever it holds focus. Otherwise the
        // normal search of this group is used, and interruptKeyEvent depends on that result.
        return getPlayerView() != null && playerHelper.playerView.hasFocus() ? playerHelper.playerView : super.findFocus();
    }

    public PlayerHelper getPlayerHelper() {
        return playerHelper;
    }

    @Override
    public boolean hasFocus() {
        // Counts the player having focus as this panel having focus. The up-key branch of
        // interruptKeyEvent uses this to tell whether focus is already inside the header.
        return super.hasFocus() || getPlayerView() != null && playerHelper.playerView.hasFocus();
    }

    public void setScreenListener(ScreenListener screenListener) {
        if (playerHelper != null) {
            playerHelper.setScreenListener(screenListener);
        }
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        View focus = findFocus();
        if (focus instanceof VideoPlayerView) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                return false;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (topView != null && topView.getVisibility() == VISIBLE) {
                    topView.requestFocus();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                // If the player view is null, CENTER is not consumed here and falls through to the
                // general handling below.
                FrameLayout playerView = getPlayerView();
                if (playerView != null) {
                    playerView.dispatchKeyEvent(event);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                toggleFullScreen();
                return true;
            }
        }
        ViewGroup parent = (ViewGroup) getParent();
        // ShakeUtil gets every key that reaches this point, with the parent group and this view,
        // before the direction-specific moves below.
        ShakeUtil.getInstance().handleFocusKey(parent, this, event);
        // When focus is on a visible top view, DOWN goes to the player. Otherwise it goes to the
        // next view below found by FocusFinder. If nothing is found, the method ends by returning
        // false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (topView != null && topView.getVisibility() == VISIBLE) {
                if (topView.hasFocus()) {
                    FrameLayout playerView = getPlayerView();
                    if (playerView != null) {
                        playerView.requestFocus();
                        return true;
                    }
                }
            }
            View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
            if (next != null) {
                next.requestFocus();
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // When nothing in this panel has focus and a player exists, UP focuses the player. If
            // focusPlayer reports failure, full screen is toggled instead. UP is always consumed
            // on this path.
            if (!hasFocus() && playerHelper.hasPlayer()) {
                if (!playerHelper.focusPlayer()) {
                    toggleFullScreen();
                }
                return true;
            } else {
                View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);
                if (next != null) {
                    next.requestFocus();
                }
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // In full screen, LEFT returns focus to the player instead of searching for a
            // neighbour.
            if (isFullScreen()) {
                playerHelper.focusPlayer();
                return true;
            } else {
                View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                if (next != null) {
                    next.requestFocus();
                }
                return true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // RIGHT is consumed even when FocusFinder finds no next view, so the key never leaves
            // this panel.
            View next = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
            if (next != null) {
                next.requestFocus();
            }
            return true;
        }
        return false;
    }

    public void toggleFullScreen() {
        // Simulates a click on the cached full-screen button, so the listener set by
        // setFullScreenOnClickBtnListener runs. If that view is not cached, nothing happens.
        View fullScreen = layoutSwitch.getCachedView(R.id.race_full_screen);
        if (fullScreen != null) {
            fullScreen.performClick();
        }
    }

    /**
     * Stores content first, because reportButtonClick reports it later. The real-exclusive value
     * is wrapped in a RaceCorner so that loadCorner can look up a matching corner for it.
     */
    public void bindData(@NotNull Content content, MatchBean.TxMatchContent txMatchContent) {
        this.content = content;
        setVideoCorner(txMatchContent);
        topView.setData(content);
        topView.setContent(txMatchContent);
        playerHelper.setContent(content);
        loadCorner(exclusiveCorner, new RaceCorner(this.content.getRealExclusive()));
    }

    /**
     * Switches to the single-participant layout. It shows the single layout and hides the vs
     * layout and both team layouts.
     */
    public void setSingleInfo(String url, String title) {
        singleText.setText(title);
        ImageLoader.loadImage(new IImageLoader.Builder(singleLogo, getContext(), url)
                .setScaleType(ImageView.ScaleType.FIT_CENTER));
        singleLayout.setVisibility(VISIBLE);
        vsLayout.setVisibility(GONE);
        team1Layout.setVisibility(GONE);
        team2Layout.setVisibility(GONE);
    }

    public void setTeam1Info(String url, String title) {
        team1Name.setText(title);
        ImageLoader.loadImage(new IImageLoader.Builder(team1Logo, getContext(), url)
                .setScaleType(ImageView.ScaleType.FIT_CENTER));
    }

    public void setTeam2Info(String url, String title) {
        team2Name.setText(title);
        ImageLoader.loadImage(new IImageLoader.Builder(team2Logo, getContext(), url)
                .setScaleType(ImageView.ScaleType.FIT_CENTER));
    }

    /**
     * beginTime is read as decimal milliseconds since the epoch and formatted as "yyyy-MM-dd
     * HH:mm". A non-numeric value is caught, and the time view keeps its previous text and
     * visibility.
     */
    public void setTitleAndTime(String title, String beginTime) {
        String startTime = "";
        if (!TextUtils.isEmpty(beginTime)) {
            try {
                startTime = PlayerTimeUtils.formatTime(new Date(Long.valueOf(beginTime)), "yyyy-MM-dd HH:mm");
                startTimeView.setText(startTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            startTimeView.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        }
        // When the title or the time is hidden, the container is constrained to all four parent
        // edges and its content is centered horizontally, so the one line left stays centered.
        if (titleView.getVisibility() == GONE || startTimeView.getVisibility() == GONE) {
            Logger.debug(TAG, "=====title 或者时间为空不展示");
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleContainer.getLayoutParams();
            params.topToTop = ConstraintSet.PARENT_ID;
            params.leftToLeft = ConstraintSet.PARENT_ID;
            params.rightToRight = ConstraintSet.PARENT_ID;
            params.bottomToBottom = ConstraintSet.PARENT_ID;
            titleContainer.setLayoutParams(params);
            titleContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        //对齐情况处理
        int fullMaxWidth = getResources().getDimensionPixelOffset(R.dimen.height_28px) * 8;
        // fullMaxWidth is eight height_28px units. Titles measured wider than that get a fixed
        // width of fullMaxWidth plus width_12px, and shorter titles keep the layout width. For
        // example, if height_28px resolves to 28px, any title wider than 224px gets 224px plus
        // width_12px.
        int maxWidth = fullMaxWidth + getResources().getDimensionPixelOffset(R.dimen.width_12px);
        if (!TextUtils.isEmpty(title)) {
            float textWidth = titleView.getPaint().measureText(title);
            if (textWidth > fullMaxWidth) {
                titleView.getLayoutParams().width = maxWidth;
            }
        }
        // Matches the game_over text that setMatchStatus writes for status "2". The dimmed colors
        // therefore apply only if the status was set before this call.
        if (TextUtils.equals(vsText.getText(), getResources().getString(R.string.game_over))) {
            titleView.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
            startTimeView.setTextColor(getResources().getColor(R.color.color_60_E5E5E5));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.color_E5E5E5));
            startTimeView.setTextColor(getResources().getColor(R.color.color_E5E5E5));
        }
        setTextStyleBlod(titleView);
        titleView.setText(title);
        // Marks the title as selected after its text is set.
        titleView.setSelected(true);
        Logger.e(TAG, "setTitleAndGameTime: "+startTime+",title:"+title);
    }

    /**
     * The corner is set only when the real-exclusive value is null or 0. Any other value leaves
     * the corner view untouched.
     */
    public void loadExclusiveCorner(MatchBean.TxMatchContent txMatchContent) {
        if (txMatchContent != null) {
            if (txMatchContent.getRealExclusive() == null || txMatchContent.getRealExclusive() == 0) {
                CornerUtils.INSTANCE.setCorner(null, corner, txMatchContent, false);
            }
        }
    }

    public void showVipCanNotUse() {
        layoutSwitch.switchLayout(R.id.vip_can_not_use);
    }

    /**
     * The click record is built inside the lambda passed to TrackerLauncher. A null content turns
     * every original-substance field into an empty string instead of failing.
     */
    public void reportDetailClick(final Content content, final String substanceName) {
        TrackerLauncher.track(getContext(), () -> {
            SensorPageClick sensorPageClick = new PageButtonClickTracker();

            sensorPageClick.setSubstanceName(substanceName);
            sensorPageClick.setCurrentPageType("详情页");
            sensorPageClick.setClickType("按钮");
            sensorPageClick.setOriginalSubstanceId(content != null ? content.getContentID() : "");
            sensorPageClick.setOriginalSubstanceName(content != null ? content.getTitle() : "");
            sensorPageClick.setOriginalContentType(content != null ? content.getContentType() : "");
            sensorPageClick.setOriginalFirstLevelProgramType(content != null ? content.getVideoType() : "");
            sensorPageClick.setOriginalSecondLevelProgramType(content != null ? content.getVideoClass() : "");
            sensorPageClick.setOriginalSecsubstanceId("");
            sensorPageClick.setOriginalSecsubstanceName("");
            sensorPageClick.setDetailpageType("1");

            return sensorPageClick;
        });
    }

    public void setAdData(List<Page> list) {
        topView.setPage(list);
    }

    public void setFullScreenOnClickBtnListener(OnClickListener onClickListener) {
        layoutSwitch.setClickListener(R.id.race_full_screen, onClickListener);
    }

    /**
     * An empty status makes the text INVISIBLE, so its space is kept. "2", "0" and "1" select the
     * game_over, game_not_started and game_playing strings, and only "1" shows the play icon. Any
     * other value leaves the text and icon as they were.
     */
    public void setMatchStatus(String status) {
        setTextStyleBlod(vsText);
        if (TextUtils.isEmpty(status)) {
            vsText.setVisibility(INVISIBLE);
        } else {
            if (TextUtils.equals("2", status)) {
                showVideoIcon(false);
                vsText.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
                vsText.setText(getResources().getString(R.string.game_over));
            } else if (TextUtils.equals("0", status)) {
                showVideoIcon(false);
                vsText.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
                vsText.setText(getResources().getString(R.string.game_not_started));
            } else if (TextUtils.equals("1", status)) {
                showVideoIcon(true);
                vsText.setTextColor(getResources().getColor(R.color.color_80_E5E5E5));
                vsText.setText(getResources().getString(R.string.game_playing));
            }
        }
    }

    public void setPurchaseOnClickListener(OnClickListener listener) {
        layoutSwitch.setClickListener(R.id.purchase, listener);
    }

    public void setRaceOnClickListener(OnClickListener onClickListener) {
        layoutSwitch.setClickListener(R.id.race, onClickListener);
    }

    /**
     * The score and the vs icon take turns in the same spot: an empty score shows the icon, and
     * any other score replaces it.
     */
    public void setScore(String score) {
        if (TextUtils.isEmpty(score)) {
            scoreView.setVisibility(GONE);
            vsIcon.setVisibility(VISIBLE);
        } else {
            scoreView.setText(score);
            scoreView.setVisibility(VISIBLE);
            vsIcon.setVisibility(GONE);
        }
    }

    @Override
    public boolean autoAlign() {
        // Whether the page may auto-align this panel is decided by DetailViewUtils from this view.
        return DetailViewUtils.allowAutoAlign(this);
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    @Override
    public View getFocusTarget() {
        // The view that should take focus when the page moves into this panel is found by
        // DetailViewUtils.
        return DetailViewUtils.findFocusTarget(this);
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        // The visibility listener is bound by DetailViewUtils, so this view keeps no listener
        // field.
        DetailViewUtils.bindVisibleListener(this, listener);
    }
}
