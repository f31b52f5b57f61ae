/*
 * Shows a horizontal row of poster cells in a grid and turns several kinds of page and
 * recommendation data into that row. Each setData overload stores the page, hands it to a
 * ThemeRecommendLoader, passes the data list through that loader into the inner adapter, and turns
 * scrolling on only when the item count is above noScrollMaxSize. Clicks and focus changes travel
 * from the view holder to the adapter (its own GridActionHandle) and then to the block's
 * BlockItemListener methods, which write analytics values into the sensor target and open content
 * through the block builder or an outside listener. When a cell gains focus, exposure events are
 * sent on ExecutorPool, and per-item flags plus the block-wide isUpload flag keep each item from
 * being reported twice until a refresh or an up/down key clears them. onDestroy removes the
 * lifecycle observer and drops the adapter, loader and data, so the instance is not meant to be
 * fed again afterwards.
 */
package tv.newtv.cboxtv.v2.widget.block.eight;

import com.renrofen.util.UrlParamParser;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.ScopedStore;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Row;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.TVData;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.core.recommend.ThemeRecommendLoader;
import com.renrofen.core.log.Logger;
import com.renrofen.details.SensorDetailSuggest;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libary.components.widget.LinePointView;
import com.renrofen.libs.Constant;
import com.renrofen.libs.ExecutorPool;
import com.renrofen.libs.ad.AdV2;
import com.renrofen.libs.widget.GridActionHandle;
import com.renrofen.libs.widget.GridAdapter;
import com.renrofen.libs.widget.GridViewHolder;
import com.renrofen.libs.widget.LeanHorizontalGridView;
import com.renrofen.plugin.details.util.SensorPageClick;
import com.renrofen.plugin.details.util.ContentClickTracker;
import com.renrofen.plugin.details.util.SensorIntelligentItemLog;
import com.renrofen.plugin.details.util.TrackerLauncher;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.plugin.usercenter.BaseUserCenterFragment;
import com.renrofen.plugin.usercenter.UserCenterActivity;
import com.renrofen.pub.ad.AdDispatcher;
import com.renrofen.pub.ad.AdListener2;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.DetailPageView;
import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.RecommendListener;
import tv.newtv.cboxtv.cms.mainPage.BlockView;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.cboxtv.cms.mainPage.viewholder.AbstractBlockBuilder;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2;
import tv.newtv.cboxtv.jump.ActivityJumper;
import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout;
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout;
import tv.newtv.cboxtv.v2.widget.block.SpecialAnimationView;
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView;
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder;
import tv.newtv.cboxtv.views.custom.LightningView;
import tv.newtv.plugin.mainpage.R;

/**
 * Implements BlockItemListener so that the adapter, which is built with this block as its
 * listener, reports clicks and focus changes back here before they reach any outside listener; it
 * becomes a lifecycle observer only once setAppLifeCycle runs.
 */
public class EightBlock extends FrameLayout implements BlockView, BlockItemListener, LifecycleObserver {
    private static final String TAG = "EightBlock";
    private LeanHorizontalGridView mRecycleView;
    /**
     * Replaced whenever initAdapter runs and set to null by onDestroy; the setData methods use it
     * without null checks, so they must not be called after onDestroy.
     */
    private EightBlockAdapter<Object> mAdapter;

    private PageConfig mMenuStyle;
    private IBlockBuilder mBlockBuilder;
    private String mBlockTitle;
    /**
     * Prefix for each poster view's tag, built as "cell_" + code + "_"; the adapter adds the
     * 1-based position, so with code "008" the third cell gets the tag "cell_008_3".
     */
    private String mCellHead;
    private boolean mHasTitle;
    /**
     * Layout inflated for each cell; it comes from the list_item_layout attribute, and
     * setData(Page, List) switches it to item_layout_4 before it rebuilds the adapter.
     */
    private int mItemLayout;
    /**
     * Item count at or below which the grid's scrolling is turned off; it defaults to 6 and is
     * also passed to the loader as its maximum count.
     */
    private int noScrollMaxSize;
    private boolean showBottomTitle;
    private BlockItemListener mOnItemClick;
    private AppLifecycleProvider mLifeCycle;
    @Nullable
    private Page mPageData;
    private RecommendListener mRecommendExitListener;
    private int mHorizontalSpace;
    private String mForceLayoutCode;
    private HashMap<?, ?> mExtends;
    /**
     * Loader that filters list data through subData, serves the next batch for the refresh button,
     * and is given the page and refresh view by checkPageData.
     */
    private ThemeRecommendLoader mDataHelper;
    private int mMaxDataCount;
    /**
     * sceneType and sectionId are shared: getDataUrlParams and uploadThemeItems write them, and
     * the exposure loggers pass them to every logged item.
     */
    private String sceneType;
    private String sectionId;
    /**
     * List the adapter last reported exposures for; resetContentViewIsUpload clears the per-item
     * flags on exactly these objects.
     */
    private List<?> sensorData;
    private String themeId;
    private String themeName;
    private String thBlockCode;
    /**
     * Block-wide guard: once a batch of the first cells has been reported it stays true, so later
     * focus inside that window sends nothing until a refresh or an up/down key resets it.
     */
    private boolean isUpload;
    private int selectedIndex;
    /**
     * True when the page's isAI value is "7"; it decides whether the theme id, name and block code
     * are written to the sensor target or blanked.
     */
    private boolean mIsSmartTheme;
    /**
     * headGap and footGap become the grid's left and right padding in initialized, so they must be
     * read from attributes before that call.
     */
    private int headGap;
    private int footGap;
    /**
     * Passed as the position argument of every item click the adapter reports.
     */
    private int topicPosition;
    private String cvId;
    private String ivId;
    private View mRefreshBtn;

    public EightBlock(Context context) {
        this(context, null);
    }

    public EightBlock(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here: defaults first, then the styled attributes, then initialized(), which
     * reads headGap, footGap and mHorizontalSpace to set up the grid. Calling initialized earlier
     * would lay the grid out with zero gaps.
     */
    public EightBlock(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedIndex = 0;
        mHasTitle = true;
        mItemLayout = R.layout.item_layout_8;
        mCellHead = "cell_008_";
        noScrollMaxSize = 6;
        showBottomTitle = false;
        mHorizontalSpace = 0;
        headGap = 0;
        footGap = 0;
        mIsSmartTheme = false;
        mExtends = null;

        // Created before the attributes are read so that setMaxCount can receive the
        // noScrollMaxSize taken from them.
        mDataHelper = new ThemeRecommendLoader();
        mMaxDataCount = 0;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EightBlock);
        if (ta != null) {
            mItemLayout = ta.getResourceId(R.styleable.EightBlock_list_item_layout, mItemLayout);
            String cellCode = ta.getString(R.styleable.EightBlock_list_item_tag_code);
            // A missing or empty tag code falls back to "008", which gives the prefix "cell_008_".
            if (TextUtils.isEmpty(cellCode)) {
                cellCode = "008";
            }
            mCellHead = "cell_" + cellCode + "_";
            noScrollMaxSize = ta.getInt(R.styleable.EightBlock_list_no_scroll_item_count, noScrollMaxSize);
            mDataHelper.setMaxCount(noScrollMaxSize);

            // Gaps that are not set in the layout attributes fall back to the width_120px
            // dimension for head and foot and the width_48px dimension between cells.
            int fixedHeadGap = context.getResources().getDimensionPixelSize(R.dimen.width_120px);
            int fixedFootGap = context.getResources().getDimensionPixelSize(R.dimen.width_120px);
            int fixedHorizontalSpace=context.getResources().getDimensionPixelSize(R.dimen.width_48px) ;
            headGap = ta.getDimensionPixelSize(R.styleable.EightBlock_list_head_gap, fixedHeadGap);
            footGap = ta.getDimensionPixelSize(R.styleable.EightBlock_list_foot_gap, fixedFootGap);
            mHorizontalSpace = ta.getDimensionPixelSize(R.styleable.EightBlock_list_horizontal_gap, fixedHorizontalSpace);
            ta.recycle();
        }

        initialized(context, attrs);
    }


    /**
     * Click target of the refresh button's lambda; the clicked view is ignored.
     */
    private void onRefreshViewClick(View view) {
        onRefreshBtnClick();
    }

    /**
     * Hands the loader the current page and whatever refresh button setRefreshBtn stored. It only
     * runs inside setData, so setRefreshBtn must come before setData for the loader to receive the
     * button.
     */
    private void checkPageData() {
        mDataHelper.setPage(mPageData);
        mDataHelper.setRefreshView(mRefreshBtn);
    }

