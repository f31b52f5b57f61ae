/*
 * Builds the top panel of a detail page: it inflates a full or low-memory layout, owns a video
 * player that a factory creates inside videoContainer, and shows the title, description lines and
 * purchase buttons. When the config flag is on, the player container is moved into the activity's
 * content view so it floats above the page, and it is resized between a normal size, a top-right
 * corner window and a lock-top size. interruptKeyEvent routes D-pad keys between the top bar, the
 * player, the full-screen button and the description area. Listeners and the poster are cached in
 * fields and re-applied each time the player is rebuilt, which happens after a reset or on
 * activity resume.
 */
package com.renrofen.plugin.details.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrofen.ContentConverter;
import com.renrofen.MainHandler;
import com.renrofen.VideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.DetailCorner;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Person;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.DetailAdView;
import com.renrofen.plugin.details.ViewResetUtil;
import com.renrofen.plugin.details.pop.TencentDetailsPopWindow;
import com.renrofen.plugin.details.util.PageButtonClickTracker;
import com.renrofen.plugin.details.util.SensorDetailViewLog;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.view.SelectorView;
import com.renrofen.plugin.details.view.locktop.DetailBaseLockTopView;
import com.renrofen.plugin.details.view.locktop.LockTopCallback;
import com.renrofen.plugin.usercenter.view.LoginUtil;
import com.renrofen.playerproxy.DefaultPlayerStub;
import com.renrofen.playerproxy.PlayerViewFactory;
import com.renrofen.pub.bean.CornerItem;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.FocusManager;
import com.renrofen.util.ScreenUtils;
import com.renrofen.util.ShakeUtil;
import com.renrofen.view.CommonFocusListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.plugin.mainpage.R;

public class TencentHeaderView extends FrameLayout implements DetailPanel, PosTopWindowView.LogoCallback, DetailAdView, LockTopCallback {
    private static final String TAG = "TencentHeaderView";

    /**
     * Last value passed to setVipImg; onViewReset sets it back to 0.
     */
    public int vipImg = 0;
    FocusToggleView2 vip;
    FocusToggleView2 collect;
    FocusToggleView2 pay;
    FocusToggleView2 ticket;
    FocusToggleView2 check;
    /**
     * 全屏按钮
     */
    private ImageView fullScrenn;
    /**
     * 视屏播放器
     */
    public VideoPlayerView playerView;
    private TopView topView;
    private View home;
    private View search;
    private View user;
    private View history;
    private ViewGroup userImgFocusView;
    private AdPosLayout posTopWindowView; //顶部广告位
    private TextView title;
    private TextView update;
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private TextView tvMore;
    private SelectorView updateReminder;
    private View.OnClickListener playerClick;
    private ImageView llVip;
    private ImageView badge4k;
    private PosRightWindowView posRight;
    private FrameLayout rlDetailsPartent;
    private FrameLayout videoContainer;
    /**
     * Set by setVipImg and setPayGone and cleared only by onViewReset, so the value survives
     * between calls and steers which purchase button setPayGone shows.
     */
    private boolean isNewTV = false; //是否是新TV视频
    private boolean isTencent = false; //是否是腾讯视频
    /**
     * Last callback handed to a play method; the player's internal callback forwards
     * allPlayComplete to it.
     */
    private PlayerCallback callback;
    /**
     * Supplied from outside; while non-null, showCheck and setPayGone move focus to a visible
     * button and then clear it.
     */
    private View lastFocusView = null;
    /**
     * Kept so that a player rebuilt by createMediaPlayer gets the same poster.
     */
    private String mPlayerPoster = null;
    /**
     * Listeners are cached because the player can be released and recreated at any lifecycle step;
     * createMediaPlayer registers each non-null one again.
     */
    private LifeCallback lifeCallback;
    private ScreenListener screenListener;
    /**
     * Set when a player click leads to a purchase screen; onActivityResume consumes it to give
     * focus back to the player.
     */
    private boolean mPlayViewAutoFocus = false;
    /**
     * Padding of the focus_selector drawable. Container sizes add it and margins subtract it, so
     * the focus frame draws around the video without moving the video itself.
     */
    private Rect paddingRect = new Rect();
    private FreeDurationListener freeDurationListener;
    /**
     * True while the player is in a reduced form. changePlayer compares it with the scroll state,
     * lockTop sets it and recover clears it.
     */
    private boolean floating = false;
    /**
     * Cleared for good by addToDecorView when the container cannot be moved. It then disables
     * changePlayer, lock-top and the RIGHT/UP player key rules.
     */
    private boolean canFloating = true;
    /**
     * True in the corner and lock-top sizes; while set, DPAD_UP from outside the header goes to
     * the full-screen button instead of the player.
     */
    private boolean isLittle = false;
    //详情数据
    private Content content;
    //详情弹窗
    private TencentDetailsPopWindow popWindow;

    public TencentHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public TencentHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void callBackPlayerClick(View v) {
        if (playerClick != null) {
            playerClick.onClick(v);
        }
    }

