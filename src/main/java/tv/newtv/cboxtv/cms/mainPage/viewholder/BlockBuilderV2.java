/*
 * Maps CMS page blocks to RecyclerView item view types, builds the view for each type and binds
 * page data to it. getItemViewType first picks a fixed code from the block type, then falls back
 * to the number after the underscore in the layout code, with two scene codes for layout_008 and
 * per-block codes above 9999 for auto-data blocks. onCreateViewHolder turns a code back into a
 * hand-built widget or an inflated layout resource, and build routes each page by block type to
 * that view's own setter or to the holder's generic update. The flag set by showFirstLineTitle is
 * handed to every later generic update.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cboxtv.plugin.search.view.SearchEditView;
import com.renrofen.cms.bean.Page;
import com.renrofen.core.log.Logger;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;
import com.renrofen.plugin.usercenter.view.FunctionLayout;
import com.renrofen.plugin.usercenter.view.MineHeadView;

import tv.newtv.cboxtv.cms.mainPage.PageConfig;
import tv.newtv.cboxtv.cms.mainPage.view.BottomBarView;
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock;
import tv.newtv.cboxtv.views.ModuleLayoutManager;
import tv.newtv.plugin.mainpage.R;

public class BlockBuilderV2 extends BaseBlockBuilderV2 {
    public static final String TAG = "BlockBuilderV2";

    public int postion = 0;

    private AppLifecycleProvider mViewModelStore;
    private boolean showFirstTitle = false;
    /**
     * Fixed view-type codes for blocks whose views are built in code; layout-code suffixes are
     * also used directly as view types, so a layout numbered the same as one of these codes would
     * map to that special view.
     */
    private static final int SPECIAL_LAYOUT_BEGIN = 600;

    private static final int MINE_FIRST_SCENE = 666;

    private static final int MINE_SECOND_SCENE = 777;

    private static final int SPECIAL_LAYOUT_USER_CENTER_HEAD = 888;
    private static final int SPECIAL_LAYOUT_USER_CENTER_HISTORY = 800;
    private static final int SPECIAL_LAYOUT_USER_CENTER_COLLECT = 900;
    private static final int SPECIAL_LAYOUT_USER_CENTER_ATTENTION = 902;
    private static final int SPECIAL_LAYOUT_USER_CENTER_SUBSCRIBE = 901;
    private static final int SPECIAL_BOTTOM_SPACE = 903;
    /**
     * Auto-data blocks get 9999 plus their block id, so block id 25 gives 10024, and
     * onCreateViewHolder treats any type above this base as an auto block.
     */
    private static final int AUTO_LAYOUT_HEADER_BEGIN = 9999;


    /**
     * May be null; it is only handed on to the bottom spacer view.
     */
    private AdapterBridge mAdapterBridge;

    /**
     * The provider is passed to every generic holder update and to each AutoBlockTypeV2 created
     * here.
     */
    public BlockBuilderV2(Context context, AppLifecycleProvider provider,@Nullable AdapterBridge adapterBridge) {
        super(context);
        this.mViewModelStore = provider;
        this.mAdapterBridge = adapterBridge;
    }
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public int getItemViewType(int position, Page page) {
        // A layout suffix or block id that is not a number throws NumberFormatException, which is
        // logged here and turns into -1.
        try {
            if (page != null) {

                if ("search".equals(page.getBlockType())) {
                    //搜索栏
                    return SPECIAL_LAYOUT_BEGIN;
                } else if ("center_head".equals(page.getBlockType())) {
                    //个人中心头部
                    return SPECIAL_LAYOUT_USER_CENTER_HEAD;
                } else if (TextUtils.equals("9", page.getBlockType())) {
                    //播放历史
                    return SPECIAL_LAYOUT_USER_CENTER_HISTORY;
                }else if (TextUtils.equals("12", page.getBlockType())){
                    //我的收藏
                    return SPECIAL_LAYOUT_USER_CENTER_COLLECT;
                } else if (TextUtils.equals("14", page.getBlockType())) {
                    //剧集更新
                    return SPECIAL_LAYOUT_USER_CENTER_ATTENTION;
                }else if (TextUtils.equals("15", page.getBlockType())){
                    //我的订阅
                    return SPECIAL_LAYOUT_USER_CENTER_SUBSCRIBE;
                } else if (TextUtils.equals("BOTTOM_SPACE", page.getBlockType())){
                    //底部空栏
                    return SPECIAL_BOTTOM_SPACE;
                }

                //判断如果是自动化栏目，则以栏目ID作为栏目的标识
                boolean autoLayoutFont = false;
                // Whether the block is auto-data depends on both the layout code and the block
                // type; the answer is only acted on after the mine-scene checks.
                boolean supportAutoData = ModuleLayoutManager.isSupportAutoData(page.getLayoutCode(),page.getBlockType());
                String cacheKey = page.getLayoutCode();
                if (supportAutoData){
                    autoLayoutFont = true;
                }
                // An empty layout code is treated as layout_008, so it yields type 8 unless a
                // scene value claims it first.
                if(TextUtils.isEmpty(cacheKey)){
                    cacheKey = "layout_008";
                }
                // Parses everything after the first underscore, so "layout_008" gives 8; with no
                // underscore, indexOf returns -1 and the whole string is parsed.
                int typeKey = Integer.parseInt(cacheKey.substring((cacheKey.indexOf("_") + 1)));

                // Scene checks come before the auto-data branch, so a layout_008 page with scene
                // "1" or "2" gets a mine view even when it also supports auto data.
                if (TextUtils.equals(cacheKey, "layout_008")){
                    //我的一级页
                    if (TextUtils.equals(page.isScene(),"1")){
                        return MINE_FIRST_SCENE;
                    }

                    //我的二级页
                    if (TextUtils.equals(page.isScene(),"2")){
                        return MINE_SECOND_SCENE;
                    }
                }

                if (autoLayoutFont){
                    typeKey = AUTO_LAYOUT_HEADER_BEGIN+Integer.parseInt(page.getBlockId());
                    return typeKey;
                }
                if (!TextUtils.isEmpty(cacheKey)) {
                    return typeKey;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Reached for a null page or a parse failure; onCreateViewHolder builds no holder for a
        // type that is not positive.
        return -1;
    }

    /**
     * Same suffix parse as getItemViewType, but with no default layout and no catch, so a
     * non-numeric suffix throws to the caller.
     */
    int parseItemViewType(Page page) {
        String layout = page.getLayoutCode();
        if(!TextUtils.isEmpty(layout)){
            return Integer.parseInt(layout.substring(layout.indexOf("_") + 1));
        }
        return -1;
    }

    @Override
    public void showFirstLineTitle(boolean show) {
        showFirstTitle = show;
    }

    @Override
    public void build(Page page, UniversalViewHolderV2 viewHolderV2, int position, PageConfig config, boolean needUpdate) {
        if (page == null) return;
        // Decided from the same layout code and block type as in getItemViewType, through a
        // separate ModuleLayoutManager check.
        boolean autoLayoutHeader = ModuleLayoutManager.isSpecialtAutoData(page.getLayoutCode(),page.getBlockType());
        // Block types 0, 1 and 16, plus auto-header blocks, share the generic path; the mine views
        // are bound here too.
        if (TextUtils.equals("0", page.getBlockType()) || TextUtils.equals("1", page.getBlockType()) || TextUtils.equals("16", page.getBlockType()) || autoLayoutHeader) {
            // Subtitles show only for block type 1 or an auto-header block.
            boolean showSubTitle = "1".equals(page.getBlockType());
            if (autoLayoutHeader){
                showSubTitle = true;
            }
            viewHolderV2.itemView.setPadding(0,0,0,0);
            // A scene-1 page binds straight to a MineHeadView; if the view is some other type, it
            // falls through to the generic update instead.
            if (TextUtils.equals(page.isScene(),"1")){
                if (viewHolderV2.itemView instanceof MineHeadView){
                    ((MineHeadView) viewHolderV2.itemView).setData(page);
                    return;
                }
            }
            if (TextUtils.equals(page.isScene(),"2") && viewHolderV2.itemView instanceof FunctionLayout){
                ((FunctionLayout) viewHolderV2.itemView).setData(page);
                return;
            }
            viewHolderV2.update(page, showFirstTitle, showSubTitle, config, needUpdate, mViewModelStore, null);
        } else if(TextUtils.equals("6", page.getBlockType())||TextUtils.equals("8",page.getBlockType())){
            if (viewHolderV2.itemView instanceof AutoBlockTypeV2) {
                ((AutoBlockTypeV2) viewHolderV2.itemView).build(page, config, position, needUpdate,null);
            }
        } else if(TextUtils.equals("9",page.getBlockType())|| TextUtils.equals("12",page.getBlockType())
                || TextUtils.equals("14",page.getBlockType())|| TextUtils.equals("15",page.getBlockType())){
            // Logs the block type together with whether the view is a HistoryBlockView, since
            // other views are skipped without notice.
            Logger.log(TAG, "build: " + page.getBlockType() + (viewHolderV2.itemView instanceof HistoryBlockView));
            if(viewHolderV2.itemView instanceof HistoryBlockView){
                ((HistoryBlockView) viewHolderV2.itemView).setPage(page);
            }
        }

    }

    @Override
    public UniversalViewHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        UniversalViewHolderV2 holder = null;
        Logger.log(TAG,"onCreateViewHolder viewType="+viewType);
        // The -1 type from a failed lookup, or any value that is not positive, returns a null
        // holder.
        if (viewType > 0) {
            // Exact special codes are tested before the above-9999 range, and both before the
            // layout-file lookup.
            if (viewType == SPECIAL_LAYOUT_BEGIN) {
                //搜索栏
                SearchEditView searchEditView = new SearchEditView(getContext());
                holder = new UniversalViewHolderV2(searchEditView);
                return holder;
            } else if (viewType == SPECIAL_LAYOUT_USER_CENTER_HISTORY) {
                //播放历史
                HistoryBlockView historyBlock = new HistoryBlockView("OPEN_HISTORY",parent.getContext(),this);
                holder = new UniversalViewHolderV2(historyBlock);
                return holder;
            }else if(viewType == SPECIAL_LAYOUT_USER_CENTER_COLLECT){
                //我的收藏
                HistoryBlockView collectionBlock = new HistoryBlockView("OPEN_COLLECTION",parent.getContext(),this);
                holder = new UniversalViewHolderV2(collectionBlock);
                return holder;
            }else if (viewType > AUTO_LAYOUT_HEADER_BEGIN){
                AutoBlockTypeV2 autoBlockTypeV2 = new AutoBlockTypeV2(parent.getContext(),mViewModelStore,this);
                holder = new UniversalViewHolderV2(autoBlockTypeV2);
                return holder;
            }else if (viewType == SPECIAL_BOTTOM_SPACE){
                //底部空栏
                BottomBarView bottomBarView = new BottomBarView(parent.getContext(),mAdapterBridge);
                holder = new UniversalViewHolderV2(bottomBarView);
                return holder;
            }else if (viewType == MINE_FIRST_SCENE) {
                //我的一级场
                MineHeadView mineHeadView = new MineHeadView(parent.getContext());
                holder = new UniversalViewHolderV2(mineHeadView);
                return holder;
            }else if( viewType == MINE_SECOND_SCENE){
                //我的二级场
                FunctionLayout functionLayout = new FunctionLayout(parent.getContext());
                holder = new UniversalViewHolderV2(functionLayout);
                return holder;
            }
            // Every other code is looked up as a layout resource; -1 means no match, and an empty
            // FrameLayout stands in so a holder is still returned.
            int layoutRes = ModuleLayoutManager.getInstance().getLayoutResFileByViewType(viewType);
            if (layoutRes != -1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
                // Clipping is turned off on the root so its children can draw beyond its own and
                // its padding bounds.
                if (v instanceof ViewGroup) {
                    ((ViewGroup) v).setClipChildren(false);
                    ((ViewGroup) v).setClipToPadding(false);
                }
                // Only inflated layouts get the builder, view type and playerUUID passed into the
                // holder.
                holder = new UniversalViewHolderV2(v,this,viewType,playerUUID);

            } else {
                holder = new UniversalViewHolderV2(new FrameLayout(parent.getContext()));
            }
        }
        return holder;
    }

    @Override
    public UniversalViewHolderV2 onCreateListViewHolder(@NonNull ViewGroup parent, int viewType) {
        UniversalViewHolderV2 holder = null;
       // Only list layouts 4 and 8 are supported; any other type returns null.
       if (viewType == 4) {
           View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_module_4_list_v2, parent, false);
           if (v instanceof ViewGroup) {
               ((ViewGroup) v).setClipChildren(false);
               ((ViewGroup) v).setClipToPadding(false);
           }
           holder = new UniversalViewHolderV2(v,this,viewType,playerUUID);
       } else {
           if (viewType == 8) {
               View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_module_8_list_v2, parent, false);
               if (v instanceof ViewGroup) {
                   ((ViewGroup) v).setClipChildren(false);
                   ((ViewGroup) v).setClipToPadding(false);
               }
               holder = new UniversalViewHolderV2(v,this,viewType,playerUUID);
           }
       }
       if (holder!=null && holder.itemView != null){
           // Both lookups search the inflated layout's tree for ids it may or may not contain.
           View refreshView = holder.itemView.findViewById(R.id.refresh_btn);
           View eightBlock = holder.itemView.findViewById(R.id.layout_list);
           // The refresh button is linked only when both views exist and the list view is an
           // EightBlock.
           if (refreshView != null && eightBlock instanceof EightBlock) {
               ((EightBlock) eightBlock).setRefreshBtn(refreshView);
           }
       }
        return holder;
    }

}