    /**
     * Fills sceneType and sectionId from parsed data-url parameters and mirrors them into the
     * sensor target. section_id and scene_id are blanked first, so a parameter map without
     * "sceneType" leaves both empty. The section prefix follows the page: title "搜索" gives
     * search_, title "我的" or a user-center page gives mine_, a SpecialActivity context gives
     * special_, and anything else gives content_. For example, sceneType "abc" on a special page
     * gives section_id "special_abc" and scene_id "abc".
     */
    private void getDataUrlParams(Map<String, String> params) {
        ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
        if (sTarget != null) {
            sTarget.putValue("section_id", "");
            sTarget.putValue("scene_id", "");
        }
        for (String key : params.keySet()) {
            if (TextUtils.equals("sceneType", key)) {
                sceneType = params.get(key);
                String pageType = "";
                // The page-title test comes before the activity tests, so a page titled "搜索" is
                // classed as search whatever the hosting activity.
                if (TextUtils.equals(MainNavManager.getInstance().getPageTitle(), "搜索")) {
                    pageType = "搜索";
                    Logger.info("EightBlock", "build: pageTitle = " + MainNavManager.getInstance().getPageTitle());
                    sectionId = "search_" + sceneType;
                } else if (TextUtils.equals(MainNavManager.getInstance().getPageTitle(), "我的") || (mAdapter!=null&&mAdapter.isUserCenterPage(getContext()))) {
                    pageType = "我的页";
                    sectionId = "mine_" + sceneType;

                } else if (getContext() instanceof SpecialActivity) {
                    pageType = "专题页";
                    sectionId = "special_" + sceneType;
                } else {
                    pageType = "推荐位";
                    sectionId = "content_" + sceneType;
                }
                if (sTarget != null) {
                    sTarget.putValue("currentPageType", pageType);
                    sTarget.putValue("section_id", sectionId);
                    sTarget.putValue("scene_id", sceneType);
                }
            }
        }
    }

    /**
     * Builds a fresh adapter with this block as its item listener and installs it on the grid.
     * Settings such as cell code, menu style and recent-message flag live on the adapter, so any
     * caller that rebuilds it must set them again afterwards.
     */
    private void initAdapter() {
        mAdapter = new EightBlockAdapter<>(this);
        mAdapter.setItemLayout(mItemLayout);
        mRecycleView.setGridAdapter(mAdapter);
    }