    /**
     * 缩小简介区域高度
     */
    private void changeDesSmall() {
        // Only the height changes; the width and the other layout params of the description area
        // stay as they are.
        ViewGroup.LayoutParams params = rlDetailsPartent.getLayoutParams();
        params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.height_138px);
        rlDetailsPartent.setLayoutParams(params);
    }

    @Override
    public void onViewReset() {
        // The player is released first because createMediaPlayer returns early when a player
        // already exists; without that step no fresh player would be built. The collect button is
        // not part of this reset.
        if (playerView != null) {
            releasePlayer();
        }
        createMediaPlayer();
        vipImg = 0;
        ViewResetUtil.resetVisibility(vip);
        ViewResetUtil.resetVisibility(pay);
        ViewResetUtil.resetVisibility(ticket);
        ViewResetUtil.resetVisibility(check);
        ViewResetUtil.resetText(title);
        ViewResetUtil.resetText(update);
        ViewResetUtil.resetText(line1);
        ViewResetUtil.resetText(line2);
        ViewResetUtil.resetText(line3);
        ViewResetUtil.resetVisibility(llVip);
        ViewResetUtil.resetVisibility(badge4k);
        ViewResetUtil.resetView(topView);
        ViewResetUtil.resetView(posRight);
        ViewResetUtil.resetState(tvMore);
        ViewResetUtil.resetView(posTopWindowView);
        isNewTV = false;
        isTencent = false;
        lastFocusView = null;
        mPlayViewAutoFocus = false;
        content = null;
    }

    /**
     * 释放视频
     */
    public void releasePlayer() {
        // The player is stopped and destroyed, then detached from whatever parent holds it
        // (possibly the content view), and the field is nulled so createMediaPlayer can build a
        // new one.
        if (playerView != null) {
            playerView.release();
            playerView.destroy();
            ViewGroup p = (ViewGroup) playerView.getParent();
            if (p != null) {
                p.removeView(playerView);
            }
            playerView = null;
        }
    }

    private void createMediaPlayer() {
        // No-op when a player exists or the layout lacks a video container, so repeated calls
        // never create a second player.
        if (playerView != null) {
            return;
        }
        if (videoContainer == null) {
            return;
        }
        playerView = PlayerViewFactory.createPlayerView(videoContainer, getContext());
        // The factory may return a view that is already attached; only a detached view is added,
        // filling the container (-1 is MATCH_PARENT).
        if (playerView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            playerView.setLayoutParams(lp);
            videoContainer.addView(playerView, lp);
        }
        playerView.setSmallWindowProgressBarFlag(1);
        playerView.outerControl();
        // Listeners registered before this player existed were only cached; this is where they
        // reach the new instance.
        if (screenListener != null) {
            playerView.registerScreenListener(screenListener);
        }
        if (lifeCallback != null) {
            playerView.setLifeCallback(lifeCallback);
        }
        if (freeDurationListener != null) {
            playerView.registerFreeDurationListener(freeDurationListener);
        }
        playerView.setPlayerPoster(mPlayerPoster);
        // Internal callback: it forwards only allPlayComplete to the outside callback and handles
        // player clicks itself.
        playerView.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onLordMaticChange(int lordMatic) {
                PlayerCallback.super.onLordMaticChange(lordMatic);
            }

            @Override
            public void programChange() {
            }

            @Override
            public void onEpisodeChange(int episodeId, int pos) {
            }

            @Override
            public boolean onEpisodeChangeToEnd() {
                return PlayerCallback.super.onEpisodeChangeToEnd();
            }

            @Override
            public void allPlayComplete(boolean forceEnd, String programsNamepalyType, VideoPlayer player) {
                if (callback != null) {
                    callback.allPlayComplete(forceEnd, programsNamepalyType, player);
                }
            }

            @Override
            public void onPlayerClick(VideoPlayer player) {
                // When the click leads to a purchase flow, full screen is skipped and the flag
                // makes onActivityResume refocus the player later.
                if (playerView.willGoToBuy()) {
                    mPlayViewAutoFocus = true;
                } else {
                    callBackPlayerClick(playerView);
                    enterFullScreen();
                }
                // The click is reported in both branches, whether or not full screen was entered.
                uploadSensorPageButtonClick(content, "小窗全屏");
                SensorDetailViewLog.uploadHeadViewButtonClick(getContext(), content, "小窗全屏", "按钮");
            }
        });
    }

    public void addToDecorView() {
        // Once canFloating is false, this method never tries again.
        if (!canFloating) return;
        // Moving the container needs an Activity window and a ViewGroup parent to detach from; if
        // either is missing, floating is switched off permanently.
        if (videoContainer == null || !(getContext() instanceof Activity) || !(videoContainer.getParent() instanceof ViewGroup)) {
            canFloating = false;
            return;
        }

        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        // Container size is the video size plus the drawable padding on both sides. With padding
        // 10 on each side, the container is 20 wider than the video, and the margin below is 10
        // smaller, so the video's left edge stays at the width_120px offset.
        params.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) + paddingRect.left + paddingRect.right;
        params.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) + paddingRect.top + paddingRect.bottom;
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_120px) - paddingRect.left;
            ((MarginLayoutParams) params).topMargin = getResources().getDimensionPixelSize(R.dimen.height_140px) - paddingRect.top;
        }
        ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
        decorView.addView(videoContainer, params);

        // Posted to the main handler so bringToFront runs after the current message, once the move
        // above has been processed.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                videoContainer.bringToFront();
            }
        });
    }

    /**
     * 播放器缩成右上角小窗
     */
    private void floating() {
        isLittle = true;
        // Unlike lockTop, this shrinks the container to the top-right corner and leaves the header
        // visible.
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.width = getResources().getDimensionPixelOffset(R.dimen.width_450px) + paddingRect.left + paddingRect.right;
        params.height = getResources().getDimensionPixelOffset(R.dimen.height_252px) + paddingRect.top + paddingRect.bottom;
        // The left margin pins the window to the right edge. With a 1920 screen, a 450 video,
        // padding 10 per side and an 18 gap: width 470, leftMargin 1920 - 470 - 18 + 10 = 1442, so
        // the video spans 1452 to 1902, 18 from the edge.
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = ScreenUtils.getScreenWidth() - params.width
                    - getResources().getDimensionPixelOffset(R.dimen.width_18px) + paddingRect.right;
            ((MarginLayoutParams) params).topMargin = getResources().getDimensionPixelSize(R.dimen.height_20px) - paddingRect.top;
        }
        videoContainer.setLayoutParams(params);
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        lp.width = getResources().getDimensionPixelOffset(R.dimen.width_450px);
        lp.height = getResources().getDimensionPixelOffset(R.dimen.height_252px);
        playerView.setLayoutParams(lp);
        // The player is made non-focusable so D-pad navigation skips the corner window.
        playerView.setFocusable(false);
    }

    /**
     * 根据滚动偏移切换小窗和正常播放
     */
    public void changePlayer(int position, int offset) {
        if (!canFloating) {
            return;
        }
        // Any positive offset means the page has scrolled away from the header.
        boolean shouldFloat = offset > 0;
        // Acts only when the wanted state differs from the current one. If the container or player
        // is missing, floating stays unchanged, so a later call retries the switch.
        if (shouldFloat != floating && videoContainer != null && playerView != null) {
            if (floating) {
                recover();
            } else {
                floating();
            }
            floating = shouldFloat;
        }
    }

    private void init() {
        if (DeviceUtil.isLowMemoryDevice()) {
            LayoutInflater.from(getContext()).inflate(R.layout.tencent_head_low_mem_layout, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.tencent_head_layout, this, true);
        }

        // The container and the padding must be read before addToDecorView, which sizes the
        // container from paddingRect.
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.focus_selector);
        if (drawable != null) {
            drawable.getPadding(paddingRect);
        }

        // Moving the container happens before the player is created, so the player is built inside
        // the container at its new place.
        if (SystemConfig.getDmlCenter().isDetailPlayerFloat()){
            addToDecorView();
        }

        //播放器
        createMediaPlayer();
        topView = (TopView) findViewById(R.id.top_view);
        // The broadcast goes out once topView has been inflated and can supply its logo view.
        LocalBroadcastManager.getInstance(MainPageHelper.getContext()).sendBroadcast(new Intent("com.renrofen.logo.ready"));
        home = findViewById(R.id.home);
        search = findViewById(R.id.search);
        user = findViewById(R.id.user);
        history = findViewById(R.id.history);
        userImgFocusView = findViewById(R.id.focus_view);
        posTopWindowView = (AdPosLayout) findViewById(R.id.posTopWindowView);

        title = (TextView) findViewById(R.id.tv_title);
        update = (TextView) findViewById(R.id.tv_update);
        line1 = (TextView) findViewById(R.id.tv_line1);
        line2 = (TextView) findViewById(R.id.tv_line2);
        line3 = (TextView) findViewById(R.id.tv_line3);
        llVip = (ImageView) findViewById(R.id.ll_vip);
        badge4k = findViewById(R.id.ll_4k);
        collect = findViewById(R.id.collect);
        vip = findViewById(R.id.vip);
        pay = findViewById(R.id.pay);
        ticket = findViewById(R.id.ticket);
        check = findViewById(R.id.check);
        fullScrenn = (ImageView) findViewById(R.id.head_full_screen);
        // When the inflated layout has no head_full_screen view, play_start_btn serves as the
        // full-screen button. Every later use assumes one of the two exists.
        if (fullScrenn == null) {
            fullScrenn = (ImageView) findViewById(R.id.play_start_btn);
        }
        if (SystemConfig.getDmlCenter().isDetailPlayerFloat()) {
            fullScrenn.setImageResource(R.drawable.full_screen3);
        } else {
            fullScrenn.setImageResource(R.drawable.play_btn_drawable);
        }

        posRight = (PosRightWindowView) findViewById(R.id.posRight);
        rlDetailsPartent = (FrameLayout) findViewById(R.id.rl_details_partent);
        tvMore = (TextView) findViewById(R.id.tv_more);
        updateReminder = findViewById(R.id.update);

        fullScrenn.setOnFocusChangeListener(new CommonFocusListener());
        initListener();
        // The full-screen button gets the first focus when the header is built.
        fullScrenn.requestFocus();
    }

    private void initListener() {
        rlDetailsPartent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused description area is scaled by 1.02 and its three lines are brightened;
                // losing focus reverts both.
                if (hasFocus) {
                    FocusManager.getInstance().focusIn(v, 1.02f);
                    line1.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
                    line2.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
                    line3.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
                } else {
                    FocusManager.getInstance().focusOut(v);
                    line1.setTextColor(getResources().getColor(R.color.color_99_e5e5e5));
                    line2.setTextColor(getResources().getColor(R.color.color_99_e5e5e5));
                    line3.setTextColor(getResources().getColor(R.color.color_99_e5e5e5));
                }
            }
        });
    }

    private void loadSuperscript(ImageView imageView, Object groupBaseRaw) {
        // Only the first matching corner item is used.
        List<CornerItem> corner = SuperScriptManager.getInstance().
                findSuitCornerItem(groupBaseRaw, 0);

        if (corner != null && corner.size() > 0) {
            String cornerImg = corner.get(0).cornerImg;
            // The image view is made visible only when there is an image to load; otherwise its
            // visibility is left as it was.
            if (!TextUtils.isEmpty(cornerImg)) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(new IImageLoader.Builder(imageView, imageView.getContext(), cornerImg).setScaleType(ImageView.ScaleType.FIT_CENTER));
            }
        }
    }

    public int getLine2EllipsisCount() {
        int lineCount = 0;
        if (line2.getLayout() != null) {
            // getEllipsisCount gives the number of characters cut from the given line, here the
            // last one; before the first layout pass getLayout() is null and 0 is returned.
            lineCount = line2.getLayout().getEllipsisCount(line2.getLineCount() - 1);
        }
        return lineCount;
    }

    public int getLine3EllipsisCount() {
        int lineCount = 0;
        if (line3.getLayout() != null) {
            lineCount = line3.getLayout().getEllipsisCount(line3.getLineCount() - 1);
        }
        return lineCount;
    }

    private void setCorner() {
        // Needs content from setData; before that, or after a reset, no corner is loaded.
        if (content == null) {
            return;
        }
        DetailCorner corner = new DetailCorner(content.getVipProductId());
        loadSuperscript(llVip, corner);
    }

    /**
     * After addToDecorView the player is no longer a descendant of this view, so super.findFocus()
     * would miss it; it is checked first.
     */
    @Override
    public View findFocus() {
        if (playerView != null && playerView.hasFocus()) {
            return playerView;
        }
        return super.findFocus();
    }

    /**
     * 获取详情页当前播放位置
     */
    public int getCurrentPosition() {
        // Returns 0 while no player exists, e.g. between onActivityPause and onActivityResume.
        if (playerView == null) {
            return 0;
        }
        return playerView.getCurrentPosition();
    }

    public void playTencentVideo(String vid) {
        if (playerView != null) {
            // Current playback is stopped before the new video starts.
            playerView.stopPlay();
            playerView.playTencentVideo(vid);
        }
    }

    public void playTencentVideo(TencentContent vid, int channelNo, int isVipFocus, PlayerCallback callback) {
        if (playerView != null) {
            // Stored so the internal player callback can forward allPlayComplete to it.
            this.callback = callback;
            playerView.playTencentVideo(vid, channelNo, isVipFocus, false, callback);
        }
    }

    public void playTencentHighlight(TencentContent vid, int channelNo, PlayerCallback callback) {
        if (playerView != null) {
            this.callback = callback;
            playerView.playTencentHighlight(vid, channelNo, callback);
        }
    }

    public void playTencentTidbits(TencentContent vid, int channelNo, PlayerCallback callback) {
        if (playerView != null) {
            this.callback = callback;
            playerView.playTencentTidbits(vid, channelNo, callback);
        }
    }

    /**
     * 进入全屏
     */
    public void enterFullScreen() {
        // Full screen needs an Activity; with another context type nothing happens.
        if (getContext() instanceof Activity) {
            if (playerView != null) {
                playerView.enterFullScreen((Activity) getContext());
            }
        }
    }

    @Override
    public boolean interruptKeyEvent(@NotNull KeyEvent event) {
        // Rules in this first block apply only while the player holds focus, and they check the
        // key code without the action, so both key-down and key-up events match.
        View focusView = findFocus();
        if (focusView instanceof VideoPlayerView) {
            Logger.e(TAG, "focusView instanceof VideoPlayerView ");
            // MENU and CENTER are handed to the player and consumed; LEFT is swallowed so focus
            // cannot leave the player to the left.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                playerView.dispatchKeyEvent(event);
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) //需要拦截
                return true;

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                playerView.dispatchKeyEvent(event);
                return true;
            }

            // DOWN returns false so the host page moves focus below the header.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                Logger.e(TAG, "interruptKeyEvent: return false" );
                return false;
            }

            // With floating allowed, RIGHT is also left to the host, and UP sends focus to the top
            // bar's default button.
            if (canFloating && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                Logger.e(TAG, "interruptKeyEvent: return false" );
                return false;
            }

            if (canFloating && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
                topView.requestDefaultFocus();
                return true;
            }
        }

        //模糊定位震动
        ShakeUtil.getInstance().handleFocusKey((ViewGroup) getParent(), getCheckVertical(focusView), event);

        int direction;
        View nextView;
        // The remaining rules act only on key-down; key-up events fall through to false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

                //焦点不在头部时，向上把焦点交给播放器或全屏按钮
                if (!hasFocus()) {
                    // With focus outside this header (e.g. in the list below), UP returns to the
                    // player when it can take focus and is not in a small size, else to the
                    // full-screen button. The key is consumed either way.
                    if (playerView != null && playerView.hasFocusable() && ! isLittle) {
                        playerView.requestFocus();
                    } else {
                        if (fullScrenn != null) {
                            fullScrenn.requestFocus();
                        }
                    }
                    return true;
                }

                // The search root is this view, so UP never moves focus out of the header; the key
                // is consumed even with no target.
                nextView = FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_UP);
                if (nextView != null) {
                    nextView.requestFocus();
                }

                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

                direction = View.FOCUS_RIGHT;
                nextView = FocusFinder.getInstance().findNextFocus(this, focusView, direction);

                // When the ad slot is hidden, RIGHT from the user button or its image view is
                // consumed without moving focus; all other right moves go to the next view found.
                if ((posTopWindowView.getVisibility() == View.VISIBLE || (focusView != user && focusView != userImgFocusView))
                        && nextView != null) {
                    nextView.requestFocus();
                }

                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

                // FocusFinder only searches inside this view, which no longer contains the player
                // once it has been moved to the content view, so LEFT from the full-screen button
                // or description area targets the player directly.
                if (fullScrenn.hasFocus() || rlDetailsPartent.hasFocus()) {
                    if (playerView != null) {
                        playerView.requestFocus();
                        return true;
                    }
                }
                direction = View.FOCUS_LEFT;
                nextView = FocusFinder.getInstance().findNextFocus(this, focusView, direction);
                if (nextView != null) {
                    nextView.requestFocus();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                // DOWN from any top-bar button goes straight to the player when one exists.
                if ((home != null && home.hasFocus())
                        || (search != null && search.hasFocus())
                        || (user != null && user.hasFocus())
                        || (history != null && history.hasFocus())
                        || (userImgFocusView != null && userImgFocusView.hasFocus())) {
                    if (playerView != null) {
                        playerView.requestFocus();
                        return true;
                    }
                }

                direction = View.FOCUS_DOWN;
                nextView = FocusFinder.getInstance().findNextFocus(this, focusView, direction);
                // DOWN is consumed only when a target inside the header exists; otherwise false
                // lets the host page handle it.
                if (nextView != null) {
                    nextView.requestFocus();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        if (playerView != null) {
            playerView.start();
        }
    }

    public void registerScreenListener(ScreenListener listener) {
        this.screenListener = listener;
        if (playerView != null) {
            playerView.registerScreenListener(listener);
        }
    }

    public void registerLifeCallBack(LifeCallback callback) {
        this.lifeCallback = callback;
        if (playerView != null) {
            playerView.setLifeCallback(callback);
        }
    }

    /**
     * 注册免费时长监听
     */
    public void registerFreeDurationListener(FreeDurationListener callback) {
        this.freeDurationListener = callback;
        if (playerView != null) {
            playerView.registerFreeDurationListener(callback);
        }
    }

    public boolean playing() {
        boolean isPlaying = false;
        if (playerView != null) {
            // Counts as playing when an ad or the main video runs, but never after the player has
            // been released.
            isPlaying = playerView.isADPlaying() || playerView.isPlaying();
            isPlaying = isPlaying && !playerView.isReleased();
        }
        return isPlaying;
    }

    /**
     * 显示详情窗
     */
    public void showDetails(@Nullable TencentContent data, Person person, PopupWindow.OnDismissListener listener) {
        // A new popup is created on each call and kept so onActivityDestroy can dismiss it.
        popWindow = new TencentDetailsPopWindow();
        popWindow.show(getContext(), this, data, person);
        popWindow.setOnDismissListener(listener);
    }

    public void showCheck(boolean show) {
        if (show) {
            goneView(vip);
            goneView(pay);
            // The point-status check runs only when the check button goes from GONE to shown, so
            // repeated calls do not repeat it.
            if (check.getVisibility() == GONE) {
                LoginUtil.INSTANCE.checkPointStatus(getContext(), content);
            }
            check.setVisibility(VISIBLE);
            // Focus moves to the check button only when a last focus view was registered; that
            // marker is then cleared.
            if (lastFocusView != null) {
                check.requestFocus();
                lastFocusView = null;
            }
        } else {
            goneView(check);
        }
    }

    public void setCollectSelect(boolean select) {
        collect.setSelect(select);
    }

    public void setCollectClickListener(OnClickListener listener) {
        collect.setOnClickListener(listener);
    }

    public void setVipImg(int vipImg, String programs) {
        this.vipImg = vipImg;
        // Cases 1 and 3 load the corner from content and show the VIP button; 5 and 6 set one
        // image and show VIP; 7 sets another image, marks isNewTV and hides VIP; any other value
        // hides the image and both buttons.
        switch (vipImg) {
            case 1:
                setCorner();
                vip.setVisibility(View.VISIBLE);
                pay.setVisibility(View.GONE);
                break;
            case 4:
                // Case 4 reads programs, so programs must be non-null for that case. It can set
                // both flags when the string contains both markers. The flags are only set here,
                // never cleared.
                if (programs.contains("newtv")) {
                    setCorner();
                    isNewTV = true;
                }
                if (programs.contains("tencent")) {
                    llVip.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ticket));
                    isTencent = true;
                }
                vip.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                llVip.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.vip_d));
                vip.setVisibility(View.VISIBLE);
                pay.setVisibility(View.GONE);
                break;
            case 7:
                llVip.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ff_d));
                isNewTV = true;
                vip.setVisibility(View.GONE);
                break;
            case 3:
                setCorner();
                vip.setVisibility(View.VISIBLE);
                pay.setVisibility(View.GONE);
                break;
            default:
                llVip.setVisibility(View.GONE);
                vip.setVisibility(View.GONE);
                pay.setVisibility(View.GONE);
                break;
        }
    }

    public void setVipClickListener(OnClickListener listener) {
        vip.setOnClickListener(listener);
    }

    public void setPayClickListener(OnClickListener listener) {
        pay.setOnClickListener(listener);
    }

    public void setTicketClickListener(OnClickListener listener) {
        ticket.setOnClickListener(listener);
    }

    public void setDetailsClickListener(OnClickListener listener) {
        rlDetailsPartent.setOnClickListener(listener);
    }

    /**
     * 释放播放器容器并关闭详情弹窗
     */
    public void onActivityDestroy() {
        // The factory stub releases this header's container before the details popup, if any, is
        // dismissed.
        DefaultPlayerStub.getInstance().releaseContainer(videoContainer);
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Activity onStop 是调用
     */
    public void onActivityStop() {
        // Stop and pause both release the player fully; onActivityResume builds a new one.
        if (playerView != null) {
            releasePlayer();
        }
    }

    /**
     * Activity onPause 是调用
     */
    public void onActivityPause() {
        if (playerView != null) {
            releasePlayer();
        }
    }

    /**
     * Activity onResume 是调用
     */
    public void onActivityResume() {
        // A missing player is created, and one that reports itself released is replaced with a
        // fresh instance.
        if (playerView == null) {
            createMediaPlayer();
        }
        if (playerView != null && playerView.isReleased()) {
            releasePlayer();
            createMediaPlayer();
        }
        // Refocuses the player once after a purchase flow started from a player click.
        if (playerView != null && mPlayViewAutoFocus) {
            playerView.requestFocus();
            mPlayViewAutoFocus = false;
        }
    }

    public void set4kVisible(int visibility) {
        badge4k.setVisibility(visibility);
    }

    public void setVipVisible(int visibility) {
        llVip.setVisibility(visibility);
    }

    public void setMoreVisible(int visibility, boolean affectLayoutSize) {
        tvMore.setVisibility(visibility);
        // When the button must not change the layout's size, it is re-anchored below line1 with a
        // top margin instead of the parent's bottom. The cast requires a RelativeLayout parent.
        if (!affectLayoutSize) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvMore.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_12px);
            layoutParams.addRule(RelativeLayout.BELOW, line1.getId());
            tvMore.setLayoutParams(layoutParams);
        }
    }

    public void setUpdateVisible(int visibility) {
        update.setVisibility(visibility);
    }

    /**
     * 设置详情数据
     */
    public void setData(@NotNull TencentContent content) {
        // The source is converted once; topView gets both the converted Content and the source
        // object, posRight only the converted one.
        this.content = ContentConverter.fromTencentContentDetail(content);
        topView.setData(this.content);
        topView.setContent(content);
        posRight.setData(this.content);
    }

    public void setPage(List<Page> pages) {
        topView.setPage(pages);
        // Only the first page is read, and each of its programs at location 3 is handed to
        // posRight in list order with the current content.
        if (pages != null && pages.size() > 0) {
            Page page = pages.get(0);
            if (page != null) {
                List<Program> programs = page.getPrograms();
                if (programs != null && programs.size() > 0) {
                    for (int i = 0; i < programs.size(); i++) {
                        Program program = programs.get(i);
                        if (program.getLocation() == 3) {
                            posRight.setProgram(program, content);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title.setText(title);
        // After 200 ms the title is selected so its marquee can start; this is skipped when the
        // text view has a key listener.
        if (this.title.getKeyListener() == null) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TencentHeaderView.this.title.setSelected(true);
                }
            }, 200);
        }
    }

    /**
     * 设置更新信息
     */
    public void setUpdate(@Nullable String update) {
        // An empty or null value hides the update line; otherwise it is shown and selected after
        // 200 ms so its marquee can start.
        if (TextUtils.isEmpty(update)) {
            setUpdateVisible(GONE);
        } else {
            this.update.setText(update);
            setUpdateVisible(VISIBLE);
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TencentHeaderView.this.update.setSelected(true);
                }
            }, 200);
        }
    }

    /**
     * 设置简介第1行
     */
    public void setLine1(String line1) {
        this.line1.setText(line1);
    }

    /**
     * 设置简介第2行
     */
    public void setLine2(String line2) {
        this.line2.setText(line2);
    }

    /**
     * 设置简介第3行
     */
    public void setLine3(String line3) {
        this.line3.setText(line3);
    }

    /**
     * 设置第2行和第3行的内容
     */
    public void setLine2AndLine3(String part2, String part3) {
        // Both parts present: line2 and line3 each get their own text and the more button shows.
        if (!TextUtils.isEmpty(part2) && !TextUtils.isEmpty(part3)) {
            setLine2(part2);
            setLine3(part3);
            line3.setVisibility(VISIBLE);
            tvMore.setVisibility(VISIBLE);
        } else {
            // hasPart2 is true when part2 is empty; part3 then takes its place, and the flag later
            // decides whether the more button shows.
            final boolean hasPart2 = TextUtils.isEmpty(part2);
            if (hasPart2) {
                part2 = part3;
            }
            // Neither part present: line3 and the more button hide and the description area
            // shrinks.
            if (TextUtils.isEmpty(part2)) {
                line3.setVisibility(GONE);
                tvMore.setVisibility(GONE);
                changeDesSmall();
            } else {
                float line2width = line2.getPaint().measureText(part2);
                // Text wider than line2's max width is split: ellipsize is turned off so line2
                // lays out in full, and once layout runs, the text past the end of its first line
                // goes to line3.
                if (line2width > line2.getMaxWidth()) {
                    line2.setEllipsize(null);
                    line2.setText(part2);
                    final String fullText = part2;
                    line2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Example: with "ABCDEFGH" and five characters fitting the first line,
                            // getLineEnd(0) is 5 and line3 gets "FGH". If everything fits, line3
                            // hides and the area shrinks.
                            int endPos = line2.getLayout().getLineEnd(0);
                            if (endPos < fullText.length()) {
                                String last = fullText.substring(endPos);
                                setLine3(last);
                                if (hasPart2) {
                                    tvMore.setVisibility(VISIBLE);
                                } else {
                                    tvMore.setVisibility(GONE);
                                }
                            } else {
                                line3.setVisibility(GONE);
                                changeDesSmall();
                            }
                            //移除监听
                            line2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                } else {
                    // Short text that came from part3: line2 gets a device-dependent max width and
                    // the more button shows. Short text from part2: the more button hides. Both
                    // collapse line3 and the area.
                    if (hasPart2) { //显示part3的内容，非第二行
                        if (DeviceUtil.isLowMemoryDevice()) {
                            line2.setMaxWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.width_1072px));
                        } else {
                            line2.setMaxWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.width_572px));
                        }
                        setLine2(part2);
                        line3.setVisibility(GONE);
                        tvMore.setVisibility(VISIBLE);
                        changeDesSmall();
                    } else {
                        setLine2(part2);
                        line3.setVisibility(GONE);
                        tvMore.setVisibility(GONE);
                        changeDesSmall();
                    }
                }
            }
        }
    }

    /**
     * 全屏按钮设置点击事件监听
     */
    public void setOnfullScreenListener(OnClickListener listener) {
        fullScrenn.setOnClickListener(listener);
    }

    public interface TriggerListener {
        void onTrigger();
    }

    /**
     * 是否悬浮
     */
    @Override
    public boolean isCanLockTop() {
        // Lock-top needs floating allowed and both the container and player present.
        if (!canFloating) return false;
        return videoContainer != null && playerView != null;
    }

    /**
     * 吸顶时缩小播放器并隐藏头部
     */
    @Override
    public void lockTop() {
        // Shrinks the container and player to the lock-top size at the left offset, makes the
        // player non-focusable and hides this header with INVISIBLE, which keeps its layout space.
        // A container moved to the content view stays visible.
        topView.cleanTask();
        isLittle = true;
        if (videoContainer != null) {
            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen.width_428px) + paddingRect.left + paddingRect.right;
            params.height = getResources().getDimensionPixelOffset(R.dimen.height_240px) + paddingRect.top + paddingRect.bottom;
            if (params instanceof MarginLayoutParams) {
                ((MarginLayoutParams) params).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_120px) - paddingRect.left;
                ((MarginLayoutParams) params).topMargin = getResources().getDimensionPixelSize(R.dimen.height_90px) - paddingRect.top;
            }
            videoContainer.setLayoutParams(params);
        }
        if (playerView != null) {
            ViewGroup.LayoutParams lp = playerView.getLayoutParams();
            // Here the player's own params include the padding, so it is as large as its
            // container.
            lp.width = getResources().getDimensionPixelOffset(R.dimen.width_428px) + paddingRect.left + paddingRect.right;
            lp.height = getResources().getDimensionPixelOffset(R.dimen.height_240px) + paddingRect.top + paddingRect.bottom;
            playerView.setLayoutParams(lp);
            playerView.setFocusable(false);
            playerView.updateUIPropertys(3);
        }
        // Set after resizing; changePlayer also reads this flag, so a later scroll back to the top
        // calls recover.
        setVisibility(INVISIBLE);
        floating = true;
    }

    /**
     * 恢复正常尺寸播放
     */
    @Override
    public void recover() {
        // Restores the size and margins used by addToDecorView, makes the player focusable again
        // and shows the header.
        setVisibility(VISIBLE);
        isLittle = false;
        if (videoContainer != null) {
            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
            params.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) + paddingRect.left + paddingRect.right;
            params.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) + paddingRect.top + paddingRect.bottom;
            if (params instanceof MarginLayoutParams) {
                ((MarginLayoutParams) params).leftMargin = getResources().getDimensionPixelOffset(R.dimen.width_120px) - paddingRect.left;
                ((MarginLayoutParams) params).topMargin = getResources().getDimensionPixelSize(R.dimen.height_140px) - paddingRect.top;
            }
            videoContainer.setLayoutParams(params);
        }
        if (playerView != null) {
            ViewGroup.LayoutParams lp = playerView.getLayoutParams();
            lp.width = getResources().getDimensionPixelOffset(R.dimen.width_870px) + paddingRect.left + paddingRect.right;
            lp.height = getResources().getDimensionPixelOffset(R.dimen.height_490px) + paddingRect.top + paddingRect.bottom;
            playerView.setLayoutParams(lp);
            playerView.setFocusable(true);
            playerView.updateUIPropertys(1);
        }
        floating = false;
    }

    @Override
    public boolean autoAlign() {
        return DetailViewUtils.allowAutoAlign(this);
    }

    @Override
    public void setLockTopView(@NotNull DetailBaseLockTopView detailBaseLockTopView) {
    }

    @Override
    public void setOnVisibleChangeListener(VisibleChangeListener visibleChangeListener) {
        DetailViewUtils.bindVisibleListener(this, visibleChangeListener);
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getContentUUID() {
        return null;
    }

    @Override
    public View getFocusTarget() {
        return DetailViewUtils.findFocusTarget(this);
    }

    @Override
    public View getLogoView() {
        return topView.getLogoView();
    }

    public void setPlayerClick(OnClickListener listener) {
        playerClick = listener;
    }

    /**
     * 设置播放器默认图片
     */
    public void setPlayerPoster(String posterUrl) {
        // Cached so a player created later by createMediaPlayer gets the same poster.
        mPlayerPoster = posterUrl;
        if (playerView != null) {
            playerView.setPlayerPoster(posterUrl);
        }
    }

    /**
     * 加载播放器图片
     */
    public void loadPoster(@Nullable String poster, @Nullable String cornerTag) {
        // Loads only when the layout has a poster view; the placeholder also stands in when
        // loading fails.
        ImageView imageView = (ImageView) findViewById(R.id.video_poster_container);
        if (imageView != null) {
            ImageLoader.loadImage(new IImageLoader.Builder(imageView, imageView.getContext(), poster).setHasCorner(true).setPlaceHolder(R.drawable.block_poster_folder).setErrorHolder(R.drawable.block_poster_folder));
        }
    }

    public void setVip(boolean b) {
    }

    public void setCheckClickListener(OnClickListener onCheckClickListener) {
        check.setOnClickListener(onCheckClickListener);
    }

    public TopView getTopView() {
        return topView;
    }

    /**
     * 返回按键震动处理所用的容器：顶部按钮返回 TopView，其余返回自身
     */
    private ViewGroup getCheckVertical(View focus) {
        // Returns null without a focused view; when the ad slot is visible the header itself is
        // used even for top-bar buttons.
        if (focus == null)
            return null;

        if (posTopWindowView.getVisibility() == View.VISIBLE)
            return this;

        int focusId = focus.getId();
        if (focusId == R.id.home
                || focusId == R.id.user
                || focusId == R.id.search
                || focusId == R.id.user_img) {
            return topView;
        }

        return this;
    }

    public String getVipButtonName() {
        // Buttons are checked in the order VIP, pay, ticket, check; the first visible one names
        // the result, and an empty string means none is visible.
        if (vip.getVisibility() == View.VISIBLE) {
            return "开通VIP";
        }
        if (pay.getVisibility() == View.VISIBLE) {
            return "购买";
        }
        if (ticket.getVisibility() == View.VISIBLE) {
            return "用券";
        }
        if (check.getVisibility() == View.VISIBLE) {
            return "检票观看";
        }
        return "";
    }

    public void requestDefaultFocus() {
        // Same priority as getVipButtonName; when no button is visible, focus is left where it is.
        if (vip.getVisibility() == View.VISIBLE) {
            vip.requestFocus();
        } else if (pay.getVisibility() == View.VISIBLE) {
            pay.requestFocus();
        } else if (ticket.getVisibility() == View.VISIBLE) {
            ticket.requestFocus();
        } else if (check.getVisibility() == View.VISIBLE) {
            check.requestFocus();
        }
    }

    public void requestFullScreenButtonFocus() {
        fullScrenn.requestFocus();
    }

    public void playerViewRequestFocus() {
        if (playerView != null) {
            playerView.requestFocus();
        }
    }

    @Override
    public boolean hasFocus() {
        if (super.hasFocus()) {
            return true;
        }
        if (playerView != null && playerView.hasFocus()) {
            return true;
        }
        return false;
    }

    private void goneView(View... views) {
        // Focus and animation are cleared before each view is hidden.
        for (View item : views) {
            item.clearFocus();
            item.clearAnimation();
            item.setVisibility(GONE);
        }
    }

    /**
     * 设置购买、用券、检票按钮的显示，isShow 为 true 时全部隐藏
     */
    public void setPayGone(boolean isShow, String cornerTag, String cornerImg) {
        // A cornerTag of "4" is checked first and sets isTencent; otherwise cornerImg "4" or
        // cornerTag "7" sets isNewTV. Flags set by earlier calls or by setVipImg still count.
        if (!TextUtils.isEmpty(cornerTag) && cornerTag.equals("4")) {
            isTencent = true;
        } else if ((!TextUtils.isEmpty(cornerImg) && cornerImg.equals("4")) || (!TextUtils.isEmpty(cornerTag) && cornerTag.equals("7"))) {
            isNewTV = true;
        }
        if (isShow) {
            // isShow true hides pay, ticket and check. Focus goes to the full-screen button if one
            // of them held it or a last focus view was set.
            boolean hadFocus = pay.hasFocus() || ticket.hasFocus() || check.hasFocus();
            goneView(pay);
            goneView(ticket);
            goneView(check);
            if (lastFocusView != null || hadFocus) {
                fullScrenn.requestFocus();
                lastFocusView = null;
            }
        } else if (isNewTV) {
            // isNewTV shows pay, moves focus to it from check and hides check; otherwise isTencent
            // shows ticket; with neither flag all three hide.
            pay.setVisibility(VISIBLE);
            if (check.hasFocus()) {
                pay.requestFocus();
            }
            goneView(check);
        } else if (isTencent) {
            ticket.setVisibility(VISIBLE);
        } else {
            boolean hadFocus = pay.hasFocus() || ticket.hasFocus() || check.hasFocus();
            pay.setVisibility(GONE);
            ticket.setVisibility(GONE);
            check.setVisibility(GONE);
            if (lastFocusView != null || hadFocus) {
                fullScrenn.requestFocus();
                lastFocusView = null;
            }
        }
    }

    public void setLastFocusView(View lastFocusView) {
        this.lastFocusView = lastFocusView;
    }

    public void setVipBtnShow() {
        // Hides the other three purchase buttons, shows VIP and gives it focus.
        goneView(check);
        goneView(pay);
        goneView(ticket);
        vip.setVisibility(VISIBLE);
        vip.requestFocus();
    }

    public void setUserInfo(UserInfoK userInfo) {
        Logger.e(TAG, "setUserInfo: " + userInfo.avatar);
    }

    private void uploadSensorPageButtonClick(Content fromContent, String substanceName) {
        // The event is built inside the lambda given to TrackerLauncher; with null content every
        // source field is an empty string.
        TrackerLauncher.track(getContext(), () -> {
            SensorPageClick sensorClick = new PageButtonClickTracker();
            sensorClick.setSubstanceName(substanceName);
            sensorClick.setCurrentPageType("详情页");
            sensorClick.setClickType("按钮");
            sensorClick.setOriginalSubstanceId(fromContent != null ? fromContent.getContentID() : "");
            sensorClick.setOriginalSubstanceName(fromContent != null ? fromContent.getTitle() : "");
            sensorClick.setOriginalContentType(fromContent != null ? fromContent.getContentType() : "");
            sensorClick.setOriginalFirstLevelProgramType(fromContent != null ? fromContent.getVideoType() : "");
            sensorClick.setOriginalSecondLevelProgramType(fromContent != null ? fromContent.getVideoClass() : "");
            sensorClick.setOriginalSecsubstanceId("");
            sensorClick.setOriginalSecsubstanceName("");
            sensorClick.setDetailpageType("1");
            return sensorClick;
        });
    }
}
