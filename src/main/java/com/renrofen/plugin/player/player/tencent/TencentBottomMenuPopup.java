/*
 * Builds and drives a full-screen bottom menu popup for the player. It has a row of tabs in
 * leftContainer, and each tab has one panel: play list, the lordMatic or multi-view list,
 * definition grid, "more" settings and speed grid. setup (or show) must run first: it inflates the
 * layout, creates the adapters and list controllers, and builds focusChain for moving between tabs
 * plus one FocusHelper per panel. When a tab gains focus, selectTab stores its index in
 * selectedIndex, shows only the matching entry of panelViews and recolors the tabs. onUserKeyEvent
 * sends D-pad keys either to focusChain or to the FocusHelper of the current panel. Picture ratio
 * and skip choices are read from CacheManager config, reported through reportEvent and forwarded
 * to ratioListener and skipListener.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.renrofen.OnItemClickListener;
import com.renrofen.cache.CacheManager;
import com.renrofen.core.log.Logger;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.SpeedRatio;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.liverefresh.LiveRefresh;
import com.renrofen.liverefresh.LiveRefreshManager;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.views.LiveState;
import com.renrofen.plugin.player.player.DefinitionData;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.usercenter.v2.view.SetView;
import com.renrofen.sport.R;
import com.renrofen.tvlog.Log;
import com.renrofen.util.FocusManager;
import com.renrofen.util.ScreenUtils;
import com.renrofen.util.ScrollUtil;
import com.renrofen.view.TencentTextFocusView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auto-hiding popup: getHideDelay feeds the base class the delay from setup, and cancelHideTimer
 * is overridden so that stopping the timer also dismisses the menu.
 */
public class TencentBottomMenuPopup extends AutoHidePopupWindow {
    public static final String TAG = "TencentBottomMenuPopupW";
    public static final int DEFAULT_SIZE = 5;
    /**
     * Config key read by initSettings to decide whether skipping is preselected; the skip click
     * handlers write the same key as the literal "skip".
     */
    public static final String SKIP_KEY = "skip";
    public static final int ITEM_LIMIT = 10;
    /**
     * Auto-hide delay in milliseconds, returned by getHideDelay; setup overwrites the 5000
     * default, and show passes 5000 again.
     */
    private long timeoutMillis = 5000;
    private RelativeLayout rootLayout;
    private Context context;
    private View anchorView;
    private RelativeLayout leftContainer;
    private TencentTextFocusView playListText; // 选集
    private TencentTextFocusView lordMaticText;
    private TencentTextFocusView definitionText; // 清晰度 标题
    private TencentTextFocusView moreText; // 更多
    private TencentTextFocusView speedRatioText; // 倍速
    private LeanHorizontalGridView definitionGrid; // 清晰度视图
    private NewTvRecycleView speedRatioGrid; // 倍速视图
    private RelativeLayout moreRoot; // 更多选项
    private DefinitionAdapter definitionAdapter;
    private SpeedRatioAdapter speedRatioAdapter;
    private TextView openingEndingText;
    private SetView originalRatioView;
    private SetView fullScreenView;
    private SetView skipView;
    private SetView noSkipView;

    private SetView helpView;
    private TextView helpText;

    /**
     * Focus order of the visible tabs for left/right keys. updatePastEntry and setMultiViewData
     * each rebuild it, so whichever of them ran last decides whether lordMaticText is part of the
     * chain.
     */
    private FocusHelper focusChain;
    private VideoProgressBar progressBar;
    /**
     * Index of the selected tab, from 0 to 4. The same value indexes panelViews,
     * refreshSelectColor and getCurrentPanel, so all three must keep the same tab order.
     */
    private int selectedIndex;
    /**
     * Panels in tab-index order: play list root, lord matic root, definition grid, more root,
     * speed grid. updatePanelVisibility relies on this order matching the TabFocusListener
     * positions.
     */
    private final List<View> panelViews = new ArrayList<>();
    private LiveUrlsMenu multiViewController;
    private SubContentMenu playListController;
    private TencentContentMenu lordMaticController;
    /**
     * Object passed with every reportEvent call. setMultiViewData replaces it with the live info's
     * data, and a null value is reported as a fixed label.
     */
    private Object contentData;

    private int currentLordMaticIndex = 0;

    private PositionListener ratioListener;
    private PlayerStateListener skipListener;

    /**
     * Multi-view click listener kept until initMultiViewPanel creates multiViewController, which
     * then receives it.
     */
    private OnItemClickListener pendingItemClickListener;

