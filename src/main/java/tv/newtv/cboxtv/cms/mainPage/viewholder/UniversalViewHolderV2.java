/*
 * Binds one page block in a RecyclerView to its data. The constructor finds the block's numbered
 * poster cells by view tag and wraps each one in a PosterItem. Each update overload refreshes the
 * block background and title bar first. It then either hands the whole data set to a single custom
 * block view or spreads the items across the cells by index or cell code. A PosterItem pushes its
 * item into whatever widget it wraps, sets title, subtitle and corner marks, and installs a
 * debounced click handler that records analytics values before opening the target. The holder
 * keeps the last block id, layout code and title text for callers to read back, and onViewRecycled
 * tears the cells down and drops the shared builder.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.LivePlayerView;
import com.renrofen.SuperScriptHandler;
import com.renrofen.bean.AdBeanV2;
import com.renrofen.cboxtv.plugin.search.SearchActivity;
import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Row;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.bean.TencentSubContent;
import com.google.gson.reflect.TypeToken;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.Constant;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.corner.SuperScriptManager;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.util.ResourceUtil;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;
import com.renrofen.plugin.special.SpecialActivity;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.util.DeviceUtil;
import com.renrofen.util.EnvironmentInitializer;
import com.renrofen.util.JsonUtils;
import com.renrofen.util.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.cms.mainPage.BlockView;
import tv.newtv.cboxtv.cms.mainPage.PageBlock;
import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.DebounceClickListener;
import tv.newtv.cboxtv.DetailPageView;
import tv.newtv.cboxtv.PlayerControls;
import tv.newtv.cboxtv.MainPageHelper;
import tv.newtv.cboxtv.v2.widget.block.TabListBlock;
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock;
import tv.newtv.cboxtv.views.BlockPosterView;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.plugin.mainpage.R;

/**
 * Each instance is built for one layout code, so its set of cells is fixed at construction. The
 * update overloads only change what those cells show, never which cells exist.
 */
public class UniversalViewHolderV2 extends RecyclerView.ViewHolder {

    private static final String DO_NOT_SHOW_BLOCK_TITLE = "0";

    /**
     * The same builder instance is given to every PosterItem and to any block views the updates
     * configure. It is set to null in onViewRecycled.
     */
    private BlockBuilderV2 mBlockBuilder;
    private String mPlayerUUID;
    /**
     * Holds the block title, or the title image URL when one is used, as decided by updateTitle.
     * getTitleText returns it.
     */
    private String mTitleText = "";
    private ViewGroup titleContainer;
    private ViewGroup titleBox;
    private ImageView moduleTitleImage;
    private TextView moduleTitleText;
    /**
     * Keyed by tags of the form cell_<mLayoutCode>_<n>, where n starts at 1. The update loops
     * rebuild these keys from the loop index to find the cell for each data item.
     */
    private HashMap<String, PosterItem> posterItems;
    /**
     * Zero-padded three-digit form of the layout code, for example "008". Cell tags and
     * PosterItem.update use this form, while the title resource names use the unpadded number.
     */
    private String mLayoutCode;
    /**
     * Recomputed by every updateTitle call and passed on to each cell, so cells learn whether the
     * block currently shows a module title.
     */
    private boolean hasTitle = true;
    /**
     * Only an exact match with the page's haveBlockTitle value counts. Any other value, including
     * null, hides the title bar.
     */
    private static final String SHOW_BLOCK_TITLE = "1";// 展示标题栏并且显示标题
    /**
     * Filled only by the Page update, keyed by block id. A later update for the same block id
     * replaces the earlier list.
     */
    HashMap<String, List<Program>> programMap = new HashMap<>();
    /**
     * Set from the page's own layout code, not from the padded mLayoutCode, whenever updateTitle
     * finishes its normal path.
     */
    private String masterPlateID;

    private ImageView moduleTitleIcon;

    private String mBlockID;

    /**
     * Returns the page from the last Page-based update. It is null before that, and the auto-data
     * overloads never set it.
     */
    public Page getPage() {
        return mPage;
    }

    Page mPage;

    /**
     * Title views are looked up by generated resource name first and then by fixed tags. Poster
     * cells are discovered by probing numbered tags until one is missing.
     */
    UniversalViewHolderV2(View itemView, BlockBuilderV2 blockBuilder, int layoutCode, String
            playerUUID) {
        super(itemView);
        ((ViewGroup) itemView).setClipChildren(false);
        ((ViewGroup) itemView).setClipToPadding(false);
        this.mBlockBuilder = blockBuilder;
        mPlayerUUID = playerUUID;
        // The padded code must be ready before the cell loop below, because every probed tag
        // embeds it.
        mLayoutCode = createLayoutCode(layoutCode);
        titleContainer = itemView.findViewById(R.id.title_bar);
        titleBox = itemView.findViewById(R.id.id_module_title_icon_container);
        // The resource names use the raw number. For example, layoutCode 8 gives
        // "id_module_8_title_icon" here, while the cells use "008". A result of zero or less is
        // treated as no such id.
        int titleResId = ResourceUtil.getId(generateTitleIconId(layoutCode));
        int titleTvResId = ResourceUtil.getId(generateTitleId(layoutCode));
        if (titleResId > 0) {
            moduleTitleImage = itemView.findViewById(titleResId);
        }
        if (titleTvResId > 0) {
            moduleTitleText = itemView.findViewById(titleTvResId);
        }
        // Layouts that lack a named id can still supply the title image, icon and text through
        // these fixed tags.
        if (moduleTitleImage == null) {
            moduleTitleImage = itemView.findViewWithTag("module_title_image");
        }
        moduleTitleIcon = itemView.findViewWithTag("module_title_icon");
        if (moduleTitleText == null) {
            moduleTitleText = itemView.findViewWithTag("module_title");
        }
        // 检查完 模块标题，寻找海报布局
        int i = 1;
        String cellTag;
        boolean nextExist = true;
        // Cells must be numbered 1, 2, 3 and so on with no gaps. For example, with cell_008_1 to
        // cell_008_4 present, the loop builds four items and stops when cell_008_5 is not found.
        // If cell_008_3 were missing, cell_008_4 would never be reached.
        while (nextExist) {
            // The first pass of the loop always runs, so the map exists even when the layout has
            // no cells at all. That empty map keeps later size() calls from failing.
            if (posterItems == null) {
                posterItems = new HashMap<>();
            }
            cellTag = String.format(Locale.getDefault(), "cell_%s_%d", mLayoutCode, i);

            if (itemView.findViewWithTag(cellTag) != null) {
                // Each cell receives its 1-based number, which it later uses for outer text tags
                // and the corner rule in hasCorner4Cup.
                PosterItem item = new PosterItem(itemView, i, cellTag, this.mBlockBuilder);
                posterItems.put(cellTag, item);
                i++;
            } else {
                nextExist = false;
            }
        }
    }

    /**
     * This bare form sets only itemView. The builder, player id, layout code and cell map all stay
     * unset, so none of the cell-based update paths has anything to work with.
     */
    UniversalViewHolderV2(View itemView) {
        super(itemView);
    }

    /**
     * Pads to three digits. For example, 8 gives "008", 56 gives "056" and 123 gives "123". Values
     * of 1000 or more keep all their digits.
     */
    private String createLayoutCode(int layoutCode) {
        if (layoutCode < 10) {
            return String.format(Locale.getDefault(), "00%d", layoutCode);
        }
        if (layoutCode < 100) {
            return String.format(Locale.getDefault(), "0%d", layoutCode);
        }
        return String.format(Locale.getDefault(), "%d", layoutCode);
    }