    /**
     * Inflates the grid layout into this FrameLayout and configures the grid; the padding uses
     * headGap on the left, the height_4px dimension on top and footGap on the right.
     */
    private void initialized(Context context, AttributeSet attrs) {
        inflate(context, R.layout.auto_list_grid_layout, this);
        mRecycleView = findViewById(R.id.grid_view);

        mRecycleView.setHasFixedSize(true);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.height_4px);
        mRecycleView.setPadding(headGap, margin, footGap, 0);
        // Clipping is turned off on both the block and the grid so cell content can draw outside
        // the padding and the block's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        mRecycleView.setClipChildren(false);
        mRecycleView.setClipToPadding(false);
        mRecycleView.setHorizontalSpacing(mHorizontalSpace);
        initAdapter();
    }

    /**
     * Shows the loader's next batch. isUpload is cleared so that the next focus reports exposures
     * for the new items. The click is logged using the first new item to choose the event type.
     * Because setDataList ignores anything that is not a List, a null batch keeps the old items
     * and only redraws them.
     */
    private void onRefreshBtnClick() {
        isUpload = false;
        List<Object> data = mDataHelper.getDataList();
        uploadRefreshBtnItemClick((data != null && data.size() > 0) ? data.get(0) : null);
        mAdapter.setDataList(data);
        mAdapter.notifyDataSetChanged();
    }

    private void setCanScroll(boolean scroll) {
        mRecycleView.setScrollEnabled(scroll);
    }

    /**
     * Lists are filtered by the loader; anything else passes through unchanged and is later
     * ignored by setDataList, so a null source leaves the previous list in place.
     */
    private Object subData(Object data) {
        return data instanceof List ? mDataHelper.filterData((List<?>) data) : data;
    }

    /**
     * 智选调整换一批按钮埋点位置
     * @param data 数据
     */
    private void uploadRefreshBtnItemClick(Object data) {
        // Recommendation-style data (SensorAutoData, TVData or AutoThemeSuggest entries) is logged
        // as a panel click on a synthetic bean titled "换一批", with the stored page type and
        // position "0". Any other data, including null, is reported as a synthetic Program opened
        // through the block builder.
        if (data instanceof SensorAutoData.DataBean || data instanceof TVData || data instanceof AutoThemeSuggest.DataBean) {
            SensorAutoData.DataBean bean = new SensorAutoData.DataBean();
            ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
            String pageTitle = "";
            String sectionId = "";
            String sceneId = "";
            if (sTarget != null) {
                pageTitle = (String) sTarget.getValue("currentPageType");
                sectionId = (String) sTarget.getValue("section_id");
                sceneId = (String) sTarget.getValue("scene_id");
                if (getContext() instanceof SearchActivity) {
                    sectionId = "search_" + sceneId;
                }
            }
            bean.title = "换一批";
            SensorIntelligentItemLog.logPanelItemClick(getContext(), bean, pageTitle, "", "", "0");
        }else {
            // Only an AbstractBlockBuilder can receive this synthetic click; with any other
            // builder, or none, nothing is reported.
            Program program = new Program();
            program.setTitle("换一批");
            program.setSubstancename("换一批");
            if (mBlockBuilder instanceof AbstractBlockBuilder) {
                ((AbstractBlockBuilder) mBlockBuilder).processOpenCell(mBlockTitle, program, false);
            }
        }

    }

    /**
     * Empties the grid adapter's backing object adapter if it has one; dataList is not touched, so
     * getItemCount still reports the old size.
     */
    public void clearData() {
        if (mAdapter.getArrayObjectAdapter() != null) {
            mAdapter.getArrayObjectAdapter().clear();
        }
    }

    /**
     * If the block does not hold focus, the first key only moves focus into the grid and is
     * consumed. Left and right look for the next focusable view inside the grid from the currently
     * focused cell and are consumed even when none is found, so horizontal keys never leave the
     * block this way. All other keys go to the normal FrameLayout dispatch.
     */
    public boolean dispatchKeyEvent2(KeyEvent event) {
        if (!hasFocus()) {
            requestDefaultFocus();
            return true;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                View view = FocusFinder.getInstance().findNextFocus(mRecycleView,
                        mRecycleView.findFocus(), View.FOCUS_LEFT);
                if (view != null) {
                    if (!view.requestFocus()) {
                        view.requestFocus();
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                View view = FocusFinder.getInstance().findNextFocus(mRecycleView,
                        mRecycleView.findFocus(), View.FOCUS_RIGHT);
                if (view != null) {
                    if (!view.requestFocus()) {
                        view.requestFocus();
                    }
                }
                return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public View getFirstFocusView() {
        return mRecycleView;
    }

    /**
     * Filters keys only when the adapter has items and the event is a key-down. Up or down clears
     * the exposure flags so the row reports its items again when it is revisited, and an unfocused
     * block takes focus and consumes the key. Every other event, and any event while the list is
     * empty, goes straight to the grid.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {

        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    Logger.debug("EightBlock", "interruptKeyEvent: =============");
                    isUpload = false;
                    resetContentViewIsUpload();
                }
                if (!hasFocus()) {
                    requestDefaultFocus();
                    return true;
                }
            }
        }

        return mRecycleView.dispatchKeyEvent(event);
    }

    /**
     * Removes the lifecycle observer before dropping the provider, then releases the adapter and
     * loader. Most fields are null afterwards, so key handling and setData on this instance are
     * not supported once this has run.
     */
    public void onDestroy() {
        if (mLifeCycle != null) {
            mLifeCycle.getLifecycleOwner().getLifecycle().removeObserver(this);
            mLifeCycle = null;
        }

        mRecycleView = null;
        mBlockBuilder = null;
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }

        mPageData = null;
        sensorData = null;
        mRecommendExitListener = null;
        mOnItemClick = null;
        mExtends = null;
        if (mDataHelper != null) {
            mDataHelper.release();
            mDataHelper = null;
        }
    }

    /**
     * Focus changes are only forwarded; this block does no tracking of its own here, because the
     * adapter has already done it before calling in.
     */
    @Override
    public void onFocusChange(Object program, int position, boolean hasFocus) {
        if (mOnItemClick != null) {
            mOnItemClick.onFocusChange(program, position, hasFocus);
        }
    }

    /**
     * Handles a normal cell click from the adapter, where position is topicPosition and
     * itemPosition is the adapter position. It writes theme and topic analytics into the sensor
     * target and then opens the cell through the block builder. With no builder it jumps directly,
     * but only when no outside listener is set. The outside listener is notified last in every
     * case, even when one of the caught exceptions cut the earlier steps short.
     */
    @Override
    public void onItemClick(Object program, int position, int itemPosition) {
        try {
            ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
            if (sTarget != null) {
                // Theme values are written as empty strings for non-theme blocks, so stale values
                // from an earlier themed block are not carried into this click.
                sTarget.putValue("isItemTheme", mIsSmartTheme);
                sTarget.putValue("themeId", mIsSmartTheme ? themeId : "");
                sTarget.putValue("themeName", mIsSmartTheme ? themeName : "");
                sTarget.putValue("thBlockCode", mIsSmartTheme ? thBlockCode : "");
            }

            if (mBlockBuilder != null) {
                try {
                    String recommendCode = "";
                    if (sTarget != null) {
                        // A Program's cell code, when present, is used as the recommend position
                        // in place of the numeric slot.
                        if (program instanceof Program) {
                            recommendCode = ((Program) program).getCellCode();
                        }

                        // Special and search pages clear all five topic values, since the block is
                        // not part of a navigation panel there.
                        if (getContext() instanceof SpecialActivity || getContext() instanceof SearchActivity) {
                            sTarget.setPubValue(new SensorDataSdk.PubData("topicID", ""),
                                    new SensorDataSdk.PubData("topicName", ""),
                                    new SensorDataSdk.PubData("topicPosition", ""),
                                    new SensorDataSdk.PubData("recommendPosition", ""),
                                    new SensorDataSdk.PubData("masterplateid", ""));
                        } else {
                            // On the main activity, the second-level panel's id and name win over
                            // the first-level ones whenever the second-level id is non-empty.
                            if (getContext() instanceof MainActivity) {
                                String id = sTarget.findValue("firstLevelPanelID", "");
                                String name = sTarget.findValue("firstLevelPanelName", "");
                                try {
                                    if (!TextUtils.isEmpty(sTarget.findValue("secondLevelPanelID", ""))) {
                                        id = sTarget.findValue("secondLevelPanelID", "");
                                        name = sTarget.findValue("secondLevelPanelName", "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                sTarget.setPubValue(new SensorDataSdk.PubData("rePageID", id));
                                sTarget.setPubValue(new SensorDataSdk.PubData("rePageName", name));
                                sTarget.setPubValue(new SensorDataSdk.PubData("pageType", "推荐位"));

                                sTarget.setPubValue(new SensorDataSdk.PubData("codePageID", id));
                                sTarget.setPubValue(new SensorDataSdk.PubData("codePageName", name));
                                sTarget.setPubValue(new SensorDataSdk.PubData("codePageType", "推荐位"));
                            }

                            // topicName prefers the block image value and falls back to the block
                            // title. recommendPosition is the cell code or the 1-based slot; for
                            // example, itemPosition 2 with an empty cell code gives "3".
                            sTarget.setPubValue(new SensorDataSdk.PubData("topicID", mPageData != null ? mPageData.getBlockId() : ""),
                                    new SensorDataSdk.PubData("topicName", mPageData == null ? "" : TextUtils.isEmpty(mPageData.getBlockImg()) ? mPageData.getBlockTitle() : mPageData.getBlockImg()),
                                    new SensorDataSdk.PubData("topicPosition", sTarget.findValue("topicPosition", "0")),
                                    new SensorDataSdk.PubData("recommendPosition", TextUtils.isEmpty(recommendCode) ? "" + (itemPosition + 1) : recommendCode),
                                    new SensorDataSdk.PubData("masterplateid", mPageData != null ? mPageData.getLayoutCode() : ""));
                        }

                        sTarget.putValue("recommendPosition", TextUtils.isEmpty(recommendCode) ? "" + (itemPosition + 1) : recommendCode);
                    }

                    // The builder needs the clicked slot before uploadOnPosterClick and
                    // processOpenCell run, so this call comes first.
                    mBlockBuilder.setCurrentClickPosition(itemPosition);

                    // The sensor target is fetched again here, so topic values are written even
                    // when the earlier block ran without a target. buttonName is reset to empty
                    // for ordinary clicks.
                    if (mPageData != null) {
                        sTarget = SensorDataSdk.getSensorTarget(getContext());
                        if (sTarget != null) {
                            sTarget.setPubValue(
                                    new SensorDataSdk.PubData("topicID", mPageData.getBlockId()),
                                    new SensorDataSdk.PubData("topicName", TextUtils.isEmpty(mPageData.getBlockImg()) ? mPageData.getBlockTitle() : mPageData.getBlockImg()),
                                    new SensorDataSdk.PubData("masterplateid", mPageData.getLayoutCode())
                            );
                            sTarget.putValue("topicID", mPageData.getBlockId());
                            sTarget.putValue("topicName", TextUtils.isEmpty(mPageData.getBlockImg()) ? mPageData.getBlockTitle() : mPageData.getBlockImg());
                            sTarget.putValue("masterplateid", mPageData.getLayoutCode());
                            sTarget.putValue("buttonName", "");
                        }
                        mBlockBuilder.uploadOnPosterClick(program, mPageData.getBlockId(), "008", getContext());
                        Logger.debug("zsySensorTopic", "EightBlock......");
                    }

                    // Ad beans are opened through the ad path; everything else goes through
                    // processOpenCell with the block title.
                    if (program instanceof AdBeanV2) {
                        mBlockBuilder.processOpenCellAd((AdBeanV2) program);
                    } else {
                        // When setData(Page, List) receives three or more contents, its extra
                        // trailing entry sits at index 3 and has no tcContentId. Clicking it
                        // relabels the entry "更多" and sets buttonName to match before opening.
                        if (itemPosition == 3 && program instanceof TencentSubContent && TextUtils.isEmpty(((TencentSubContent) program).tcContentId)) {
                            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
                            if (sensorTarget != null) {
                                sensorTarget.putValue("buttonName", "更多");
                            }
                            ((TencentSubContent) program).title = "更多";
                        }

                        mBlockBuilder.processOpenCell(mBlockTitle, program);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // The direct jump is used only when neither a builder nor an outside listener is
                // set; with a listener, opening the item is left to that listener.
                if (mOnItemClick == null) {
                    ActivityJumper.jump(program);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mOnItemClick != null) {
            mOnItemClick.onItemClick(program, position, itemPosition);
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * Default focus always goes to the grid itself, which then picks the cell.
     */
    @Override
    public boolean requestDefaultFocus() {
        return mRecycleView.requestFocus();
    }

    /**
     * Clears the block-wide flag and the per-item upload flags on the list last used for exposure,
     * so the next focus reports those items again. Until the first upload sets sensorData, only
     * the block-wide flag is cleared, and entries of other types keep their flags.
     */
    public void resetContentViewIsUpload() {
        isUpload = false;
        if (sensorData != null) {
            for (int i = 0; i < sensorData.size(); i++) {
                Object content = sensorData.get(i);
                if (content instanceof SensorAutoData.DataBean) {
                    ((SensorAutoData.DataBean) content).isUpload = 0;
                } else if (content instanceof Program) {
                    ((Program) content).setUpload(0);
                } else if (content instanceof AutoThemeSuggest.DataBean) {
                    ((AutoThemeSuggest.DataBean) content).isUpload = 0;
                } else if (content instanceof AutoSuggest.DataBean) {
                    ((AutoSuggest.DataBean) content).isUpload = 0;
                } else if (content instanceof TVData) {
                    ((TVData) content).setUpload(0);
                } else if (content instanceof Row) {
                    ((Row) content).setUpload(0);
                }
            }
        }
    }

    /**
     * The provider must not be null; this block is registered as an observer of its lifecycle, and
     * onDestroy removes it again.
     */
    @Override
    public void setAppLifeCycle(AppLifecycleProvider lifecycleOwner) {
        mLifeCycle = lifecycleOwner;
        mLifeCycle.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @Override
    public void setBlockBuilder(@NonNull IBlockBuilder builder) {
        mBlockBuilder = builder;
    }

    /**
     * Ignores null and the page object already shown, so setting the same instance again after
     * changing its contents does not redraw. The page is stored in the sensor target under its
     * block id, or under "" when the id is empty. The scroll decision uses the raw program count
     * rather than the filtered list: with a threshold of 6, seven programs scroll and six stay
     * fixed, and null programs keep scrolling on.
     */
    @Override
    public void setData(@Nullable Page page) {
        if (page == null) {
            return;
        }

        if (page == mPageData) {
            return;
        }

        mPageData = page;
        checkPageData();
        mBlockTitle = mPageData.getBlockTitle();
        mAdapter.setHasRecentMsg("1".equals(page.getHasRecentMsg()));
        mAdapter.setCellCode(mCellHead);
        mAdapter.setPageMenuStyle(mMenuStyle);
        mAdapter.setHaveCellTitle(page.getHaveCellTitle());
        ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
        mIsSmartTheme = TextUtils.equals(mPageData.isAI(), "7");
        if (target != null) {
            target.putValue(TextUtils.isEmpty(mPageData.getBlockId()) ? "" : mPageData.getBlockId(), mPageData);
        }
        mAdapter.setDataList(subData(page.getPrograms()));

        // The backing object adapter is emptied after the new list is set and before the redraw,
        // so only dataList drives what the grid shows.
        if (mAdapter.getArrayObjectAdapter() != null) {
            mAdapter.getArrayObjectAdapter().clear();
        }

        mAdapter.notifyDataSetChanged();

        List<Program> programs = page.getPrograms();
        setCanScroll(programs == null ? true : programs.size() > noScrollMaxSize);
    }

    /**
     * Binds a theme suggestion. Both arguments must be non-null or the call does nothing, and
     * there is no same-page check, so every call rebinds. The theme colour and name are written
     * into the shared menu style, which the cells read when they are bound. Scrolling is decided
     * from the raw suggestion count, and a null list leaves scrolling on.
     */
    @Override
    public void setData(Page page, AutoThemeSuggest suggest) {
        if (suggest != null && page != null) {
            mPageData = page;
            mIsSmartTheme = TextUtils.equals(page.isAI(), "7");
            themeId = suggest.getThemeId();
            themeName = suggest.getThemeName();
            sceneType = suggest.getSceneType();
            thBlockCode = page.getLayoutCode();
            checkPageData();
            mBlockTitle = page.getBlockTitle();
            if (mMenuStyle != null) {
                mMenuStyle.setThemeColorValue(suggest.getColorValue());
                mMenuStyle.setThemeNameValue(suggest.getThemeName());
            }
            mAdapter.setCellCode(mCellHead);
            mAdapter.setHasRecentMsg("1".equals(page.getHasRecentMsg()));
            mAdapter.setPageMenuStyle(mMenuStyle);
            setCanScroll(suggest.getData() == null || suggest.getData().size() > noScrollMaxSize);
            mAdapter.setDataList(subData(suggest.getData()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as the theme overload, but sceneType and the menu-style theme values are left as
     * they were.
     */
    @Override
    public void setData(Page page, AutoSuggest suggest) {
        if (suggest != null && page != null) {
            mPageData = page;
            mIsSmartTheme = TextUtils.equals(page.isAI(), "7");
            themeId = suggest.getThemeId();
            themeName = suggest.getThemeName();
            thBlockCode = page.getLayoutCode();
            checkPageData();
            mBlockTitle = page.getBlockTitle();
            mAdapter.setCellCode(mCellHead);
            mAdapter.setHasRecentMsg("1".equals(page.getHasRecentMsg()));
            mAdapter.setPageMenuStyle(mMenuStyle);
            setCanScroll(suggest.getData() == null || suggest.getData().size() > noScrollMaxSize);
            mAdapter.setDataList(subData(suggest.getData()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow for sensor recommendation data; it also passes the page's cell-title setting to
     * the adapter.
     */
    @Override
    public void setData(Page page, SensorAutoData data) {
        if (data != null && page != null) {
            mPageData = page;
            mIsSmartTheme = TextUtils.equals(page.isAI(), "7");
            themeId = data.getThemeId();
            themeName = data.getThemeName();
            thBlockCode = page.getLayoutCode();
            checkPageData();
            Logger.info("zsyEightBlock", "setData: = " + data.toString());
            mBlockTitle = page.getBlockTitle();
            mAdapter.setCellCode(mCellHead);
            mAdapter.setHaveCellTitle(page.getHaveCellTitle());
            mAdapter.setHasRecentMsg("1".equals(page.getHasRecentMsg()));
            mAdapter.setPageMenuStyle(mMenuStyle);
            setCanScroll(data.getData() == null || data.getData().size() > noScrollMaxSize);
            mAdapter.setDataList(subData(data.getData()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows sensor data without a page. mPageData becomes null, so topic values are sent empty,
     * ads are not requested, and program and page-based exposure steps are skipped. checkPageData
     * is not called, so the loader keeps whatever page it had before.
     */
    @Override
    public void setData(SensorAutoData data) {
        if (data == null) {
            return;
        }
        mPageData = null;
        Logger.info("zsyEightBlock", "setData: = " + data.toString());
        mAdapter.setCellCode(mCellHead);
        mAdapter.setHasRecentMsg(false);
        mAdapter.setPageMenuStyle(mMenuStyle);
        setCanScroll(data.getData() == null || data.getData().size() > noScrollMaxSize);
        mAdapter.setDataList(subData(data.getData()));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the cells from at most three contents plus one extra entry at the end. For example,
     * five contents give four cells indexed 0 to 3, and two contents give three cells. The whole
     * list, not just the shown part, is copied into a static list on Constant. The adapter is
     * rebuilt so that the new item layout takes effect, and at most four cells stay under the
     * default threshold of 6, so scrolling is off.
     */
    @Override
    public void setData(Page page, List contents) {
        List<TencentSubContent> shownContents = new ArrayList<>();
        int size = contents.size();
        if (size > 3) {
            // With more than three entries only the first three are shown. They are copied, so the
            // add below leaves the caller's list as it was.
            shownContents = new ArrayList<>(contents.subList(0, 3));
        } else {
            // With three or fewer entries all of them are shown, copied so that the trailing "more"
            // entry is not appended to the caller's list. contents must not be null.
            shownContents = new ArrayList<>(contents);
        }
        // Must be assigned before initAdapter below, because the new adapter reads the layout when
        // it creates view holders.
        mItemLayout = R.layout.item_layout_4;
        Logger.info("EightBlock", "setData1: " + Constant.cctvlist.size());
        // The shared static list is replaced rather than appended to, so it always holds exactly
        // the latest contents.
        Constant.cctvlist.clear();
        Constant.cctvlist.addAll(contents);
        Logger.info("EightBlock", "setData2: " + Constant.cctvlist.size());
        // trailing entry that stands for the "more" cell
        TencentSubContent moreContent = new TencentSubContent();
        moreContent.cctvBlockType = "CCTVBLOCKTYPE";
        shownContents.add(moreContent);
        // Each shown entry, including the extra one, records its own cell index.
        for (int i = 0; i < shownContents.size(); i++) {
            shownContents.get(i).index = i;
        }
        setShowBottomTitle();
        mPageData = page;
        mIsSmartTheme = mPageData != null && TextUtils.equals(mPageData.isAI(), "7");
        checkPageData();
        // Because the adapter is recreated, cell code, recent-message flag and menu style are set
        // again right after.
        initAdapter();
        mAdapter.setCellCode(mCellHead);
        mAdapter.setHasRecentMsg(false);
        mAdapter.setPageMenuStyle(mMenuStyle);
        setCanScroll(shownContents == null || shownContents.size() > noScrollMaxSize);
        mAdapter.setDataList(subData(shownContents));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds an AutoBlock's rows. Both arguments must be non-null, and scrolling follows the raw
     * row count.
     */
    @Override
    public void setData(Page page, AutoBlock block) {
        if (block != null && page != null) {
            mPageData = page;
            mIsSmartTheme = TextUtils.equals(page.isAI(), "7");
            checkPageData();
            mBlockTitle = page.getBlockTitle();
            mAdapter.setCellCode(mCellHead);
            mAdapter.setHasRecentMsg("1".equals(page.getHasRecentMsg()));
            mAdapter.setPageMenuStyle(mMenuStyle);
            setCanScroll(block.getRows() == null || block.getRows().size() > noScrollMaxSize);
            mAdapter.setDataList(subData(block.getRows()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The map is read when a "more" cell is clicked; its "url", "isAi" and "block_type" values are
     * cast to String at that point.
     */
    @Override
    public void setExtends(HashMap<?, ?> params) {
        mExtends = params;
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        super.setFocusableInTouchMode(focusableInTouchMode);
    }

    public void setForceUseLayout(String code) {
        mForceLayoutCode = code;
    }

    /**
     * Read only when view holders are created, so it affects cells inflated after the call.
     */
    public void setHasNoTitle() {
        mHasTitle = false;
    }

    /**
     * This listener gets every focus change and every click, after the block's own tracking.
     */
    public void setItemListener(BlockItemListener listener) {
        mOnItemClick = listener;
    }

    public void setMaxDataCount(int count) {
        mMaxDataCount = count;
    }

    /**
     * The same PageConfig object is shared with the adapter; the theme overload of setData writes
     * colour and name into it.
     */
    @Override
    public void setMenuStyle(PageConfig config) {
        mMenuStyle = config;
    }

    /**
     * When set, it receives focus and selection callbacks, and focus no longer triggers exposure
     * uploads.
     */
    public void setOnRecommendExitListener(@Nullable RecommendListener onRecommendExitListener) {
        mRecommendExitListener = onRecommendExitListener;
    }

    /**
     * Like setData(Page), but with no same-page check and no loader update, and the list comes
     * from the caller. Exposure flags on the previous list are cleared before it is replaced, so
     * the new items are reported again.
     */
    @Override
    public void setPageData(@Nullable Page page, List programs) {
        if (page == null) {
            return;
        }

        mPageData = page;
        mIsSmartTheme = "7".equals(mPageData.isAI());
        mBlockTitle = mPageData.getBlockTitle();
        mAdapter.setHasRecentMsg("1".equals(page.getHasRecentMsg()));
        mAdapter.setCellCode(mCellHead);
        mAdapter.setPageMenuStyle(mMenuStyle);
        mAdapter.setHaveCellTitle(page.getHaveCellTitle());
        ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
        if (target != null) {
            target.putValue(TextUtils.isEmpty(mPageData.getBlockId()) ? "" : mPageData.getBlockId(), mPageData);
        }
        resetContentViewIsUpload();
        mAdapter.setDataList(subData(programs));
        if (mAdapter.getArrayObjectAdapter() != null) {
            mAdapter.getArrayObjectAdapter().clear();
        }
        mAdapter.notifyDataSetChanged();
        setCanScroll(programs == null ? true : programs.size() > noScrollMaxSize);
    }

    @Override
    public void setPageUUID(String pageUUID, String firstLevelUUID, String secondLevelUUID) {
    }

    /**
     * Only a non-null button gets a click listener; passing null leaves any earlier button's
     * listener in place.
     */
    public void setRefreshBtn(View refreshBtn) {
        mRefreshBtn = refreshBtn;

        if (mRefreshBtn != null) {
            mRefreshBtn.setOnClickListener(view -> onRefreshViewClick(view));
        }
    }

    /**
     * Negative indexes are ignored; other values go straight to the grid with no upper-bound check
     * here.
     */
    public void setSelectPosition(int index) {
        if (index < 0) {
            return;
        }

        mRecycleView.setSelectedPosition(index);
    }

    public void setShowBottomTitle() {
        showBottomTitle = true;
    }

    /**
     * Stored value is passed as the position argument of clicks reported by the adapter.
     */
    public void setTopicPosition(int topicPosition) {
        this.topicPosition = topicPosition;
    }

    static class EightBlockPlaceholder {
    }

    /**
     * Adapter that also acts as its own GridActionHandle, so the grid's click and focus callbacks
     * land in onItemClick and onItemFocusChange below. It reads the block's page, menu style,
     * listeners and exposure state directly.
     */
    @NBSInstrumented
    private class EightBlockAdapter<D> extends GridAdapter<EightBlockViewHolder, D> implements GridActionHandle<EightBlockViewHolder, D> {
        private int itemLayout;
        /**
         * Defaults to true until a setData call replaces it with the page's flag.
         */
        private boolean hasRecentMsg = true;
        private List<D> dataList;
        /**
         * Last adapter position that gained focus; the exposure methods compare it with their
         * window size.
         */
        private int focusPosition = 0;
        private PageConfig menuStyle = null;
        private BlockItemListener itemListener;
        private String cellCode = "",
                haveCellTitle = "0";

        EightBlockAdapter(BlockItemListener listener) {
            super(false);
            itemListener = listener;
            setGridActionHandle(this);
        }

        /**
         * Only a List is accepted, and its reference is stored rather than copied, so changes made
         * to that list later show up after the next notify.
         */
        void setDataList(Object data) {
            if (data instanceof List) {
                dataList = ((List<D>) data);
            }
        }

        @Nullable
        @Override
        public List<D> getData() {
            return dataList;
        }

        /**
         * Id of the view in each item layout that takes focus.
         */
        @Override
        public int getFocusId() {
            return R.id.focus_container;
        }

        @Override
        public int getItemCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Ids follow the position, not the content, so the same slot keeps its id when the
            // data changes.
            return position;
        }

        @Override
        public boolean canRepeatClick() {
            return true;
        }


        /**
         * Drops data, listener and style; the adapter is not used again after this.
         */
        public void release() {
            dataList = null;
            itemListener = null;
            menuStyle = null;
        }

        public int getFocusPosition() {
            return focusPosition;
        }

        /**
         * Returns the stored value only when it is a String; a missing target, a missing key or a
         * value of another type all give the default.
         */
        public String getSensorString(String propertyKey, String defaultValue) {
            ISensorTarget target = SensorDataSdk.getSensorTarget(getContext());
            String value = defaultValue;
            if (target != null) {
                if (target.getValue(propertyKey) instanceof String) {
                    value = (String) target.getValue(propertyKey);
                }
            }
            return value;
        }

        public void setCellCode(String code) {
            cellCode = code;
        }

        public void setItemLayout(int layout) {
            itemLayout = layout;
        }

        void setPageMenuStyle(PageConfig config) {
            menuStyle = config;
        }

        void setHasRecentMsg(boolean hasRecent) {
            hasRecentMsg = hasRecent;
        }

        void setHaveCellTitle(String haveTitle) {
            haveCellTitle = haveTitle;
        }

        /**
         * The item layout, the title flag and the lifecycle provider are read when the holder is
         * created, so later changes reach only new holders.
         */
        @NonNull
        @Override
        public EightBlockViewHolder onCreateViewHolder(@Nullable ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new EightBlockViewHolder(view, itemListener, mHasTitle, mLifeCycle);
        }

        @Override
        public void onBindViewHolder(@NonNull EightBlockViewHolder holder, int position) {
            // Uses the holder's own adapter position in place of the passed one. The tag is set
            // before the null-item check, so an empty slot is still tagged; for example, position
            // 0 with "cell_008_" is tagged "cell_008_1".
            position = holder.getAdapterPosition();
            holder.posterView.setTag(cellCode + (position + 1));
            D item = dataList.get(position);
            if (item == null) {
                return;
            }

            // Holders are recycled, so ad state from the previous item is cleared before the new
            // item is bound.
            holder.adBean = null;
            holder.posterItem = new UniversalViewHolderV2.PosterItem();
            if (holder.posterView != null) {
                holder.posterView.setMenuStyle(mMenuStyle);
                holder.posterView.setPage(mPageData, holder.posterItem);
                holder.posterView.setData(item, null);

                // First and last flags compare the holder's position with the current list size,
                // so only the final item is marked last.
                if (dataList != null) {
                    holder.posterView.setIsFirst(holder.position == 0);
                    boolean isLast = (holder.position == (dataList.size() - 1));
                    holder.posterView.setIsLast(isLast);
                }

                //防止复用的问题
                if (!holder.posterView.isRequestAd()) {
                    // Only Program items whose isAd value is 1 request an ad.
                    loadAdIfNeeded(item, holder, false);
                }
            }
        }

        /**
         * A poster in block state 1 is treated as the "more" cell: it logs a more-click and, when
         * extends are set, jumps to the theme detail. Any other state forwards the item, or its ad
         * bean, to the item listener.
         */
        @Override
        public void onItemClick(@NotNull EightBlockViewHolder viewHolder, @Nullable D item) {
            if (viewHolder.posterView.getBlockState() == 1) {
                if (item instanceof SensorAutoData.DataBean || item instanceof AutoThemeSuggest.DataBean) {
                    // The item's title is changed to "更多" in place, so the bound object itself
                    // carries the new title from then on.
                    if (item instanceof SensorAutoData.DataBean) {
                        ((SensorAutoData.DataBean) item).title = "更多";
                    } else {
                        ((AutoThemeSuggest.DataBean) item).setTitle("更多");
                    }

                    String pageType = "";
                    String recommendTitle = "";
                    String recommendId = "";

                    ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
                    if (sTarget != null) {
                        pageType = sTarget.getValue("currentPageType", "");
                        recommendTitle = sTarget.getValue("section_id", "");
                        recommendId = sTarget.getValue("scene_id", "");

                        // On the search activity the section is rebuilt as "search_" + scene id,
                        // whatever section_id was stored.
                        if (getContext() instanceof SearchActivity) {
                            recommendTitle = "search_" + recommendId;
                        }
                        // Theme fields are added only for pages whose isAI is "7"; the JSON object
                        // is handed to the target as the parameter set for the next sensor event.
                        JSONObject params = new JSONObject();
                        try {
                            params.put("scene_id", recommendId);
                            if (mPageData != null && TextUtils.equals(mPageData.isAI(), "7")) {
                                params.put("isItemTheme", true);
                                params.put("themeId", sTarget.getValue("themeId", ""));
                                params.put("themeName", sTarget.getValue("themeName", ""));
                                params.put("thBlockCode", sTarget.getValue("thBlockCode", ""));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        sTarget.setNextSensorParam(params);
                    }
                    // The logged position is 1-based.
                    SensorIntelligentItemLog.logPanelItemClick(getContext(), item, pageType, recommendTitle, recommendId, String.valueOf(viewHolder.getAdapterPosition() + 1));

                } else if (item instanceof AutoSuggest.DataBean || item instanceof Program || item instanceof Row) {
                    // Suggest, Program and Row items are tracked as a content click named "更多";
                    // the action type comes from the program form of the item, and a Row has none.
                    String actionType;
                    if (item instanceof AutoSuggest.DataBean) {
                        actionType = ((AutoSuggest.DataBean) item).toProgram().getL_actionType();
                    } else if (item instanceof Program) {
                        actionType = ((Program) item).getL_actionType();
                    } else {
                        actionType = "";
                    }
                    TrackerLauncher.track(getContext(), () -> {
                        SensorPageClick tracker = new ContentClickTracker();
                        tracker.setSubstanceId("");
                        tracker.setSubstanceName("更多");
                        tracker.setContentType("");
                        tracker.setActionType(actionType);
                        return tracker;
                    });
                }

                // select_position is the last index; for example, eight items give "7".
                if (mExtends != null) {
                    HashMap<String, String> tags = new HashMap<>();
                    tags.put("contentUUID", (String) mExtends.get("url"));
                    tags.put("isAi", (String) mExtends.get("isAi"));
                    tags.put("block_type", (String) mExtends.get("block_type"));
                    tags.put("theme_color", mMenuStyle != null ? mMenuStyle.getThemeColorValue() : "");
                    tags.put("theme_name", mMenuStyle != null ? mMenuStyle.getThemeNameValue() : "");
                    tags.put("actionType", "OPEN_SMART_THEME_DETAIL");
                    tags.put("store_code", ScopedStore.getStoreKey(getContext()));
                    tags.put("block_title", mPageData != null ? mPageData.getBlockTitle() : "");
                    tags.put("block_id", mPageData != null ? mPageData.getBlockId() : "");
                    tags.put("aiStyle", mPageData != null ? mPageData.getAiStyle() : "");
                    tags.put("contentType", "SMART_THEME");
                    tags.put("select_position", String.valueOf(getItemCount() - 1));
                    ActivityJumper.jump(tags);
                }
            } else {
                // The recommend listener is told about the selection before any ad or item is
                // passed on.
                if (mRecommendExitListener != null) {
                    mRecommendExitListener.onItemSelected(item, viewHolder.getAdapterPosition());
                }
                //广告
                AdBeanV2 bean = viewHolder.adBean;
                // An ad bean set by changeAD on the holder takes priority over one in the poster
                // item.
                if (bean == null) {
                    if (viewHolder.posterItem != null) {
                        bean = viewHolder.posterItem.adBean;
                    }
                }

                // The ad is reported in place of the item only when its first desk slot has
                // non-empty event content; otherwise the plain item is reported.
                if (bean != null) {
                    if (bean.adspaces != null) {
                        if (bean.adspaces.desk != null && bean.adspaces.desk.size() > 0) {
                            if (!TextUtils.isEmpty(bean.adspaces.desk.get(0).eventContent)) {
                                itemListener.onItemClick(bean, topicPosition, viewHolder.getAdapterPosition());
                                return;
                            }
                        }
                    }
                }

                itemListener.onItemClick(item, topicPosition, viewHolder.getAdapterPosition());
            }
        }

        /**
         * On every focus change, whether gained or lost, writes the block's topic id, name and
         * layout code and the theme values into the sensor target. On focus gain it records the
         * position and, when no recommend listener is set, reports exposures on a background
         * thread. The item listener is told last.
         */
        @Override
        public void onItemFocusChange(@NotNull EightBlockViewHolder viewHolder, boolean hasFocus, @Nullable D item) {
            int pos = viewHolder.getAdapterPosition();
            Logger.info(TAG, "onFocusChange: " + pos);
            String topic = mPageData != null ? mPageData.getBlockTitle() : "";
            String topicID = mPageData != null ? mPageData.getBlockId() : "";
            String layoutCode = mPageData != null ? mPageData.getLayoutCode() : "";

            ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
            if (sTarget != null) {
                sTarget.putValue("topicID", topicID);
                sTarget.putValue("topicName", topic);
                sTarget.putValue("masterplateid", layoutCode);
                sTarget.setPubValue(new SensorDataSdk.PubData("topicID", topicID));
                sTarget.setPubValue(new SensorDataSdk.PubData("topicName", topic));
                sTarget.setPubValue(new SensorDataSdk.PubData("masterplateid", layoutCode));

                // This only ever sets the theme flag to true; it stays true until a setData call
                // recomputes it.
                if (mPageData != null && TextUtils.equals(mPageData.isAI(), "7")) {
                    mIsSmartTheme = true;
                }

                sTarget.putValue("isItemTheme", mIsSmartTheme);
                sTarget.putValue("themeId", mIsSmartTheme ? themeId : "");
                sTarget.putValue("themeName", mIsSmartTheme ? themeName : "");
                sTarget.putValue("thBlockCode", mIsSmartTheme ? thBlockCode : "");
            }
            if (mRecommendExitListener != null) {
                mRecommendExitListener.onItemFocus(item, pos, hasFocus);
            }
            if (hasFocus) {
                focusPosition = viewHolder.getAdapterPosition();

                if (mRecommendExitListener == null) {
                    // Runs on an ExecutorPool thread, so the exposure code reads dataList and the
                    // block fields off the main thread.
                    ExecutorPool.get().execute(new Runnable() {
                        @Override
                        public void run() {
                            uploadContentView(item, dataList);
                        }
                    });
                }
            }
            itemListener.onFocusChange(item, viewHolder.getAdapterPosition(), hasFocus);
        }

        /**
         * Sends exposure events according to the item's type. Each branch is gated on
         * Constant.IVID or Constant.CVID equalling "1". The window covers indexes 0 to 3 when the
         * cell code contains "004" and 0 to 5 otherwise, so "cell_004_" reports four cells and
         * "cell_008_" six; the last branch uses 0 to 2. sensorData records the list so
         * resetContentViewIsUpload can clear its flags later.
         */
        private void uploadContentView(Object item, List<D> dataList) {
            if (item instanceof SensorAutoData.DataBean) {
                Logger.info("zsyContentView", "uploadContentView: EightBlock cvId1 = " + Constant.IVID);
                if (!Constant.IVID.equals("1"))
                    return;

                sensorData = dataList;
                SensorAutoData.DataBean data = (SensorAutoData.DataBean) item;
                if (!TextUtils.isEmpty(cellCode) && cellCode.contains("004")) {
                    uploadSensorItems(data, 3);
                } else {
                    uploadSensorItems(data, 5);
                }
            } else if (item instanceof Program) {
                Logger.info("zsyContentView", "uploadContentView: EightBlock cvId2 = " + Constant.CVID);
                // For Programs, sensorData is recorded before the theme and content gates, so the
                // list is tracked even when a gate ends the upload.
                sensorData = dataList;
                Program data = (Program) item;
                if (data.isSmartTheme()) {
                    if (!Constant.IVID.equals("1"))
                        return;

                    // A smart-theme program takes its theme id, name and block code from the page
                    // and publishes them before it is reported as a theme item.
                    mIsSmartTheme = true;
                    if (mPageData != null) {
                        themeId = mPageData.getBlockId();
                        themeName = mPageData.getBlockTitle();
                        thBlockCode = mPageData.getLayoutCode();
                    }

                    ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
                    if (sTarget != null) {
                        sTarget.putValue("isItemTheme", true);
                        sTarget.putValue("themeId", themeId);
                        sTarget.putValue("themeName", themeName);
                        sTarget.putValue("thBlockCode", thBlockCode);
                    }
                    AutoThemeSuggest.DataBean themeBean = data.convertAutoTheme();
                    if (!TextUtils.isEmpty(cellCode) && cellCode.contains("004")) {
                        uploadThemeItems(themeBean, 3);
                    } else {
                        uploadThemeItems(themeBean, 5);
                    }
                } else {
                    if (!Constant.CVID.equals("1"))
                        return;
                    if (!TextUtils.isEmpty(cellCode) && cellCode.contains("004")) {
                        uploadProgramItems(data, 3);
                    } else {
                        uploadProgramItems(data, 5);
                    }
                }
            } else if (item instanceof Row) {
                Logger.info("zsyContentView", "uploadContentView: EightBlock cvId3 = " + Constant.CVID);
                if (!Constant.CVID.equals("1"))
                    return;
                sensorData = dataList;
                Row data = (Row) item;
                if (!TextUtils.isEmpty(cellCode) && cellCode.contains("004")) {
                    uploadRowItems(data, 3);
                } else {
                    uploadRowItems(data, 5);
                }
            } else if (item instanceof AutoThemeSuggest.DataBean) {
                if (!Constant.IVID.equals("1"))
                    return;
                sensorData = dataList;
                AutoThemeSuggest.DataBean data = (AutoThemeSuggest.DataBean) item;
                if (!TextUtils.isEmpty(cellCode) && cellCode.contains("004")) {
                    uploadThemeItems(data, 3);
                } else {
                    uploadThemeItems(data, 5);
                }
            } else if (item instanceof AutoSuggest.DataBean) {
                Logger.info("zsyContentView", "uploadContentView: EightBlock cvId4 = " + Constant.CVID);
                if (!Constant.CVID.equals("1"))
                    return;
                sensorData = dataList;
                AutoSuggest.DataBean data = (AutoSuggest.DataBean) item;
                if (!TextUtils.isEmpty(cellCode) && cellCode.contains("004")) {
                    uploadSuggestItems(data, 3);
                } else {
                    uploadSuggestItems(data, 5);
                }
            } else if (item instanceof TencentSubContent) {
                Logger.info("zsyContentView", "uploadContentView: EightBlock cvId5 = " + Constant.CVID);
                if (!TextUtils.equals(Constant.IVID, "1"))
                    return;
                sensorData = dataList;
                TencentSubContent data = (TencentSubContent) item;
                Logger.info("EightBlock", "upLoadSensorSuggest: cellCode = " + cellCode + " ,isUpload =" + isUpload + " ," +
                        "useProgram" + item.toString());
                uploadTencentItems(data, 2);
            }
        }


        /**
         * Passing force as true makes this a no-op; the ad error paths call it that way, so a
         * failed ad request is not retried.
         */
        private void loadAdIfNeeded(Object o, EightBlockViewHolder holder, boolean force) {
            if (o != null && o instanceof Program) {
                Program program = (Program) o;
                if (program.isAd() == 1 && !force) {
                    Page parent = mPageData;
                    loadProgramAd(parent, program, holder);
                }
            }
        }

        /**
         * If the page has programs, the first program's data-url parameters set sceneType and
         * sectionId. When focus is inside the window and no batch has been sent, every existing
         * item at indexes 0 to position is reported once. When focus is past the window, only the
         * focused item is reported, at focusPosition. For example, with position 5: focus at 2
         * reports items 0 to 5, and focus at 7 reports item 7 alone. Entries of another type end
         * the loop through the catch.
         */
        private void uploadSensorItems(SensorAutoData.DataBean data, int position) {
            try {
                if (mPageData != null && (mPageData.getPrograms() != null && mPageData.getPrograms().size() > 0)) {
                    Map<String, String> param = null;
                    String dataUrl = mPageData.getPrograms().get(0).getDataUrl();
                    param = UrlParamParser.parse(dataUrl);
                    getDataUrlParams(param);
                    Logger.debug(TAG, "uploadSensorItemShow: url == " + dataUrl);
                    Logger.debug(TAG, "uploadSensorItemShow: type == " + sceneType);
                }

                if (focusPosition <= position && !isUpload) {
                    for (int i = 0; i <= position; i++) {
                        if (i < dataList.size()) {
                            SensorAutoData.DataBean item = (SensorAutoData.DataBean) dataList.get(i);
                            isUpload = true;
                            uploadSensorItemView(item, i);
                        }
                    }
                } else if (focusPosition > position) {
                    uploadSensorItemView(data, focusPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * sceneType comes from the page when the page has one, and null becomes "". Section and
         * page type follow the page (search title, special activity, otherwise content) and are
         * published before items are reported. In the batch loop, Program entries are converted to
         * theme beans, so a list can mix both types.
         */
        private void uploadThemeItems(AutoThemeSuggest.DataBean data, int position) {
            try {
                String pageType = "";
                String progressName = "";
                if (mPageData != null && !TextUtils.isEmpty(mPageData.getSceneType())) {
                    sceneType = mPageData.getSceneType();
                }
                if (sceneType == null) {
                    sceneType = "";
                }
                String type = sceneType;
                if (TextUtils.equals(MainNavManager.getInstance().getPageTitle(), "搜索")) {
                    pageType = "搜索";
                    Logger.info("EightBlock", "build: pageTitle = " + MainNavManager.getInstance().getPageTitle());
                    progressName = "search_" + sceneType;
                    sectionId = "search_" + sceneType;
                } else if (getContext() instanceof SpecialActivity) {
                    pageType = "专题页";
                    progressName = "special_" + sceneType;
                    sectionId = "special_" + sceneType;
                } else {
                    pageType = "推荐位";
                    progressName = "content_" + sceneType;
                    sectionId = "content_" + sceneType;
                }

                ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
                if (sTarget != null) {
                    sTarget.putValue("currentPageType", pageType);
                    sTarget.putValue("section_id", progressName);
                    sTarget.putValue("scene_id", type);
                }

                if (focusPosition <= position && !isUpload) {
                    for (int i = 0; i <= position; i++) {
                        if (i < dataList.size()) {
                            if (dataList.get(i) instanceof Program) {
                                data = ((Program) dataList.get(i)).convertAutoTheme();
                            } else if (dataList.get(i) instanceof AutoThemeSuggest.DataBean) {
                                data = (AutoThemeSuggest.DataBean) dataList.get(i);
                            }
                            isUpload = true;
                            uploadThemeItemView(data, i);
                        }
                    }
                } else if (focusPosition > position) {
                    uploadThemeItemView(data, focusPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same window rules as the sensor items, applied to suggest entries.
         */
        private void uploadSuggestItems(AutoSuggest.DataBean data, int position) {
            try {
                if (mPageData != null && (mPageData.getPrograms() != null && mPageData.getPrograms().size() > 0)) {
                    Map<String, String> param = null;
                    String dataUrl = mPageData.getPrograms().get(0).getDataUrl();
                    param = UrlParamParser.parse(dataUrl);
                    getDataUrlParams(param);
                    Logger.debug("EightBlock", "uploadSensorItemShow: url == " + dataUrl);
                    Logger.debug("EightBlock", "uploadSensorItemShow: type == " + sceneType);
                }

                if (focusPosition <= position && !isUpload) {
                    for (int i = 0; i <= position; i++) {
                        if (i < dataList.size()) {
                            AutoSuggest.DataBean item = (AutoSuggest.DataBean) dataList.get(i);
                            isUpload = true;
                            uploadSuggestItem(item, i);
                        }
                    }
                } else if (focusPosition > position) {
                    uploadSuggestItem(data, focusPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs only when the page has programs, and it does not parse the data url, so sceneType
         * and sectionId keep their earlier values.
         */
        private void uploadProgramItems(Program data, int position) {
            try {
                if (mPageData != null && (mPageData.getPrograms() != null && mPageData.getPrograms().size() > 0)) {
                    if (focusPosition <= position && !isUpload) {
                        for (int i = 0; i <= position; i++) {
                            if (i < dataList.size()) {
                                Program item = (Program) dataList.get(i);
                                isUpload = true;
                                uploadProgramItem(item, i);
                            }
                        }
                    } else if (focusPosition > position) {
                        uploadProgramItem(data, focusPosition);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same window rules applied to rows, including the data-url scene lookup.
         */
        private void uploadRowItems(Row data, int position) {
            try {
                if (mPageData != null && (mPageData.getPrograms() != null && mPageData.getPrograms().size() > 0)) {
                    Map<String, String> param = null;
                    String dataUrl = mPageData.getPrograms().get(0).getDataUrl();
                    param = UrlParamParser.parse(dataUrl);
                    getDataUrlParams(param);
                    Logger.debug("EightBlock", "uploadSensorItemShow: url == " + dataUrl);
                    Logger.debug("EightBlock", "uploadSensorItemShow: type == " + sceneType);
                }

                if (focusPosition <= position && !isUpload) {
                    for (int i = 0; i <= position; i++) {
                        if (i < dataList.size()) {
                            Row item = (Row) dataList.get(i);
                            isUpload = true;
                            uploadRowItem(item, i);
                        }
                    }
                } else if (focusPosition > position) {
                    uploadRowItem(data, focusPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only the batch case exists here; focus past the window reports nothing, and the window
         * covers indexes 0 to 2.
         */
        private void uploadTencentItems(TencentSubContent data, int position) {
            try {
                if (mPageData != null && (mPageData.getPrograms() != null && mPageData.getPrograms().size() > 0)) {
                    Map<String, String> param = null;
                    String dataUrl = mPageData.getPrograms().get(0).getDataUrl();
                    param = UrlParamParser.parse(dataUrl);
                    getDataUrlParams(param);
                }

                if (focusPosition <= position && !isUpload) {
                    for (int i = 0; i <= position; i++) {
                        if (i < dataList.size()) {
                            TencentSubContent item = (TencentSubContent) dataList.get(i);
                            isUpload = true;
                            uploadTencentItemView(item, i);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The item's own flag moves from 0 to 1 before logging, so a second call for the same
         * object sends nothing.
         */
        private void uploadSensorItemView(SensorAutoData.DataBean item, int position) {
            if (item != null && item.isUpload == 0) {
                item.isUpload = 1;
                ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
                String pageType = "";
                if (sTarget != null) {
                    pageType = resolvePageType(sTarget);
                    String sId = (String) sTarget.getValue("specialSubjectID");
                    String sName = (String) sTarget.getValue("specialSubjectName");
                    String message = "uploadSensorItemView: sId = " + sId + " ,sName = " + sName;
                }

                SensorIntelligentItemLog.logPageItemShow(getContext(), item, pageType, sectionId, sceneType, String.valueOf(position + 1), mPageData);
            }
        }

        private void uploadThemeItemView(AutoThemeSuggest.DataBean item, int position) {
            if (item != null && item.isUpload == 0) {
                item.isUpload = 1;
                ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
                String pageType = "";
                if (sTarget != null) {
                    pageType = resolvePageType(sTarget);
                    String sId = (String) sTarget.getValue("specialSubjectID");
                    String sName = (String) sTarget.getValue("specialSubjectName");
                    String message = "uploadSensorItemView: sId = " + sId + " ,sName = " + sName;
                }

                SensorIntelligentItemLog.logPanelItemShow(getContext(), item, pageType, sectionId, sceneType, String.valueOf(position + 1));
            }
        }

        /**
         * Has no per-item flag and sends nothing without a sensor target; repeats are held back
         * only by the block-wide isUpload.
         */
        private void uploadTencentItemView(TencentSubContent item, int position) {
            ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
            String pageType = "";
            if (sTarget != null) {
                pageType = resolvePageType(sTarget);
                SensorIntelligentItemLog.logPageItemShow(getContext(), item, pageType, sectionId, sceneType, String.valueOf(position + 1), mPageData);
            }
        }

        /**
         * These three wrappers flip the item's upload flag from 0 to 1 and then report the item
         * through uploadItemTopic, so each object is reported at most once until it is reset.
         */
        private void uploadProgramItem(Program program, int position) {
            if (program != null && program.isUpload() == 0) {
                program.setUpload(1);
                uploadItemTopic(program, position);
            }
        }

        private void uploadSuggestItem(AutoSuggest.DataBean suggest, int position) {
            if (suggest != null && suggest.isUpload == 0) {
                suggest.isUpload = 1;
                uploadItemTopic(suggest, position);
            }
        }

        private void uploadRowItem(Row row, int position) {
            if (row != null && row.isUpload() == 0) {
                row.setUpload(1);
                uploadItemTopic(row, position);
            }
        }

        /**
         * Chooses the page type from the context class, with "我的页" for a main activity showing a
         * user-center fragment. Any other context gives an empty value, and the result is also
         * stored as currentPageType.
         */
        private String resolvePageType(ISensorTarget sTarget) {
            String pageType = "";
            if (getContext() instanceof MainActivity) {
                pageType = "推荐位";
                if (isUserCenterPage(getContext())) {
                    pageType = "我的页";
                }
            } else if (getContext() instanceof SpecialActivity) {
                pageType = "专题页";
            } else if (getContext() instanceof SearchActivity) {
                pageType = "搜索";
            } else if (getContext() instanceof UserCenterActivity) {
                pageType = "我的页";
            }
            if (sTarget != null) {
                sTarget.putValue("currentPageType", pageType);
            }
            return pageType;
        }

        private boolean isUserCenterPage(Context context) {
            if (context instanceof MainActivity) {
                if (((MainActivity) context).getCurrentFragment() instanceof BaseUserCenterFragment) {
                    return true;
                }
            } else if (context instanceof UserCenterActivity) {
                return true;
            }
            return false;
        }

        /**
         * Chooses the page type from the top activity in ActivityStacks rather than from this
         * view's context. topicInfo joins the stored topic id and name with "&", so id 12 and name
         * "Movies" give "12&Movies". The section position is 1-based unless the item is a Program
         * on a page whose block type is set and not "1", in which case the program's cell code is
         * used. Only IllegalArgumentException is caught here.
         */
        private <T> void uploadItemTopic(T object, int position) {
            try {
                final Activity activity = ActivityStacks.get().getCurrentActivity();
                ISensorTarget sTarget = SensorDataSdk.getSensorTarget(getContext());
                if (sTarget != null) {
                    if (activity instanceof MainActivity) {
                        resolvePageType(sTarget);
                    } else if (activity instanceof SpecialActivity) {
                        sTarget.putValue("currentPageType", "专题页");
                    }
                    String topicInfo = sTarget.getValue("topicID") + "&" + sTarget.getValue("topicName");
                    String sectionPosition = String.valueOf(position + 1);
                    if (object instanceof Program && mPageData.getBlockType() != null && !mPageData.getBlockType().equals("1")) {
                        sectionPosition = ((Program) object).getCellCode();
                    }
                    JSONObject params = new JSONObject();
                    // A Program with a group id adds the tab title stored in the target under that
                    // id, but only when that stored value is a String.
                    if (object instanceof Program) {
                        String groupId = ((Program) object).getGroupId();
                        if (!TextUtils.isEmpty(groupId)) {
                            Object tabTitleObject = sTarget.getDataStore().get(groupId);
                            if (tabTitleObject instanceof String) {
                                try {
                                    params.put("tabTitle", tabTitleObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                    SensorDetailSuggest.AutoValueData valueData = new SensorDetailSuggest.AutoValueData(
                            new Triple<>(sectionPosition, sTarget.getValue("topicPosition", "0"), topicInfo))
                            .convertValueData(object);
                    String blockId = (String) sTarget.getValue("topicID");
                    Page page = (Page) sTarget.getValue(TextUtils.isEmpty(blockId) ? "" : blockId);
                    SensorDetailSuggest.putAutoValue(getContext(), valueData, null, params);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        /**
         * Requests a desk ad whose position key is the block id and cell code joined by "_"; block
         * "B1" with cell "3" gives "B1_3". The page must not be null, or the request ends in the
         * catch before it is sent.
         */
        private void loadProgramAd(final Page parent, final Program program, final EightBlockViewHolder holder) {
            try {
                JSONObject contentData = new JSONObject();
                String uCode = "";
                if (program != null) {
                    contentData.put("id", program.getContentId());
                    contentData.put("content_type", program.getContentType());
                    uCode = program.getCellCode();
                }

                Logger.debug(TAG, "contentData=" + contentData.toString());
                Map map = new HashMap<>();
                map.put("contentdata", contentData.toString());
                AdDispatcher.newRequest()
                        .setAt("desk").setPos(parent.getBlockId() + "_" + uCode)
                        .putAll(map).execute(new AdListener2() {
                    @Override
                    public void onAdError(String errorCode, String errorMsg) {
                        loadAdIfNeeded(program, holder, true);
                    }

                    @Override
                    public void onAdResult(String result) {
                        Logger.debug(TAG, "onAdResult: " + result);

                        // An empty result is ignored; anything else is resolved as an AdV2 and
                        // started, and a result that does not resolve takes the same no-op path as
                        // an error.
                        if (TextUtils.isEmpty(result))
                            return;

                        AdV2 adv2 = (AdV2) AdDispatcher.getInstance().resolve(result, 2);
                        if (adv2 != null) {
                            adv2.setAdListener(new AdV2.ADListener() {
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onTimeChange(int time, int min, int secondes) {

                                }

                                @Override
                                public void changeAD(AdBeanV2.AdspacesItem item) {
                                    // When the ad changes, the holder keeps the parsed ad bean so
                                    // that the click path can report it. The poster's click
                                    // listener is replaced so that a click reports the ad bean,
                                    // and the poster image is reloaded from the ad's file path,
                                    // with the folder drawable shown as placeholder and on error.
                                    try {
                                        AdDispatcher.getInstance().createSession(item).start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    final AdBeanV2 adBeanV2 = JsonUtils.fromJson(result, AdBeanV2.class);
                                    holder.adBean = adBeanV2;
                                    holder.posterView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            itemListener.onItemClick(adBeanV2, topicPosition, holder.getAdapterPosition());

                                        }
                                    });

                                    String url = item.filePath;
                                    Logger.info(TAG, "changeAD: url:" + url);
                                    int defaultImg = R.drawable.block_poster_folder;
                                    ImageLoader.loadImage(new IImageLoader.Builder(holder.posterImage, holder.itemView.getContext(), url)
                                            .setPlaceHolder(defaultImg)
                                            .setErrorHolder(defaultImg)
                                            .setHasCorner(true)
                                    );

                                }
                            });
                            adv2.start();
                        } else {
                            loadAdIfNeeded(program, holder, true);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the views of one cell. Every lookup may return null depending on the item layout, and
     * only posterView is used without a check.
     */
    private static class EightBlockViewHolder extends GridViewHolder {
        private LinePointView linePointView;
        private TextView timeLineText;
        private StandardPosterView posterView;
        private ImageView posterImage;
        private SpecialAnimationView animationView;
        @Nullable
        private TextView blockTitleView;
        private ViewGroup container, focusContainer;
        private UniversalViewHolderV2.PosterItem posterItem = null;
        private AdBeanV2 adBean;
        private LightningView lightView;
        @Nullable
        private FloatTitleBuilder floatTitleView;
        @Nullable
        private View floatView;

        EightBlockViewHolder(@NonNull View itemView, BlockItemListener listener, boolean hasTitle, AppLifecycleProvider lifecycle) {
            super(itemView);
            // An item root that is itself a BlockView or DetailPageView receives the lifecycle
            // provider as well.
            if (itemView instanceof BlockView) {
                ((BlockView) itemView).setAppLifeCycle(lifecycle);
            }
            if (itemView instanceof DetailPageView) {
                ((DetailPageView) itemView).setAppLifeCycle(lifecycle);
            }

            linePointView = itemView.findViewById(R.id.point_line);
            timeLineText = itemView.findViewById(R.id.time_line_text);
            posterView = itemView.findViewById(R.id.block_poster);
            posterImage = itemView.findViewById(R.id.poster_image);
            animationView = itemView.findViewById(R.id.special_animation);
            blockTitleView = itemView.findViewById(R.id.block_title);
            container = itemView.findViewById(R.id.container);
            focusContainer = itemView.findViewById(R.id.focus_container);
            floatTitleView = itemView.findViewById(R.id.float_title_view);
            lightView = itemView.findViewById(R.id.light_view);
            floatView = itemView.findViewById(R.id.float_view);

            // The title view is both disabled and hidden when the block has no title.
            if (blockTitleView != null) {
                if (!hasTitle) {
                    blockTitleView.setEnabled(false);
                    blockTitleView.setVisibility(GONE);
                } else {
                    blockTitleView.setEnabled(true);
                    blockTitleView.setVisibility(VISIBLE);
                }
            }

            // A focus container of either scaling type is told to scale the whole item view.
            if (focusContainer instanceof FocusRelativeLayout) {
                ((FocusRelativeLayout) focusContainer).setFocusScaleView(itemView);
            }

            if (focusContainer instanceof ScaleRelativeLayout) {
                ((ScaleRelativeLayout) focusContainer).setFocusScaleView(itemView);
            }
        }

        /**
         * Hands the grid's click and focus listeners to the poster view's block listeners, so
         * clicks and focus changes reach the adapter through the poster view.
         */
        @Override
        public boolean overrideFocusAttach(@NotNull View.OnClickListener clickListener, @NotNull View.OnFocusChangeListener focusChangeListener) {
            posterView.setBlockOnCLickListener(clickListener);
            posterView.setBlockOnFocusListener(focusChangeListener);
            return true;
        }
    }
}