    /**
     * Focus listener for one tab; position is the tab's index into panelViews and must match the
     * order used by selectTab and getCurrentPanel.
     */
    public class TabFocusListener implements View.OnFocusChangeListener {
        private int position;

        public TabFocusListener(int position) {
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus switches the visible panel right away, so moving along the tab row
            // previews each panel without pressing a key.
            if (hasFocus) {
                selectTab(position);
                if (v instanceof TencentTextFocusView) {
                    String text = ((TencentTextFocusView) v).getText();
                    // Focus on a tab with one of these four fixed titles is not reported. Any
                    // other title is reported with contentData, including the text set by
                    // setMultiViewData or updatePastEntry on lordMaticText.
                    if (!TextUtils.equals(text, "清晰度")
                            && !TextUtils.equals(text, "画面比例")
                            && !TextUtils.equals(text, "倍速播放")
                            && !TextUtils.equals(text, "片头片尾")) {
                        reportEvent(contentData, text);
                    }
                }
                FocusManager.getInstance().focusIn(v, false);
            } else {
                // After focusOut, the tab at selectedIndex gets its select color again, so the
                // active tab stays marked while focus moves into its panel.
                FocusManager.getInstance().focusOut(v, false);
                refreshSelectColor();
            }
        }
    }

    /**
     * Repaints only the selected tab; unlike selectTab it neither resets the other tabs nor
     * changes panel visibility.
     */
    private void refreshSelectColor() {
        switch (selectedIndex) {
            case 0:
                playListText.setSelectColor();
                break;
            case 1:
                lordMaticText.setSelectColor();
                break;
            case 2:
                definitionText.setSelectColor();
                break;
            case 3:
                moreText.setSelectColor();
                break;
            case 4:
                speedRatioText.setSelectColor();
                break;
        }
    }