    private String generateTitleIconId(int layoutCode) {
        return String.format(Locale.getDefault(), "id_module_%d_title_icon", layoutCode);
    }

    private String generateTitleId(int layoutCode) {
        return String.format(Locale.getDefault(), "id_module_%d_title", layoutCode);
    }

    /**
     * Only the item view itself, or its direct children, are checked for PageBlock. Deeper
     * descendants are not visited. After this call the cell map is empty, so later update loops
     * run zero times.
     */
    void onViewRecycled() {
        if (itemView instanceof PageBlock) {
            ((PageBlock) itemView).destroy();
        } else if (itemView instanceof ViewGroup) {
            int count = ((ViewGroup) itemView).getChildCount();
            for (int i = 0; i < count; i++) {
                View child = ((ViewGroup) itemView).getChildAt(i);
                if (child instanceof PageBlock) {
                    ((PageBlock) child).destroy();
                }
            }
        }
        // Cleared before the cells are destroyed. Each PosterItem holds its own reference to the
        // builder and clears that reference in destroy.
        mBlockBuilder = null;
        if (posterItems != null) {
            Iterator<PosterItem> iterator = posterItems.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().destroy();
            }
            posterItems.clear();
        }
    }

    /**
     * Frees poster images but keeps the cells and their views, so a later update can load the
     * images again into the same ImageViews.
     */
    void recycleImage() {
        if (posterItems != null) {
            Iterator<PosterItem> iterator = posterItems.values().iterator();
            while (iterator.hasNext()) {
                PosterItem item = iterator.next();
                item.recycleImage(itemView.getContext());
            }
        }
    }

    /**
     * Stores the page type in the sensor target's key/value store rather than as a public value.
     * Any exception is printed and swallowed, so a missing SDK does not interrupt a click.
     */
    private static void savePageData(String pageType, Context context) {
        try {
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget != null) {
                sensorTarget.putValue("pageType", pageType);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Wraps one cell found by tag together with its optional sibling views: container, player,
     * poster and title. update binds data to the cell, and destroy releases it.
     */
    public static class PosterItem {

        /**
         * mItemView and item come from the same tag lookup, so both point to the cell's root view.
         */
        public View mItemView;
        ImageView poster;
        TextView title;
        View item;
        LivePlayerView playerView;
        ViewGroup container;
        View mTitleView;
        TextView blockTitle;
        TextView blockSubTitle;
        View blockBackground;
        private View parentView;
        private BlockBuilderV2 mBlockBuilder;
        String mLayoutCode;
        private boolean mIsVisible = false;
        /**
         * Read on click. processOpenCellAd gets the first chance to handle it, and the normal cell
         * opening runs only when that call returns false.
         */
        public AdBeanV2 adBean;
        /**
         * The adapter position of the whole block, refreshed on each update. It is sent as
         * topicPosition, and one past it serves as the fallback recommend position.
         */
        int mPosition;

        /**
         * 1-based cell number from the holder's tag probe. hasCorner4Cup compares it as a string.
         */
        int mIndex;

        public PosterItem() {
        }

        /**
         * The sibling views are found by adding suffixes to the cell tag. For example, cell_008_2
         * leads to cell_008_2_container, cell_008_2_player, cell_008_2_poster and
         * cell_008_2_title. Any of these may be null.
         */
        public PosterItem(View itemView, int index, String tag, BlockBuilderV2 blockBuilder1) {
            this.parentView = itemView;
            mItemView = itemView.findViewWithTag(tag);
            mBlockBuilder = blockBuilder1;
            item = itemView.findViewWithTag(tag);
            if (item instanceof BlockPosterView) {
                // Each outer text tag gets the cell number appended and is searched for in the
                // whole block view, not just inside the cell. A base tag "x" for cell 2 looks for
                // "x2". Tags with no matching view are skipped.
                String[] tags = ((BlockPosterView) item).getOuterTextTags();
                if (tags != null && tags.length > 0) {
                    for (String childTag : tags) {
                        String tempTag = String.format(Locale.getDefault(), "%s%d", childTag, index);
                        View tagView = this.parentView.findViewWithTag(tempTag);
                        if (tagView != null) {
                            ((BlockPosterView) item).setTagView(tagView, childTag);
                        }
                    }
                }
            }
            container = itemView.findViewWithTag(tag + "_container");
            mIndex = index;
            playerView = itemView.findViewWithTag(tag + "_player");
            poster = itemView.findViewWithTag(tag + "_poster");
            title = itemView.findViewWithTag(tag + "_title");
            if (!"005".equals(tag)) {
                "056".equals(tag);
            }
        }

        /**
         * Inflates the shared block title layout at most once per cell and adds it to the
         * container. Its width comes from the poster width of a BlockPosterView, from getCount of
         * a PlayerControls, or is otherwise 0.
         */
        private void createTitleView() {
            if (container != null) {
                // Because of this guard, repeated calls neither inflate the title again nor add a
                // second copy to the container.
                if (mTitleView == null) {
                    mTitleView = LayoutInflater.from(mItemView.getContext()).inflate(R.layout.block_title, container, false);
                    blockBackground = mTitleView.findViewWithTag("outer_block_title_background");
                    int width = 0;
                    if (mItemView instanceof BlockPosterView) {
                        width = ((BlockPosterView) mItemView).getPosterWidth();
                    } else if (mItemView instanceof PlayerControls) {
                        width = ((PlayerControls) mItemView).getCount();
                    }
                    ViewGroup.LayoutParams layoutParams = mTitleView.getLayoutParams();
                    layoutParams.width = width;
                    blockTitle = mTitleView.findViewWithTag("outer_block_title");
                    blockSubTitle = mTitleView.findViewWithTag("outer_block_sub_title");
                    mTitleView.setLayoutParams(layoutParams);
                    container.addView(mTitleView, layoutParams);
                }
            }
        }

        /**
         * Cancels or clears the poster image load first, then strips listeners and destroys the
         * cell and player views. item must be non-null, because its listener is cleared without a
         * check.
         */
        public void destroy() {
            ImageLoader.clear(mItemView.getContext(), poster);
            destroyView(mItemView);
            destroyView(item);
            destroyView(playerView);
            mBlockBuilder = null;
            item.setOnClickListener(null);
        }

        /**
         * The two type checks are independent, so a view that is both a PageBlock and a
         * LivePlayerView gets both destroy calls. Listeners are always cleared on any non-null
         * view.
         */
        private void destroyView(View view) {
            if (view != null) {
                if (view instanceof PageBlock) {
                    ((PageBlock) view).destroy();
                }
                if (view instanceof LivePlayerView) {
                    ((LivePlayerView) view).destroy();
                }
                view.setOnFocusChangeListener(null);
                view.setOnClickListener(null);
            }
        }

        Context getContext() {
            return mItemView.getContext();
        }

        /**
         * Passes flag as true, so clicks on the cell record analytics values before the cell is
         * opened.
         */
        public void update(Object program, Page page, String layoutCode, String playerUUID,
                           int posotion, boolean hasModuleTitle, PageConfig mPageConfig,
                           AppLifecycleProvider appLifecycle, boolean active) {
            update(program, page, layoutCode, playerUUID, posotion, hasModuleTitle, mPageConfig, appLifecycle, active, true);
        }

        /**
         * When active is false, nothing is touched, not even the click listener, so the cell keeps
         * its previous data. Otherwise the method feeds the item to its widget type, fills poster
         * and text fields, and replaces the click handler. It then applies title visibility rules
         * and, last, the corner marks.
         */
        public void update(Object program, Page page, String layoutCode, String playerUUID,
                           int posotion, boolean hasModuleTitle, PageConfig mPageConfig,
                           AppLifecycleProvider appLifecycle, boolean active, boolean flag) {
            if (!active) {
                return;
            }
            mLayoutCode = layoutCode;
            mPosition = posotion;
            // When page is null, an empty block id is used. page is still captured by the click
            // handler and checked there.
            if (item instanceof BlockPosterView) {
                ((BlockPosterView) item).setAppLifeCycle(appLifecycle);
                ((BlockPosterView) item).setPageUUID(playerUUID);
                ((BlockPosterView) item).setPosition(mPosition);
                ((BlockPosterView) item).setFocusLocation(mPageConfig.getFocusLocation());
                ((BlockPosterView) item).setHasModuleTitle(hasModuleTitle);
                ((BlockPosterView) item).setMenuStyle(mPageConfig);
                String blockId = "";
                if (page != null) {
                    blockId = page.getBlockId();
                }
                ((BlockPosterView) item).setData(blockId, program, true);
            } else if (item instanceof BlockView) {
                ((BlockView) item).setPageUUID(playerUUID, page.getBlockId(), layoutCode);
                ((BlockView) item).setAppLifeCycle(appLifecycle);
                ((BlockView) item).setBlockBuilder(mBlockBuilder);
                ((BlockView) item).setMenuStyle(mPageConfig);
                // EightBlock receives the lifecycle a second time here along with the topic
                // position. TabListBlock only needs the topic position.
                if (item instanceof EightBlock) {
                    ((EightBlock) item).setAppLifeCycle(appLifecycle);
                    ((EightBlock) item).setTopicPosition(mPosition);
                } else if (item instanceof TabListBlock) {
                    ((TabListBlock) item).setTopicPosition(mPosition);
                }

                ((BlockView) item).setData(page);
            } else if (item instanceof PlayerControls) {
                ((PlayerControls) item).onEvent(0, program);
            } else if (item instanceof DetailPageView) {
                ((DetailPageView) item).setPage(page, this);
                ((DetailPageView) item).setAppLifeCycle(appLifecycle);
                ((DetailPageView) item).setMenuStyle(mPageConfig);
                ((DetailPageView) item).setData(program, null);
                ((DetailPageView) item).setBlockBuilder(mBlockBuilder);
            }

            // These stay null unless there is a poster, the cell is a ViewGroup, and the item is
            // one of the four handled types. A TencentSubContent item or a SensorAutoData.DataBean
            // falls through, leaving every text field null.
            String title = null;
            String subTitle = null;
            String recentMsg = null;
            String grade = null;
            String cellCode = null;

            if (poster != null && item instanceof ViewGroup) {
                if (program instanceof Program) {
                    // Only Program goes through loadPosterToImage with this cell, and only Program
                    // supplies a cell code. The other types show their vertical image through
                    // showPosterByCMS. For example, cell 3 of layout "031" passes false as the
                    // corner flag.
                    mBlockBuilder.loadPosterToImage((ViewGroup) item, page, (Program) program, poster, hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)), this);
                    title = ((Program) program).getTitle();
                    subTitle = ((Program) program).getSubTitle();
                    recentMsg = ((Program) program).getRecentMsg();
                    grade = ((Program) program).getGrade();
                    cellCode = ((Program) program).getCellCode();
                } else if (program instanceof com.renrofen.cms.bean.Row) {
                    mBlockBuilder.showPosterByCMS((ViewGroup) item, poster, ((com.renrofen.cms.bean.Row) program).getVImage(), hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)));
                    title = ((com.renrofen.cms.bean.Row) program).getTitle();
                    subTitle = ((com.renrofen.cms.bean.Row) program).getSubTitle();
                    recentMsg = ((com.renrofen.cms.bean.Row) program).getRecentMsg();
                    grade = ((com.renrofen.cms.bean.Row) program).getGrade();
                } else if (program instanceof com.renrofen.cms.bean.AutoSuggest.DataBean) {
                    mBlockBuilder.showPosterByCMS((ViewGroup) item, poster, ((com.renrofen.cms.bean.AutoSuggest.DataBean) program).getVImage(), hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)));
                    title = ((AutoSuggest.DataBean) program).getTitle();
                    recentMsg = ((AutoSuggest.DataBean) program).getRecentMsg();
                    grade = ((AutoSuggest.DataBean) program).getGrade();
                    subTitle = "";
                } else if (program instanceof com.renrofen.cms.bean.AutoThemeSuggest.DataBean) {
                    mBlockBuilder.showPosterByCMS((ViewGroup) item, poster, ((com.renrofen.cms.bean.AutoThemeSuggest.DataBean) program).getVImage(), hasCorner4Cup(mLayoutCode, Integer.toString(mIndex)));
                    title = ((AutoThemeSuggest.DataBean) program).getTitle();
                    recentMsg = ((AutoThemeSuggest.DataBean) program).getRecentMsg();
                    grade = ((AutoThemeSuggest.DataBean) program).getGrade();
                    subTitle = "";
                }
            }
            // The player gets the item converted by JsonUtils to the Program type, whatever type
            // was passed in. It also gets the page's block id, or an empty string when page is
            // null.
            if (playerView != null) {
                String blockId = "";
                if (page != null) {
                    blockId = page.getBlockId();
                }
                playerView.setProgramInfo(blockId, JsonUtils.toJsonType(program, new TypeToken<Program>() {
                }.getType()));
                playerView.setPageUUID(playerUUID);
            }
            // These final copies exist because the locals above are reassigned, and an anonymous
            // class can only capture effectively final variables.
            String finalRecentMsg = recentMsg;
            String finalGrade = grade;
            String finalSubTitle = subTitle;
            String finalCell = cellCode;
            // Each update installs a fresh listener that replaces the previous one, so the handler
            // always uses the latest item, page and flag.
            item.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onMultipleClick(View v) {
                    // Analytics are recorded only when flag is true, but opening the cell depends
                    // only on page being non-null. With a null page, a click at most clears the
                    // topic values.
                    if (page != null) {
                        if (flag) {
                            // finalCell is filled only when the poster path above ran for a
                            // Program. The item is therefore checked again here, so a Program
                            // whose cell code was not captured can still report it.
                            if (TextUtils.isEmpty(finalCell) || finalCell.length() <= 0) {
                                // Anything that is not a Program, or a Program with a null cell
                                // code, clears the five topic values instead of uploading a click.
                                if (!(program instanceof Program) || ((Program) program).getCellCode() == null) {
                                    ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
                                    if (sensorTarget != null) {
                                        sensorTarget.setPubValue(new SensorDataSdk.PubData("topicID", ""),
                                                new SensorDataSdk.PubData("topicName", ""),
                                                new SensorDataSdk.PubData("topicPosition", ""),
                                                new SensorDataSdk.PubData("recommendPosition", ""),
                                                new SensorDataSdk.PubData("masterplateid", ""));
                                    }
                                } else {
                                    String cellCode = ((Program) program).getCellCode();
                                    // An empty cell code falls back to the position. For example,
                                    // mPosition 3 gives "4".
                                    upLoadSensorClick(v.getContext(), page, TextUtils.isEmpty(cellCode) ? String.valueOf(mPosition + 1) : cellCode, program);
                                }

                            } else {
                                // finalCell is non-empty on this path, so the ternary always takes
                                // finalCell here.
                                upLoadSensorClick(v.getContext(), page, TextUtils.isEmpty(finalCell) ? String.valueOf(mPosition + 1) : finalCell, program);
                            }
                        }

                        // Always runs after the analytics step, even when flag is false. The
                        // layout code given to the click handler is the padded one passed to
                        // update.
                        processOpenCell(PosterItem.this, page.getBlockTitle(), program, page.getBlockId(), layoutCode);
                    } else {
                        if (flag) {
                            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(getContext());
                            if (sensorTarget != null) {
                                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicID", ""),
                                        new SensorDataSdk.PubData("topicName", ""),
                                        new SensorDataSdk.PubData("topicPosition", ""),
                                        new SensorDataSdk.PubData("recommendPosition", ""),
                                        new SensorDataSdk.PubData("masterplateid", ""));
                            }
                        }
                    }
                }
            });

            // The literal text "null" is treated the same as an empty subtitle and hides the view.
            if (blockSubTitle != null) {
                if (TextUtils.isEmpty(subTitle) || TextUtils.equals(subTitle, "null")) {
                    blockSubTitle.setVisibility(View.GONE);
                } else {
                    blockSubTitle.setVisibility(View.VISIBLE);
                    blockSubTitle.setText(subTitle);
                }
            }
            // When the cell has its own title view, it always receives the title, even a null one.
            // The outer block title below is then hidden.
            if (this.title != null) {
                this.title.setText(title);
            }

            // The outer title and its background appear only when there is no inline title view
            // and the title is non-empty and not the text "null". Any other case hides both.
            if (this.title == null && !TextUtils.isEmpty(title) && !TextUtils.equals(title, "null")) {
                if (blockTitle != null) {
                    blockTitle.setVisibility(View.VISIBLE);
                }
                if (blockBackground != null) {
                    blockBackground.setVisibility(View.VISIBLE);
                }

                if (blockTitle != null) {
                    blockTitle.setText(title);
                }

            } else {
                if (blockTitle != null) {
                    blockTitle.setVisibility(View.GONE);
                }
                if (blockBackground != null) {
                    blockBackground.setVisibility(View.GONE);
                }
            }

            // Layout "008" overrides the rule above. The background follows whether recentMsg has
            // content, and the subtitle is emptied but kept visible.
            if ("008".equals(layoutCode) && blockBackground != null && blockSubTitle != null) {
                if (CBoxTextUtils.isEmptyOrNull(finalRecentMsg)) {
                    blockBackground.setVisibility(View.GONE);
                } else {
                    blockBackground.setVisibility(View.VISIBLE);
                }

                blockSubTitle.setText("");
                blockSubTitle.setVisibility(View.VISIBLE);
            }


            // The corner position is the poster's index among its parent's children plus one. For
            // example, a poster at index 0 gives 1. Items that are a Program with isAd() equal to
            // 1 get no corner marks. The poster is expected to have a ViewGroup parent.
            if (poster != null) {
                ViewGroup parent = (ViewGroup) poster.getParent();
                int position = parent.indexOfChild(poster);
                if (!(program instanceof Program) || 1 != ((Program) program).isAd()) {
                    SuperScriptManager.getInstance().processSuperScript(SuperScriptHandler.SuperScriptParams.create(MainPageHelper.getContext(), layoutCode, program)
                            .setPosition(position + 1)
                            .setType(finalRecentMsg)
                            .setLabel(finalGrade)
                            .setTip(finalSubTitle)
                            .setMargin(mPageConfig.getMenuStyle())
                            .setContainer((ViewGroup) poster.getParent()).setVisible(true));
                }
            }
        }

        /**
         * Clears only the poster image. Unlike destroy, the views and listeners stay usable.
         */
        public void recycleImage(Context context) {
            ImageLoader.clear(context, poster);
        }

        /**
         * Behaves differently depending on the activity type of the clicked view's context. The
         * global recommend position is written first, even when no sensor target is available.
         */
        private void upLoadSensorClick(Context context, Page mPage, String recommendPosition, Object program) {
            Constant.RECOMMEND_POSITION = recommendPosition;
            Logger.error("xyzSensorTopic", "UniversalViewHolderV21......");
            ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(context);
            if (sensorTarget == null) {
                return;
            }
            //推荐位埋点
            if (context instanceof SpecialActivity) {//专题
                // On a special-topic screen, the public topic values are cleared rather than
                // filled, and the page type stored is the first fixed label.
                sensorTarget.setPubValue(new SensorDataSdk.PubData("topicID", ""),
                        new SensorDataSdk.PubData("topicName", ""),
                        new SensorDataSdk.PubData("topicPosition", ""),
                        new SensorDataSdk.PubData("recommendPosition", ""),
                        new SensorDataSdk.PubData("masterplateid", ""));
                savePageData("专题", context);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("topicID", mPage.getBlockId());
                    jsonObject.put("topicName", mPage.getBlockTitle());
                    jsonObject.put("topicPosition", mPosition);
                    jsonObject.put("recommendPosition", recommendPosition);
                    jsonObject.put("masterplateid", mLayoutCode);
                    if (program instanceof Program) {
                        jsonObject.put("substanceid", ((Program) program).getSubstanceid());
                        jsonObject.put("substancename", ((Program) program).getSubstancename());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Search screens also clear the topic values, then fall through to storing the
                // second fixed page-type label.
                if (context instanceof SearchActivity) {//搜索
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("topicID", ""),
                            new SensorDataSdk.PubData("topicName", ""),
                            new SensorDataSdk.PubData("topicPosition", ""),
                            new SensorDataSdk.PubData("recommendPosition", ""),
                            new SensorDataSdk.PubData("masterplateid", ""));
                } else {
                    // A second-level panel takes over when its id is set. For example, first-level
                    // A with second-level B reports B's id and name as both rePage and codePage.
                    String firstLevelPanelID = sensorTarget.findValue("firstLevelPanelID", "");
                    String firstLevelPanelName = sensorTarget.findValue("firstLevelPanelName", "");
                    if (!TextUtils.isEmpty(sensorTarget.findValue("secondLevelPanelID", ""))) {
                        firstLevelPanelID = sensorTarget.findValue("secondLevelPanelID", "");
                        firstLevelPanelName = sensorTarget.findValue("secondLevelPanelName", "");
                    }
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageID", firstLevelPanelID));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("rePageName", firstLevelPanelName));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("pageType", "推荐位"));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageID", firstLevelPanelID));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageName", firstLevelPanelName));
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("codePageType", "推荐位"));
                    // The topic name prefers the block image URL and falls back to the block
                    // title. The masterplateid value comes from the page, not from this cell's
                    // padded layout code.
                    sensorTarget.setPubValue(new SensorDataSdk.PubData("topicID", mPage.getBlockId()),
                            new SensorDataSdk.PubData("topicName", TextUtils.isEmpty(mPage.getBlockImg()) ? mPage.getBlockTitle() : mPage.getBlockImg()),
                            new SensorDataSdk.PubData("topicPosition", mPosition),
                            new SensorDataSdk.PubData("recommendPosition", recommendPosition),
                            new SensorDataSdk.PubData("masterplateid", mPage.getLayoutCode()));
                    // The recommend position is also kept in the plain value store, so it can be
                    // read back later with findValue.
                    sensorTarget.putValue("recommendPosition", recommendPosition);
                }

                // Runs for the search branch as well as the default branch, with the same
                // page-type label used in the public values above.
                savePageData("推荐位", context);
            }
        }

        /**
         * With no network, the method shows a toast and does nothing else. Otherwise it uploads
         * the click, then lets an ad take over if processOpenCellAd returns true, and only then
         * opens the cell.
         */
        void processOpenCell(PosterItem item, String targetTitle, Object program,
                             String sourceBlockID, String masterPlateID) {
            if (!EnvironmentInitializer.getInstance().isNetworkConnected()) {
                ToastUtils.makeToastFromResource(item.getContext().getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // The click upload happens before the ad-or-cell decision, so every connected click is
            // reported whichever path then handles it.
            mBlockBuilder.uploadOnPosterClick(program, sourceBlockID, masterPlateID, getContext());
            // For a video-type player, the cell opens with the extra false argument, and the click
            // is forwarded to the player. That forwarding happens even when the ad path handled
            // the click.
            if (item.playerView != null && item.playerView.isVideoType()) {
                if (!mBlockBuilder.processOpenCellAd(item.adBean)) {
                    mBlockBuilder.processOpenCell(targetTitle, program, false);
                }
                item.playerView.dispatchClick(ActivityStacks.get().getCurrentActivity());
            } else {
                if (!mBlockBuilder.processOpenCellAd(item.adBean)) {
                    mBlockBuilder.processOpenCell(targetTitle, program);
                }
            }
        }

        /**
         * Layout "005" never gets corners. Layout "031" drops them for cells 3 to 6 only. Every
         * other layout and cell gets them. For example, ("031", "2") gives true, while ("031",
         * "4") gives false.
         */
        boolean hasCorner4Cup(String blockCode, String single) {
            if ("005".equals(blockCode)) {
                return false;
            }
            return !("031".equals(blockCode) && ("3".equals(single) || "4".equals(single) || "5".equals(single) || "6".equals(single)));
        }
    }

    /**
     * Clears the background when there is no image, the page does not support a block background,
     * or the device has low memory. Otherwise the image loads asynchronously, and until it
     * succeeds the view keeps whatever background it had. A failed load changes nothing.
     */
    private void updateBlockBackground(Page mPage) {
        String blockRealImage = mPage.getBackgroundImage();
        if (TextUtils.isEmpty(blockRealImage) || !ModuleLayoutManager.isSupportBlockBackGround(mPage) || DeviceUtil.isLowMemoryDevice()) {
            itemView.setBackground(null);
        } else {
            ImageLoader.loadImage(new IImageLoader.Builder(null, itemView.getContext(), blockRealImage).setCallback(
                    new LoadCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable resource) {
                            itemView.setBackground(resource);
                        }

                        @Override
                        public void onFailed(@Nullable Drawable errDrawable) {

                        }
                    }));
        }
    }

    /**
     * hasTitle needs both the show flag and a non-empty block title. The title image takes
     * precedence over the title text, and a title bar that is off is made INVISIBLE so its space
     * is kept. Every path records the block id and layout code except the two early returns on an
     * unchanged URL.
     */
    private void updateTitle(int position, boolean lockTitle, Page mPage) {

        String blockTitle = mPage.getBlockTitle();
        hasTitle = TextUtils.equals(SHOW_BLOCK_TITLE, mPage.getHaveBlockTitle()) && !TextUtils.isEmpty(blockTitle);

        if (hasTitle) {
            if (titleContainer != null) {
                titleContainer.setVisibility(View.VISIBLE);
            }

            if (titleBox != null) {
                titleBox.setVisibility(View.VISIBLE);
            }

            // The text is set first so it is ready as a fallback. It is hidden again just below
            // when a title image will be shown instead.
            if (moduleTitleText != null) {
                mTitleText = mPage.getBlockTitle();
                moduleTitleText.setText(mPage.getBlockTitle());
                moduleTitleText.setVisibility(View.VISIBLE);
            }
            String imgUrl = mPage.getBlockImg();
            if (moduleTitleImage != null) {
                if (!TextUtils.isEmpty(imgUrl) && !DeviceUtil.isLowMemoryDevice()) {
                    if (moduleTitleText != null) {
                        moduleTitleText.setVisibility(View.GONE);
                    }
                    moduleTitleImage.setVisibility(View.VISIBLE);
                    // The view's tag holds the URL currently shown. Returning here on the same URL
                    // also skips the icon section and the block id and layout code updates at the
                    // end.
                    if (imgUrl.equals(moduleTitleImage.getTag())) {
                        return;
                    }
                    moduleTitleImage.setImageDrawable(null);
                    moduleTitleImage.setTag(imgUrl);
                    // These limits are captured before the asynchronous load so that the callback
                    // can use them.
                    final int maxTitleHeight = moduleTitleImage.getContext().getResources().getDimensionPixelOffset(R.dimen.height_106px);
                    final int maxTitleWidth = moduleTitleImage.getContext().getResources().getDimensionPixelOffset(R.dimen.width_318px);
                    mTitleText = imgUrl;
                    ImageLoader.loadBitmap(new IImageLoader.Builder(null, MainPageHelper.getContext(), imgUrl)
                            .setCallback(new LoadCallback<Bitmap>() {
                                @Override
                                public void onSuccess(Bitmap resource) {
                                    // The result is dropped if the view has been rebound to
                                    // another URL meanwhile. Without this check, a slow load could
                                    // show the wrong block's image.
                                    if (!imgUrl.equals(moduleTitleImage.getTag())) {
                                        return;
                                    }
                                    ViewGroup.LayoutParams lp = moduleTitleImage.getLayoutParams();
                                    int[] wh = new int[]{0, 0};
                                    // The height is capped at the limit, and the width always ends
                                    // as the bitmap's own width. For example, with a limit of 106
                                    // high, a 400x150 bitmap gets 400x106, while a 200x80 bitmap
                                    // keeps 200x80.
                                    if (resource.getHeight() >= maxTitleHeight) {
                                        wh[1] = maxTitleHeight;
                                    }
                                    if (resource.getWidth() >= maxTitleWidth) {
                                        wh[0] = resource.getWidth();
                                    }
                                    if (wh[0] == 0) {
                                        wh[0] = resource.getWidth();
                                    }
                                    if (wh[1] == 0) {
                                        wh[1] = resource.getHeight();
                                    }
                                    lp.width = wh[0];
                                    lp.height = wh[1];
                                    moduleTitleImage.setLayoutParams(lp);
                                    moduleTitleImage.setImageDrawable(new BitmapDrawable(resource));
                                }

                                @Override
                                public void onFailed(Bitmap errDrawable) {

                                }
                            }));
                } else {
                    // The tag is reset so that the next non-empty URL, even the same one as
                    // before, loads again.
                    moduleTitleImage.setImageDrawable(null);
                    moduleTitleImage.setTag(null);
                    moduleTitleImage.setVisibility(View.GONE);
                }
            }

            // The icon is hidden on low-memory devices or when there is no URL, in the same way as
            // the title image.
            String iconImg = mPage.getPartitionImgs();
            if (moduleTitleIcon != null) {
                if (!TextUtils.isEmpty(iconImg) && !DeviceUtil.isLowMemoryDevice()) {
                    moduleTitleIcon.setVisibility(View.VISIBLE);
                    // Same URL as the loaded icon skips the reload and returns early after setting
                    // the block id and layout code.
                    if (iconImg.equals(moduleTitleIcon.getTag())) {
                        mBlockID = mPage.getBlockId();
                        masterPlateID = mPage.getLayoutCode();
                        return;
                    }
                    moduleTitleIcon.setImageDrawable(null);
                    moduleTitleIcon.setTag(iconImg);
                    final int maxTitleHeight = moduleTitleIcon.getContext().getResources().getDimensionPixelOffset(R.dimen.height_40px);
                    ImageLoader.loadBitmap(new IImageLoader.Builder(null, MainPageHelper.getContext(), iconImg).setCallback(
                            new LoadCallback<Bitmap>() {
                                @Override
                                public void onSuccess(Bitmap resource) {
                                    // The icon is scaled to the fixed height while keeping its
                                    // aspect ratio. For example, with a height of 40, a 120x60
                                    // bitmap becomes 80x40. This callback has no stale-URL check.
                                    ViewGroup.LayoutParams lp = moduleTitleIcon.getLayoutParams();
                                    int w = resource.getWidth();
                                    int h = resource.getHeight();
                                    lp.width = (int) (maxTitleHeight * ((double) w / (double) h));
                                    lp.height = maxTitleHeight;
                                    moduleTitleIcon.setLayoutParams(lp);
                                    moduleTitleIcon.setImageDrawable(new BitmapDrawable(resource));
                                }

                                @Override
                                public void onFailed(Bitmap errDrawable) {

                                }
                            }));
                } else {
                    moduleTitleIcon.setImageDrawable(null);
                    moduleTitleIcon.setVisibility(View.GONE);
                }
            }
            mBlockID = mPage.getBlockId();
            masterPlateID = mPage.getLayoutCode();
        } else {
            // The container stays INVISIBLE so the block keeps its top spacing, while the inner
            // title views are fully removed from layout.
            if (titleContainer != null) {
                titleContainer.setVisibility(View.INVISIBLE);
            }
            if (titleBox != null) {
                titleBox.setVisibility(View.GONE);
            }
            if (moduleTitleText != null) {
                moduleTitleText.setVisibility(View.GONE);
            }
            if (moduleTitleImage != null) {
                moduleTitleImage.setVisibility(View.GONE);
            }

            if (moduleTitleIcon != null) {
                moduleTitleIcon.setVisibility(View.GONE);
            }

            mBlockID = mPage.getBlockId();
            masterPlateID = mPage.getLayoutCode();
            // Even with no visible title, callers of getTitleText get the title image URL when
            // there is one, otherwise the block title.
            if (!TextUtils.isEmpty(mPage.getBlockImg())) {
                mTitleText = mPage.getBlockImg();
            } else {
                mTitleText = mPage.getBlockTitle();
            }

        }
    }


    /**
     * 只更新view
     */
    void update(Page mPage, boolean lockTitle, boolean isDefault, PageConfig mPageConfig,
                boolean active, AppLifecycleProvider appLifecycle, HashMap<?, ?> block) {
        // Background and title are refreshed before the view check below and before mPage is
        // stored.
        updateBlockBackground(mPage);
        updateTitle(getAdapterPosition(), lockTitle, mPage);
        List<Program> programs = mPage.getPrograms();

        if (this.itemView == null) {
            return;
        }
        this.mPage = mPage;

        // Records the program list under this block id. A null list is stored as well.
        programMap.put(mPage.getBlockId(), programs);
        // A child tagged "custom" receives the whole page as a BlockView. The cell loop below
        // still runs on top of it.
        View contentView = this.itemView.findViewWithTag("custom");

        if (contentView instanceof BlockView) {
            ((BlockView) contentView).setPageUUID(mPlayerUUID, mPage.getBlockId(), "");
            ((BlockView) contentView).setMenuStyle(mPageConfig);
            ((BlockView) contentView).setExtends(block);
            ((BlockView) contentView).setAppLifeCycle(appLifecycle);
            ((BlockView) contentView).setBlockBuilder(mBlockBuilder);
            ((BlockView) contentView).setData(mPage);
        }
        // Cells are visited by their 1-based number, from 1 up to the cell count, so this needs
        // the gap-free numbering built in the constructor.
        if (programs != null && !programs.isEmpty()) {

            for (int i = 0; i < posterItems.size(); i++) {

                // Cells beyond the data are made INVISIBLE and keep their space. For example, 4
                // cells and 3 programs hide cell_<code>_4. The cell for that number must exist in
                // the map.
                if (programs.size() <= i) {
                    String tag = String.format(Locale.getDefault(), "cell_%s_%d",
                            mLayoutCode, (i + 1));
                    PosterItem target = posterItems.get(tag);
                    target.mItemView.setVisibility(View.INVISIBLE);
                    continue;
                }

                Program program = programs.get(i);

                String tag;
                // In default mode, program i goes to cell i+1. Otherwise each program's own cell
                // code picks the cell, and an empty or unknown code leaves that program unshown.
                if (isDefault) {
                    tag = String.format(Locale.getDefault(), "cell_%s_%d", mLayoutCode, (i + 1));
                } else {
                    tag = program.getCellCode();
                }

                if (!TextUtils.isEmpty(tag)) {
                    PosterItem target = posterItems.get(tag);
                    if (target != null) {
                        target.mItemView.setVisibility(View.VISIBLE);
                        // Matched cells are made visible again first, which undoes the hiding from
                        // an earlier bind with fewer items.
                        target.update(program, mPage, mLayoutCode, mPlayerUUID, getAdapterPosition(),
                                hasTitle, mPageConfig, appLifecycle, active);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the rows were handed to a single block view or spread over the cells, and
     * false when there was nothing to bind. This overload does not set mPage or programMap.
     */
    boolean update(AutoBlock autoBlock, Page mPage, PageConfig mPageConfig,
                   boolean active, AppLifecycleProvider appLifecycle, HashMap<?, ?> block) {
        updateBlockBackground(mPage);
        updateTitle(getAdapterPosition(), false, mPage);
        List<Row> results = autoBlock.getRows();

        if (this.itemView == null) {
            return false;
        }

        View contentView = this.itemView.findViewWithTag("custom");

        if (contentView instanceof BlockView) {
            ((BlockView) contentView).setPageUUID(mPlayerUUID, mPage.getBlockId(), "");
            ((BlockView) contentView).setMenuStyle(mPageConfig);
            ((BlockView) contentView).setExtends(block);
            ((BlockView) contentView).setAppLifeCycle(appLifecycle);
            ((BlockView) contentView).setBlockBuilder(mBlockBuilder);
            ((BlockView) contentView).setData(mPage, autoBlock);
        }

        // The root tag must contain an underscore, because its second part names the first cell.
        // For example, a tag "b_008" targets "cell_008_1". When that cell is a BlockView, it takes
        // the whole auto block.
        if (this.itemView.getTag() != null && !TextUtils.isEmpty((this.itemView.getTag().toString()))) {
            String tag = (String) this.itemView.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String[] split = tag.split("_");
                String splitTag = String.format("cell_%s_1", split[1]);
                Logger.error("CBoxTV", "root view tag : " + tag + ", target : " + splitTag);
                View customView = this.itemView.findViewWithTag(splitTag);
                if (customView instanceof BlockView) {
                    // An EightBlock here is limited to 20 items.
                    if (customView instanceof EightBlock) {
                        ((EightBlock) customView).setMaxDataCount(20);
                        ((EightBlock) customView).setMenuStyle(mPageConfig);
                    }
                    ((BlockView) customView).setMenuStyle(mPageConfig);
                    ((BlockView) customView).setExtends(block);
                    ((BlockView) customView).setAppLifeCycle(appLifecycle);
                    ((BlockView) customView).setBlockBuilder(mBlockBuilder);
                    ((BlockView) customView).setData(mPage, autoBlock);
                    // Returning here skips the per-cell loop entirely, since the single block view
                    // owns all the rows.
                    return true;
                }
            }
        }

        // Here the whole block's visibility is set on every pass, so the last pass decides it. For
        // example, 4 cells and 3 rows end with the block GONE, while 4 or more rows leave it
        // VISIBLE.
        if (results != null && !results.isEmpty()) {

            for (int i = 0; i < posterItems.size(); i++) {

                if (results.size() <= i) {
                    this.itemView.setVisibility(View.GONE);
                } else {
                    this.itemView.setVisibility(View.VISIBLE);
                    Row result = results.get(i);

                    String tag = String.format(Locale.getDefault(), "cell_%s_%d",
                            mLayoutCode, (i + 1));

                    if (!TextUtils.isEmpty(tag)) {
                        PosterItem target = posterItems.get(tag);
                        if (target != null) {
                            // Unlike the Page overload, this loop never changes single cell
                            // visibility and always matches cells by position.
                            target.update(result, mPage, mLayoutCode, mPlayerUUID,
                                    getAdapterPosition(), hasTitle, mPageConfig, appLifecycle, active);
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Follows the same steps as the AutoBlock overload. The "custom" view here gets no lifecycle,
     * and an EightBlock gets a topic position instead of a direct menu style.
     */
    boolean update(AutoSuggest autoSuggest, Page mPage, PageConfig mPageConfig,
                   boolean active, AppLifecycleProvider appLifecycle, HashMap<?, ?> block) {
        updateBlockBackground(mPage);
        updateTitle(getAdapterPosition(), false, mPage);
        List<AutoSuggest.DataBean> results = autoSuggest.getData();
        if (this.itemView == null) {
            return false;
        }

        View contentView = this.itemView.findViewWithTag("custom");

        if (contentView instanceof BlockView) {
            ((BlockView) contentView).setPageUUID(mPlayerUUID, mPage.getBlockId(), "");
            ((BlockView) contentView).setMenuStyle(mPageConfig);
            ((BlockView) contentView).setExtends(block);
            ((BlockView) contentView).setData(mPage, autoSuggest);
            ((BlockView) contentView).setBlockBuilder(mBlockBuilder);
        }

        if (this.itemView.getTag() != null && !TextUtils.isEmpty((this.itemView.getTag().toString()))) {
            String tag = (String) this.itemView.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String[] split = tag.split("_");
                String splitTag = String.format("cell_%s_1", split[1]);
                Logger.error("CBoxTV", "root view tag : " + tag + ", target : " + splitTag);
                View customView = this.itemView.findViewWithTag(splitTag);
                if (customView instanceof BlockView) {
                    if (customView instanceof EightBlock) {
                        ((EightBlock) customView).setMaxDataCount(20);
                        ((EightBlock) customView).setTopicPosition(getAdapterPosition());
                    }
                    ((BlockView) customView).setMenuStyle(mPageConfig);
                    ((BlockView) customView).setExtends(block);
                    ((BlockView) customView).setBlockBuilder(mBlockBuilder);
                    ((BlockView) customView).setData(mPage, autoSuggest);
                    return true;
                }
            }
        }

        // The size is read once before the loop. With fewer items than cells, the later passes
        // hide the entire block, as in the AutoBlock overload.
        if (results != null && !results.isEmpty()) {
            int size = posterItems.size();
            for (int i = 0; i < size; i++) {
                if (results.size() <= i) {
                    this.itemView.setVisibility(View.GONE);
                    continue;
                } else {
                    this.itemView.setVisibility(View.VISIBLE);
                }

                AutoSuggest.DataBean result = results.get(i);

                String tag = String.format(Locale.getDefault(), "cell_%s_%d",
                        mLayoutCode, (i + 1));

                if (!TextUtils.isEmpty(tag)) {
                    PosterItem target = posterItems.get(tag);
                    if (target != null) {
                        target.update(result, mPage, mLayoutCode, mPlayerUUID,
                                getAdapterPosition(), hasTitle, mPageConfig, appLifecycle, active);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Before binding, each non-null item is stamped with the parent's log, experiment, strategy
     * and block codes, so every cell or block view gets the tracking ids along with its own data.
     */
    public boolean update(AutoThemeSuggest autoThemeSuggest, Page mPage, PageConfig mPageConfig,
                          boolean active, AppLifecycleProvider appLifecycle, HashMap<?, ?> block) {
        updateBlockBackground(mPage);
        updateTitle(getAdapterPosition(), false, mPage);
        List<AutoThemeSuggest.DataBean> results = autoThemeSuggest.getData();
        if (results != null && !results.isEmpty()) {
            for (AutoThemeSuggest.DataBean dataBean : results) {
                if (dataBean != null) {
                    dataBean.setLogId(autoThemeSuggest.getLogId());
                    dataBean.setExpId(autoThemeSuggest.getExpId());
                    dataBean.setStrategyId(autoThemeSuggest.getStrategyId());
                    dataBean.setThBlockCode(autoThemeSuggest.getThBlockCode());
                }
            }
        }
        // The stamping above has already changed the items when this check returns false.
        if (this.itemView == null) {
            return false;
        }

        View contentView = this.itemView.findViewWithTag("custom");
        if (contentView instanceof BlockView) {
            ((BlockView) contentView).setPageUUID(mPlayerUUID, mPage.getBlockId(), "");
            ((BlockView) contentView).setMenuStyle(mPageConfig);
            ((BlockView) contentView).setExtends(block);
            ((BlockView) contentView).setAppLifeCycle(appLifecycle);
            ((BlockView) contentView).setBlockBuilder(mBlockBuilder);
            ((BlockView) contentView).setData(mPage, autoThemeSuggest);
        }

        if (this.itemView.getTag() != null && !TextUtils.isEmpty((this.itemView.getTag().toString()))) {
            String tag = (String) this.itemView.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String[] split = tag.split("_");
                String splitTag = String.format("cell_%s_1", split[1]);
                Logger.error("CBoxTV", "root view tag : " + tag + ", target : " + splitTag);
                View customView = this.itemView.findViewWithTag(splitTag);
                if (customView instanceof BlockView) {
                    if (customView instanceof EightBlock) {
                        ((EightBlock) customView).setMaxDataCount(20);
                        ((EightBlock) customView).setMenuStyle(mPageConfig);
                        ((EightBlock) customView).setTopicPosition(getAdapterPosition());
                    }
                    ((BlockView) customView).setMenuStyle(mPageConfig);
                    ((BlockView) customView).setExtends(block);
                    ((BlockView) customView).setAppLifeCycle(appLifecycle);
                    ((BlockView) customView).setBlockBuilder(mBlockBuilder);
                    ((BlockView) customView).setData(mPage, autoThemeSuggest);
                    return true;
                }
            }
        }

        // The same position-based loop is used here. Suggestion items show their vertical image
        // and title, with an empty subtitle.
        if (results != null && !results.isEmpty()) {
            int size = posterItems.size();
            for (int i = 0; i < size; i++) {
                if (results.size() <= i) {
                    this.itemView.setVisibility(View.GONE);
                    continue;
                } else {
                    this.itemView.setVisibility(View.VISIBLE);
                }

                AutoThemeSuggest.DataBean result = results.get(i);

                String tag = String.format(Locale.getDefault(), "cell_%s_%d",
                        mLayoutCode, (i + 1));

                if (!TextUtils.isEmpty(tag)) {
                    PosterItem target = posterItems.get(tag);
                    if (target != null) {
                        target.update(result, mPage, mLayoutCode, mPlayerUUID,
                                getAdapterPosition(), hasTitle, mPageConfig, appLifecycle, active);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Follows the same steps as the theme overload, without the id stamping. Its items match none
     * of the poster types in PosterItem.update, so the cells get no poster or text from them.
     */
    public boolean update(SensorAutoData sensorAutoData, Page mPage, PageConfig mPageConfig,
                          boolean active, AppLifecycleProvider appLifecycle, HashMap<?, ?> block) {
        updateBlockBackground(mPage);
        updateTitle(getAdapterPosition(), false, mPage);
        List<SensorAutoData.DataBean> results = sensorAutoData.getData();
        if (this.itemView == null) {
            return false;
        }

        View contentView = this.itemView.findViewWithTag("custom");

        if (contentView instanceof BlockView) {
            ((BlockView) contentView).setPageUUID(mPlayerUUID, mPage.getBlockId(), "");
            ((BlockView) contentView).setMenuStyle(mPageConfig);
            ((BlockView) contentView).setExtends(block);
            ((BlockView) contentView).setAppLifeCycle(appLifecycle);
            ((BlockView) contentView).setBlockBuilder(mBlockBuilder);
            ((BlockView) contentView).setData(mPage, sensorAutoData);
        }

        if (this.itemView.getTag() != null && !TextUtils.isEmpty((this.itemView.getTag().toString()))) {
            String tag = (String) this.itemView.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String[] split = tag.split("_");
                String splitTag = String.format("cell_%s_1", split[1]);
                Logger.error("CBoxTV", "root view tag : " + tag + ", target : " + splitTag);
                View customView = this.itemView.findViewWithTag(splitTag);
                if (customView instanceof BlockView) {
                    if (customView instanceof EightBlock) {
                        ((EightBlock) customView).setMaxDataCount(20);
                        ((EightBlock) customView).setMenuStyle(mPageConfig);
                        ((EightBlock) customView).setTopicPosition(getAdapterPosition());
                    }
                    ((BlockView) customView).setMenuStyle(mPageConfig);
                    ((BlockView) customView).setExtends(block);
                    ((BlockView) customView).setAppLifeCycle(appLifecycle);
                    ((BlockView) customView).setBlockBuilder(mBlockBuilder);
                    ((BlockView) customView).setData(mPage, sensorAutoData);
                    return true;
                }
            }
        }


        // This list runs through the same last-pass-decides visibility rule as the other auto-data
        // overloads.
        if (results != null && !results.isEmpty()) {
            int size = posterItems.size();
            for (int i = 0; i < size; i++) {
                if (results.size() <= i) {
                    this.itemView.setVisibility(View.GONE);
                    continue;
                } else {
                    this.itemView.setVisibility(View.VISIBLE);
                }

                SensorAutoData.DataBean result = results.get(i);

                String tag = String.format(Locale.getDefault(), "cell_%s_%d",
                        mLayoutCode, (i + 1));

                if (!TextUtils.isEmpty(tag)) {
                    PosterItem target = posterItems.get(tag);
                    if (target != null) {
                        target.update(result, mPage, mLayoutCode, mPlayerUUID,
                                getAdapterPosition(), hasTitle, mPageConfig, appLifecycle, active);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Here the list itself is the data. A null or empty list still reaches the custom view and the
     * single block view, but the cell loop is skipped and the method returns false.
     */
    public boolean update(List<TencentSubContent> tencentSubContents, Page mPage, PageConfig mPageConfig,
                          boolean active, AppLifecycleProvider appLifecycle, HashMap<?, ?> block) {
        updateBlockBackground(mPage);
        updateTitle(getAdapterPosition(), false, mPage);
        if (this.itemView == null) {
            return false;
        }

        View contentView = this.itemView.findViewWithTag("custom");

        if (contentView instanceof BlockView) {
            ((BlockView) contentView).setPageUUID(mPlayerUUID, mPage.getBlockId(), "");
            ((BlockView) contentView).setMenuStyle(mPageConfig);
            ((BlockView) contentView).setExtends(block);
            ((BlockView) contentView).setAppLifeCycle(appLifecycle);
            ((BlockView) contentView).setBlockBuilder(mBlockBuilder);
            ((BlockView) contentView).setData(mPage, tencentSubContents);
        }

        if (this.itemView.getTag() != null && !TextUtils.isEmpty((this.itemView.getTag().toString()))) {
            String tag = (String) this.itemView.getTag();
            if (!TextUtils.isEmpty(tag)) {
                String[] split = tag.split("_");
                String splitTag = String.format("cell_%s_1", split[1]);
                Logger.error("CBoxTV", "liming : " + tag + ", target : " + splitTag);
                View customView = this.itemView.findViewWithTag(splitTag);
                if (customView instanceof BlockView) {
                    if (customView instanceof EightBlock) {
                        ((EightBlock) customView).setMaxDataCount(20);
                        ((EightBlock) customView).setMenuStyle(mPageConfig);
                        ((EightBlock) customView).setTopicPosition(getAdapterPosition());
                    }
                    ((BlockView) customView).setMenuStyle(mPageConfig);
                    ((BlockView) customView).setExtends(block);
                    ((BlockView) customView).setAppLifeCycle(appLifecycle);
                    ((BlockView) customView).setBlockBuilder(mBlockBuilder);
                    ((BlockView) customView).setData(mPage, tencentSubContents);
                    return true;
                }
            }
        }

        // TencentSubContent items also match none of the poster types in PosterItem.update, so
        // each cell here only gets its widget-level binding, player data and click handler.
        if (tencentSubContents != null && !tencentSubContents.isEmpty()) {
            int size = posterItems.size();
            for (int i = 0; i < size; i++) {
                if (tencentSubContents.size() <= i) {
                    this.itemView.setVisibility(View.GONE);
                    continue;
                } else {
                    this.itemView.setVisibility(View.VISIBLE);
                }

                TencentSubContent result = tencentSubContents.get(i);

                String tag = String.format(Locale.getDefault(), "cell_%s_%d",
                        mLayoutCode, (i + 1));

                if (!TextUtils.isEmpty(tag)) {
                    PosterItem target = posterItems.get(tag);
                    if (target != null) {
                        Logger.debug("liming", "update: 11");
                        target.update(result, mPage, mLayoutCode, mPlayerUUID,
                                getAdapterPosition(), hasTitle, mPageConfig, appLifecycle, active);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller show up in this holder.
     */
    public HashMap<String, List<Program>> getHashMap() {
        return programMap;
    }


    /**
     * This is the page's layout code as recorded by updateTitle. It is null until the first bind.
     */
    public String getMasterplateid() {
        return masterPlateID;
    }

    /**
     * This is the block id recorded by updateTitle. It can lag behind when the title image URL is
     * unchanged and updateTitle returns early.
     */
    public String getTitleID() {
        return mBlockID;
    }

    /**
     * This is the title text or title image URL chosen by updateTitle. It is empty until the first
     * bind.
     */
    public String getTitleText() {
        return mTitleText;
    }
}
