package tv.newtv.cboxtv.cms.mainPage;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;

import java.util.HashMap;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;

/**
 * A block that builds its own content from a page of the CMS: the page's view holder hands it the
 * page, its settings and the builder; a block overrides what it uses.
 */
public interface BlockView {

    interface ItemClickListener {
        void onItemClick(Object data);

        default void onBlockClick(Object data) {
            onItemClick(data);
        }
    }

    default void setData(Page page) {
    }

    default void setData(Page page, AutoBlock block) {
        BlockDataHelper.setData(this, page, block);
    }

    default void setData(Page page, AutoSuggest suggest) {
        BlockDataHelper.setData(this, page, suggest);
    }

    default void setData(Page page, AutoThemeSuggest suggest) {
        BlockDataHelper.setData(this, page, suggest);
    }

    default void setData(Page page, SensorAutoData data) {
        BlockDataHelper.setData(this, page, data);
    }

    default void setData(Page page, List<?> list) {
        BlockDataHelper.setData(this, page, list);
    }

    default void setData(SensorAutoData data) {
        BlockDataHelper.setData(this, data);
    }

    default void setPageData(Page page, List<?> list) {
        BlockDataHelper.setPageData(this, page, list);
    }

    /** The block's extra parameters; callers hand in maps of any typing (raw, as they build them). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    default void setExtends(HashMap<?, ?> map) {
        BlockDataHelper.setExtends(this, map);
    }

    default void setItemClickListener(ItemClickListener listener) {
        BlockDataHelper.setItemClickListener(this, listener);
    }

    default void setMenuStyle(PageConfig config) {
    }

    default void setPageUUID(String uuid, String blockId, String layoutCode) {
    }

    default void setBlockBuilder(IBlockBuilder<?> blockBuilder) {
    }

    default void setAppLifeCycle(AppLifecycleProvider provider) {
    }

    /** The view that takes focus when the block is entered. */
    default View getFirstFocusView() {
        return this instanceof View ? (View) this : null;
    }

    default boolean requestDefaultFocus() {
        View view = getFirstFocusView();
        return view != null && view.requestFocus();
    }

    /** True when the block handled the key itself. */
    default boolean interruptKeyEvent(KeyEvent event) {
        return false;
    }

    /** Extra space in pixels the block wants above it. */
    default int getTopMarginSpace() {
        return BlockDataHelper.getTopMarginSpace(this);
    }
}