    /**
     * @param timeout :auto close panel after timeout milliseconds
     */
    public void setup(View view, DefinitionData data, List<TencentSubContent> subContents, int selectEpisodeIndex, Object contentData, long timeout) {
        // Every other public method uses the views, adapters or controllers created here, so setup
        // must be called before any of them.
        this.timeoutMillis = timeout;
        context = view.getContext();
        anchorView = view;
        this.contentData = contentData;

        // 取出往期内容及当前选中位置
        List<TencentContent> lordMatic = null;
        // Past content only comes from a TencentContent. For any other type lordMatic stays null,
        // the controller below gets an empty list and updatePastEntry hides the tab.
        if (contentData != null && contentData instanceof TencentContent) {
            TencentContent tencentContent = (TencentContent) contentData;
            currentLordMaticIndex = tencentContent.currentLordMatic;
            lordMatic = tencentContent.lordMatic;
        }

        // Inflated without a parent; the window size is set at the end of setup.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_tencent_bottom, null);
        leftContainer = rootLayout.findViewById(R.id.rl_select);
        playListText = rootLayout.findViewById(R.id.tt_play_list);
        // Only the first sub content's newContentType is checked. setLiveMode(false) makes the
        // play list tab visible again afterwards.
        if (subContents != null && subContents.size() > 0
                && "YSZQ".equals(subContents.get(0).newContentType)) {
            // YSZQ 类型内容隐藏选集
            playListText.setVisibility(View.GONE);
        }
        lordMaticText = rootLayout.findViewById(R.id.tt_lord_matic);
        definitionText = rootLayout.findViewById(R.id.tt_definition);
        moreText = rootLayout.findViewById(R.id.tt_more);
        speedRatioText = rootLayout.findViewById(R.id.tt_speed_ratio);
        progressBar = rootLayout.findViewById(R.id.progress);
        definitionGrid = rootLayout.findViewById(R.id.recycler_view_definition);
        speedRatioGrid = rootLayout.findViewById(R.id.recycler_view_speed_ratio);
        moreRoot = rootLayout.findViewById(R.id.more_root);
        originalRatioView = rootLayout.findViewById(R.id.original_ratio);
        fullScreenView = rootLayout.findViewById(R.id.full_screen);
        skipView = rootLayout.findViewById(R.id.skip);
        noSkipView = rootLayout.findViewById(R.id.no_skipping);
        helpView = rootLayout.findViewById(R.id.sv_help);
        helpText = rootLayout.findViewById(R.id.tv_help);
        openingEndingText = rootLayout.findViewById(R.id.opening_ending);

        // Added in tab-index order 0 to 4, so panelViews.get(selectedIndex) is the panel of the
        // focused tab.
        panelViews.add(rootLayout.findViewById(R.id.play_list_root));
        panelViews.add(rootLayout.findViewById(R.id.lord_matic_root));
        panelViews.add(definitionGrid);
        panelViews.add(moreRoot);
        panelViews.add(speedRatioGrid);

        setContentView(rootLayout);

        playListText.setOnFocusChangeListener(new TabFocusListener(0));
        lordMaticText.setOnFocusChangeListener(new TabFocusListener(1));
        definitionText.setOnFocusChangeListener(new TabFocusListener(2));
        moreText.setOnFocusChangeListener(new TabFocusListener(3));
        speedRatioText.setOnFocusChangeListener(new TabFocusListener(4));

        // 设置清晰度
        definitionAdapter = new DefinitionAdapter(contentData, data, this);
        definitionGrid.setGridAdapter(definitionAdapter);
        definitionGrid.setItemAnimator(null);
        definitionGrid.setHorizontalSpacing(this.context.getResources().getDimensionPixelOffset(R.dimen.width_10px));

        // 设置倍速
        List<SpeedRatio> speedRatios = new ArrayList<>();

        // Both switches come from the remote config center. When speed is disabled, no speed
        // adapter is created and speedRatioAdapter stays null; the speed index provider and
        // setSpeedRatioListener both check for that.
        boolean isShowSpeed = (!SystemConfig.getDmlCenter().isSpeedDisabled());
        boolean isShow3Speed = (!SystemConfig.getDmlCenter().isSpeed3Disabled());

        // Example: with speed enabled and 3x disabled the grid gets six entries, 0.5X to 2.0X;
        // with 3x enabled it gets seven.
        if (isShowSpeed) {
            speedRatios.add(new SpeedRatio(0.5f, "0.5X"));
            speedRatios.add(new SpeedRatio(0.75f, "0.75X"));
            speedRatios.add(new SpeedRatio(1.0f, "1.0X"));
            speedRatios.add(new SpeedRatio(1.25f, "1.25X"));
            speedRatios.add(new SpeedRatio(1.5f, "1.5X"));
            speedRatios.add(new SpeedRatio(2.f, "2.0X"));
            if (isShow3Speed) {
                speedRatios.add(new SpeedRatio(3.f, "3.0X"));
            }
            speedRatioAdapter = new SpeedRatioAdapter(contentData, speedRatios, this);
            speedRatioGrid.setAlign(2);
            speedRatioGrid.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            speedRatioGrid.setAdapter(speedRatioAdapter);
            speedRatioGrid.setItemAnimator(null);
            speedRatioGrid.addItemDecoration(new CommonItemDecoration(0, 0, this.context.getResources().getDimensionPixelOffset(R.dimen.width_10px), 0));
        }

        // A null sub content list becomes an empty list, so the controller always receives a list.
        playListController = new SubContentMenu(context,
                rootLayout.findViewById(R.id.play_list_root),
                rootLayout.findViewById(R.id.recycler_view),
                rootLayout.findViewById(R.id.recycler_view_nav),
                selectEpisodeIndex,
                subContents == null ? new ArrayList<>() : subContents,
                contentData);
        playListController.setup();

        // 往期
        lordMaticController = new TencentContentMenu(context,
                rootLayout.findViewById(R.id.lord_matic_root),
                rootLayout.findViewById(R.id.recycler_view2),
                rootLayout.findViewById(R.id.recycler_view_nav2),
                currentLordMaticIndex,
                lordMatic == null ? new ArrayList<>() : lordMatic,
                contentData);
        lordMaticController.setup();

        // Order matters: initSettings needs the inflated views, initPanels needs the controllers
        // and adapters created above, and updatePastEntry builds the first focusChain.
        initSettings();
        initPanels();
        updatePastEntry(lordMatic);

        // The popup covers the whole screen; the panels' placement comes from the layout.
        setWidth(ScreenUtils.getScreenWidth());
        setHeight(ScreenUtils.getScreenHeight());
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * A null list is replaced by an empty one, as in setup.
     */
    public void setSubContents(List<TencentSubContent> subContents) {
        playListController.updateData(subContents == null ? new ArrayList<>() : subContents);
    }


    /**
     * Does nothing if setup has not created the adapter.
     */
    public void setOnDefinitionSelected(DefinitionSelectListener listener) {
        if (definitionAdapter != null) {
            definitionAdapter.setDefinitionListener(listener);
        }
    }

    /**
     * Hides only the tab; the definition panel itself is not touched.
     */
    public void setDefinitionVisible(boolean visible) {
        if (visible) {
            definitionText.setVisibility(View.VISIBLE);
        } else {
            definitionText.setVisibility(View.GONE);
        }
    }

    public void setSpeedRatioVisible(boolean visible) {
        if (visible) {
            speedRatioText.setVisibility(View.VISIBLE);
        } else {
            speedRatioText.setVisibility(View.GONE);
        }
    }

    /**
     * The listener goes to both the controller and its adapter, so both of them report item
     * clicks.
     */
    public void setPlayListListener(OnItemClickListener listener) {
        playListController.setListener(listener);
        playListController.getAdapter().setClickListener(listener);
    }

    /**
     * The adapter always receives the live info, even when it is null. The multi-view tab is only
     * configured for a non-null value.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        definitionAdapter.setLiveInfo(liveInfo);
        if (liveInfo != null) {
            setMultiViewData(liveInfo.multiplePerspectivesList, liveInfo.multiplePerspectivesIndex,
                    liveInfo.getMultipleViewTitle(), liveInfo.getInfo());
        }
    }


    /**
     * Live mode hides the play list and speed tabs and the opening/ending options. Non-live mode
     * shows the play list and skip options again, sets the definition tab's left margin to
     * width_48px and clears the live info from the definition adapter; the speed tab's visibility
     * is left as it was.
     */
    public void setLiveMode(boolean living) {
        if (living) {
            playListText.setVisibility(View.GONE);
            speedRatioText.setVisibility(View.GONE);
            openingEndingText.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
            noSkipView.setVisibility(View.GONE);
        } else {
            playListText.setVisibility(View.VISIBLE);
            // Counterpart of setMultiViewData, which sets this margin to 0 when the lordMatic tab
            // is hidden.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) definitionText.getLayoutParams();
            params.leftMargin = definitionText.getContext().getResources().getDimensionPixelOffset(R.dimen.width_48px);
            definitionText.setLayoutParams(params);
            openingEndingText.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.VISIBLE);
            noSkipView.setVisibility(View.VISIBLE);
            definitionAdapter.setLiveInfo(null);
        }
    }

    /**
     * Maps live info to a LiveState. Example: matchStatus "2" gives OVER, "1" gives LIVING, and
     * any other non-empty value gives NO_START. With no matchStatus the live-time check wins over
     * the completion check, and null info gives NO_START.
     */
    private LiveState getLiveState(LiveInfo livePlayerInfo) {
        LiveState state = LiveState.NO_START;
        if (livePlayerInfo == null) {
            return state;
        }
        String matchStatus = livePlayerInfo.matchStatus;
        if (matchStatus == null || matchStatus.isEmpty()) {
            //没有matchStatus字段,通过直播时间判断: 直播是否开始
            if (livePlayerInfo.isLiveTime()) {
                state = LiveState.LIVING;
            } else if (livePlayerInfo.isLiveComplete()) {
                state = LiveState.OVER;
            }
        } else {
            if (TextUtils.equals("2", matchStatus)) {
                state = LiveState.OVER;
            } else if (TextUtils.equals("1", matchStatus)) {
                state = LiveState.LIVING;
            }
        }
        return state;
    }

    /**
     * Needs at least two perspectives to show the tab. With zero or one the tab is hidden, the
     * four-tab chain is used and the definition tab loses its left margin. Either way contentData
     * becomes the given data.
     */
    private void setMultiViewData(List<LiveUrls> multipleList, int multipleIndex, String multiViewTitle, Object data) {
        this.contentData = data;

        if (multipleList != null && multipleList.size() > 1) {
            initMultiViewPanel(multipleList, multipleIndex);
            if (multiViewTitle != null && !multiViewTitle.isEmpty()) {
                lordMaticText.setText(multiViewTitle);
            } else {
                lordMaticText.setText("多视角");
            }
            lordMaticText.setVisibility(View.VISIBLE);
            // The speed tab comes before moreText in the chain, so left/right order differs from
            // the tab indices, where speed is 4 and more is 3.
            focusChain = new FocusHelper(0, rootLayout, playListText, lordMaticText, definitionText, speedRatioText, moreText);

        } else {
            lordMaticText.setVisibility(View.GONE);
            focusChain = new FocusHelper(0, rootLayout, playListText, definitionText, speedRatioText, moreText);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) definitionText.getLayoutParams();
            params.leftMargin = 0;
            definitionText.setLayoutParams(params);
        }
    }

    /**
     * The first call builds a LiveUrlsMenu on the same views the lordMatic controller uses, hides
     * its nav list and applies any pending listener. Later calls only replace the data and select
     * multipleIndex.
     */
    private void initMultiViewPanel(List<LiveUrls> multipleList, int multipleIndex) {
        // 多视角（至少2个盘）
        if (multiViewController == null) {
            multiViewController = new LiveUrlsMenu(context,
                    rootLayout.findViewById(R.id.lord_matic_root),
                    rootLayout.findViewById(R.id.recycler_view2),
                    rootLayout.findViewById(R.id.recycler_view_nav2), multipleIndex, multipleList, contentData);
            rootLayout.findViewById(R.id.recycler_view_nav2).setVisibility(View.GONE);
            multiViewController.setupLists(false);
            setMultiViewListener(pendingItemClickListener);
        } else {
            multiViewController.updateData(multipleList);
            multiViewController.selectItem(multipleIndex, false);
        }
        // The live state comes from the player manager's current live info, not from the list
        // passed in, and is skipped when that info is null.
        LiveInfo liveInfo = NewTVLauncherPlayerViewManager.getInstance().getLiveInfo();
        if (multiViewController != null && liveInfo != null) {
            final LiveUrlsMenu liveMenu = multiViewController;
            multiViewController.updateLiveState(getLiveState(liveInfo));
            // The listener keeps the menu's live state current: a refresh marks it LIVING and
            // finishing marks it OVER. The other callbacks are ignored.
            LiveRefreshManager.getInstance().addListener(liveInfo, new LiveRefresh.RefreshListener() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onRefreshed() {
                    liveMenu.updateLiveState(LiveState.LIVING);
                }

                @Override
                public void onFinished() {
                    liveMenu.updateLiveState(LiveState.OVER);
                }

                @Override
                public void onTimeUpdated(long startTime, long endTime) {

                }

                @Override
                public void onDataLoaded(Object data) {

                }
            });
        }
    }

    /**
     * No entries hides the lordMatic tab and builds the four-tab chain. Otherwise the tab gets the
     * fixed past-content title and joins a five-tab chain, which overwrites any title or chain set
     * by setMultiViewData.
     */
    private void updatePastEntry(List<TencentContent> entries) {
        if (entries == null || entries.size() == 0) {
            lordMaticText.setVisibility(View.GONE);
            focusChain = new FocusHelper(0, rootLayout, playListText, definitionText, speedRatioText, moreText);
            return;
        }

        lordMaticText.setText("往期");
        lordMaticText.setVisibility(View.VISIBLE);
        focusChain = new FocusHelper(0, rootLayout, playListText, lordMaticText, definitionText, speedRatioText, moreText);
    }

    private void initSettings() {

        // The switch value is parsed as JSON. The help option is shown only when its PLAYER field
        // is "1". If parsing fails, the help view is hidden but helpText keeps its current
        // visibility.
        String protoStr = BootGuide.getBaseUrl("SWITCH_PROBLEM_FEEDBACK");

        try {
            JSONObject jo = new JSONObject(protoStr);
            String playStr = jo.optString("PLAYER");
            if (helpView != null) {
                if (TextUtils.equals(playStr, "1")) {
                    helpView.setVisibility(View.VISIBLE);
                    if (helpText != null) {
                        helpText.setVisibility(View.VISIBLE);
                    }
                } else {
                    helpView.setVisibility(View.GONE);
                    if (helpText != null) {
                        helpText.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (helpView != null) {
                helpView.setVisibility(View.GONE);
            }
        }

        // A stored proportion of 1 preselects full screen; 0, a missing value or any other value
        // preselects the original ratio.
        int proportionConfig = CacheManager.getConfig().getInt("proportion", 0);
        if (proportionConfig == 1) {
            fullScreenView.setSelect(true);
        } else {
            originalRatioView.setSelect(true);
        }
        // The ratio handlers mark their own option selected but do not write "proportion".
        // setProportion compares against the stored value, so clicking the already stored ratio
        // does not notify ratioListener.
        originalRatioView.setOnClickListener(v -> {
            setProportion(0);
            originalRatioView.setSelect(true);
            fullScreenView.setSelect(false);
            reportEvent(contentData, "画面比例-原始比例");
        });
        fullScreenView.setOnClickListener(v -> {
            setProportion(1);
            originalRatioView.setSelect(false);
            fullScreenView.setSelect(true);
            reportEvent(contentData, "画面比例-全屏");
        });

        // Any non-zero stored value counts as skip, although the handlers below only ever write 1
        // or 0.
        boolean needSkipTitleAndEnd = CacheManager.getConfig().getInt(SKIP_KEY, 0) != 0;
        if (!needSkipTitleAndEnd) {
            noSkipView.setSelect(true);
        } else {
            skipView.setSelect(true);
        }

        // Each skip choice stores 1 or 0, reports the choice and tells skipListener the new state,
        // true meaning skip.
        skipView.setOnClickListener(v -> {
            skipView.setSelect(true);
            noSkipView.setSelect(false);
            CacheManager.getConfig().put("skip", 1);
            reportEvent(contentData, "片头片尾-跳过");
            if (skipListener != null) {
                skipListener.onStateChanged(true);
            }
        });
        noSkipView.setOnClickListener(v -> {
            skipView.setSelect(false);
            noSkipView.setSelect(true);
            CacheManager.getConfig().put("skip", 0);
            reportEvent(contentData, "片头片尾-不跳过");
            if (skipListener != null) {
                skipListener.onStateChanged(false);
            }
        });

        if (helpView != null) {
            // Only works when the anchor is a NewTVLauncherPlayerView. The feedback layout is
            // created once and reused; it gets the anchor's key listener and is shown inside the
            // anchor. feedbackShowing is set before cancelHideTimer closes this menu, so that
            // cancelHideTimer can see the feedback layer.
            helpView.setOnClickListener(v -> {
                if (helpView != null) {
                    helpView.setSelect(false);
                }
                reportEvent(contentData, "问题反馈");
                Log.d(TAG, "onClick: 点击了问题反馈");
                if (anchorView instanceof NewTVLauncherPlayerView) {
                    if (feedbackLayout == null) {
                        feedbackLayout = new FeedbackLayout(context);
                    }
                    ((NewTVLauncherPlayerView) anchorView).addKeyListener(0, feedbackLayout);
                    feedbackLayout.show((ViewGroup) anchorView);
                    ((NewTVLauncherPlayerView) anchorView).addFeedbackView(feedbackLayout);
                    feedbackShowing = true;
                    cancelHideTimer();
                }
            });
        }
    }

    /**
     * The feedback layer opened from the help option. feedbackShowing tells cancelHideTimer to
     * keep the player's showing view on the feedback layer.
     */
    private FeedbackLayout feedbackLayout;
    private boolean feedbackShowing;


    /**
     * Builds one FocusHelper per tab panel, each created with 1 as its first argument while the
     * tab chain uses 0. Index providers give the position that up/down navigation uses for each
     * list. Focus actions give the view to focus for a tab or for the more root.
     */
    private void initPanels() {
        // 选集面板
        playListPanel = new FocusHelper(1, rootLayout, playListText,
                playListController.getRecyclerView(),
                playListController.getNavRecyclerView());
        // The main episode list gets its position from the controller's getIndexByNav, while the
        // nav list uses its adapter's selected position.
        playListPanel.registerRecyclerIndexProvider(playListController.getRecyclerView(), new FocusHelper.IndexProvider() {
            @Override
            public int getIndex() {
                return playListController.getIndexByNav();
            }
        });
        playListPanel.registerRecyclerIndexProvider(playListController.getNavRecyclerView(), new FocusHelper.IndexProvider() {
            @Override
            public int getIndex() {
                return playListController.getSelectAdapter().getSafeSelectedPosition();
            }
        });
        playListPanel.registerFocusAction(playListText, new FocusHelper.FocusAction() {
            @Override
            public void perform() {
                playListText.requestFocus();
            }
        });

        // 往期面板
        lordMaticPanel = new FocusHelper(1, rootLayout, lordMaticText,
                lordMaticController.getRecyclerView(),
                lordMaticController.getNavRecyclerView());
        lordMaticPanel.registerRecyclerIndexProvider(lordMaticController.getRecyclerView(), new FocusHelper.IndexProvider() {
            @Override
            public int getIndex() {
                return lordMaticController.getIndexByNav();
            }
        });
        lordMaticPanel.registerRecyclerIndexProvider(lordMaticController.getNavRecyclerView(), new FocusHelper.IndexProvider() {
            @Override
            public int getIndex() {
                return lordMaticController.getSelectAdapter().getSafeSelectedPosition();
            }
        });
        lordMaticPanel.registerFocusAction(lordMaticText, new FocusHelper.FocusAction() {
            @Override
            public void perform() {
                lordMaticText.requestFocus();
            }
        });

        // 清晰度面板
        definitionPanel = new FocusHelper(1, rootLayout, definitionText,
                definitionGrid);
        definitionPanel.registerRecyclerIndexProvider(definitionGrid, new FocusHelper.IndexProvider() {
            @Override
            public int getIndex() {
                return definitionAdapter.getSelectedPosition2();
            }
        });
        // Starts the definition grid on the adapter's selected entry, the same position its index
        // provider reports.
        definitionGrid.setSelectedPosition(definitionAdapter.getSelectedPosition2());

        // 更多面板
        morePanel = new FocusHelper(1, rootLayout, moreText,
                moreRoot);
        // Entering the more panel focuses the original-ratio option rather than the container
        // itself.
        morePanel.registerFocusAction(moreRoot, new FocusHelper.FocusAction() {
            @Override
            public void perform() {
                originalRatioView.requestFocus();
            }
        });

        // 倍速面板
        speedRatioPanel = new FocusHelper(1, rootLayout, speedRatioText,
                speedRatioGrid);
        speedRatioPanel.registerRecyclerIndexProvider(speedRatioGrid, new FocusHelper.IndexProvider() {
            @Override
            public int getIndex() {
                // Returns 0 when speed is disabled and no adapter exists.
                if (speedRatioAdapter == null) {
                    return 0;
                } else {
                    return speedRatioAdapter.getSelectedPosition();
                }
            }
        });
    }

    private void scrollDefinitionToSelected() {
        ScrollUtil.scrollTo(definitionGrid, definitionAdapter.getSelectedPosition2());
    }

    /**
     * Example: selectedIndex 2 shows only the definition grid, and the other four panels become
     * GONE.
     */
    private void updatePanelVisibility() {
        for (int i = 0; i < panelViews.size(); i++) {
            if (selectedIndex == i) {
                panelViews.get(i).setVisibility(View.VISIBLE);
            } else {
                panelViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tries play list, then lordMatic, then definition. If none of them is visible it still
     * returns playListText.
     */
    private View getDefaultFocusView() {
        if (playListText.getVisibility() == View.VISIBLE) {
            return playListText;
        } else if (lordMaticText.getVisibility() == View.VISIBLE) {
            return lordMaticText;
        } else if (definitionText.getVisibility() == View.VISIBLE) {
            return definitionText;
        } else {
            return playListText;
        }
    }

    /**
     * Shows the popup, starts the hide timer and refreshes the progress bar once. Despite its
     * name, a true argument focuses the definition tab; the scroll is posted so that it runs after
     * layout.
     */
    public void showWithFocus(boolean showFocusSpeedRatio) {
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        resetHideTimer();
        if (progressBar != null) {
            progressBar.refreshOnce();
        }
        if (showFocusSpeedRatio) {
            definitionText.requestFocus();
            definitionText.post(() -> scrollDefinitionToSelected());
        } else {
            View focusView = getDefaultFocusView();
            focusView.requestFocus();
        }
    }

    /**
     * Only runs setup with a 5000 ms timeout; showWithFocus is what actually displays the popup.
     */
    public void show(View parent, DefinitionData data, List<TencentSubContent> subContents, int selectEpisodeIndex, Object contentData) {
        this.setup(parent, data, subContents, selectEpisodeIndex, contentData, 5000);
    }

    /**
     * Resets all five tabs to their normal color before highlighting the chosen one; an index
     * outside 0 to 4 leaves every tab normal and every panel hidden.
     */
    private void selectTab(int index) {
        selectedIndex = index;

        updatePanelVisibility();
        playListText.setNormalColor();
        lordMaticText.setNormalColor();
        definitionText.setNormalColor();
        moreText.setNormalColor();
        speedRatioText.setNormalColor();

        switch (index) {
            case 0:
                playListText.setSelectColor();
                break;
            case 1:
                lordMaticText.setSelectColor();
                break;
            case 2:
                definitionText.setSelectColor();
                break;
            case 3:
                moreText.setSelectColor();
                break;
            case 4:
                speedRatioText.setSelectColor();
                break;
        }
    }

    /**
     * Example: stored 0 and target 1 calls ratioListener.onPosition(1) and then dismisses the menu
     * through cancelHideTimer. Target 0 does nothing, as does any target when no listener is set.
     */
    public void setProportion(int targetProportion) {
        int currentProportionConfig = CacheManager.getConfig().getInt("proportion", 0);
        if (targetProportion != currentProportionConfig) {
            if (ratioListener != null) {
                ratioListener.onPosition(targetProportion);
                cancelHideTimer();
            }
        }
    }

    /**
     * A null data object is replaced by a fixed label string before tracking.
     */
    private void reportEvent(Object data, String title) {
        SensorIntelligentItemLog.trackPlayerClick(context, data == null ? "直播" : data, title, "按钮");
    }

    private FocusHelper playListPanel;
    private FocusHelper lordMaticPanel;
    private FocusHelper definitionPanel;
    private FocusHelper morePanel;
    private FocusHelper speedRatioPanel;

    /**
     * Returns null for an index outside 0 to 4; the key handler checks for that.
     */
    private FocusHelper getCurrentPanel() {
        switch (selectedIndex) {
            case 0:
                return playListPanel;
            case 1:
                return lordMaticPanel;
            case 2:
                return definitionPanel;
            case 3:
                return morePanel;
            case 4:
                return speedRatioPanel;
        }
        return null;
    }

    /**
     * Before initMultiViewPanel has created the controller, the listener is only stored and is
     * applied when the controller is built.
     */
    public void setMultiViewListener(OnItemClickListener itemClickListener) {
        if (multiViewController != null) {
            multiViewController.setListener(itemClickListener);
            multiViewController.getAdapter().setClickListener(itemClickListener);
        } else {
            pendingItemClickListener = itemClickListener;
        }
    }

    public void setLordMaticListener(OnItemClickListener listener) {
        lordMaticController.setListener(listener);
        lordMaticController.getAdapter().setClickListener(listener);
    }

    /**
     * Updates the list and then rebuilds the tab entry and focusChain from the same contents; null
     * clears the list and hides the tab.
     */
    public void setLordMaticList(List<TencentContent> contents) {
        lordMaticController.updateData(contents == null ? new ArrayList<>() : contents);
        updatePastEntry(contents);
    }

    public void selectLordMatic(int index, boolean fireListener) {
        lordMaticController.selectItem(index, false);
    }

    /**
     * MENU key-up closes the menu through cancelHideTimer. On key-down, up/down always go to the
     * current panel's helper, and left/right go to focusChain while the tab row has focus,
     * otherwise to the panel. All four are consumed without reaching the views.
     */
    @Override
    public boolean onUserKeyEvent(KeyEvent event) {
        super.onUserKeyEvent(event);
        Logger.e(TAG, event.getKeyCode() + "," + event.getAction());
        if (rootLayout == null) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            cancelHideTimer();
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View currentFocus = rootLayout.findFocus();
            // With nothing focused inside the menu, the event is left unhandled and is not
            // dispatched to the layout.
            if (currentFocus == null) {
                return false;
            }

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    FocusHelper panel = getCurrentPanel();
                    if (panel != null) {
                        panel.dispatchKeyEvent(event, currentFocus);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (leftContainer.hasFocus()) {
                        focusChain.dispatchKeyEvent(event, currentFocus);
                    } else {
                        panel = getCurrentPanel();
                        if (panel != null) {
                            panel.dispatchKeyEvent(event, currentFocus);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }

        // Remaining events go to the layout. Example: ENTER key-down is dispatched here and still
        // reported as handled, and so are key-up events of the D-pad keys.
        rootLayout.dispatchKeyEvent(event);

        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }

        return false;
    }


    public void setRatioListener(PositionListener ratioListener) {
        this.ratioListener = ratioListener;
    }

    /**
     * Besides stopping the timer, this stops progress refreshing, dismisses the popup if it is
     * showing and sets the player's showing view to 0. If the feedback layer opened from this menu
     * is still showing, the showing view is set to 12 instead and the flag is cleared.
     */
    @Override
    public void cancelHideTimer() {
        super.cancelHideTimer();
        if (progressBar != null) {
            progressBar.stopRefresh();
        }
        // A failed dismiss is logged and does not stop the showing-view reset that follows.
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
        if (feedbackLayout != null && feedbackLayout.isShowing() && feedbackShowing) {
            // 如果退出某个浮层时又出现了问题反馈浮层,则返回时显示
            NewTVLauncherPlayerViewManager.getInstance().setShowingView(12);
            feedbackShowing = false;

        }
    }

    /**
     * retainGroup is passed straight to the play list controller.
     */
    public void selectPlayListItem(int position, boolean retainGroup) {
        playListController.selectItem(position, retainGroup);
    }

    /**
     * Delay used by the base class for auto-hiding, as set in setup.
     */
    @Override
    public long getHideDelay() {
        return timeoutMillis;
    }

    public void setSkipListener(PlayerStateListener skipListener) {
        this.skipListener = skipListener;
    }

    /**
     * Does nothing when speed is disabled, because no speed adapter exists then.
     */
    public void setSpeedRatioListener(SpeedRatioListener l) {
        if (speedRatioAdapter != null) {
            speedRatioAdapter.setRatioListener(l);
        }
    }

    /**
     * Forwards the flag unchanged to the adapter's setHideCorner.
     */
    public void setPlayListItemsEnabled(boolean enabled) {
        playListController.getAdapter().setHideCorner(enabled);
    }

    public void setPlayListSelectedPosition(int position) {
        playListController.getAdapter().setCurrentIndex(position);
    }
}
