package tv.newtv.cboxtv.cms.mainPage;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.AutoThemeSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.SensorAutoData;

import java.util.HashMap;
import java.util.List;

/**
 * What a BlockView does with the data it does not take itself: the auto-filled forms show the
 * block's page, the rest is ignored. BlockView's default methods and blocks that pass a call on
 * come here.
 */
public final class BlockDataHelper {
    private BlockDataHelper() {
    }

    public static void setData(BlockView view, Page page, AutoBlock block) {
        view.setData(page);
    }

    public static void setData(BlockView view, Page page, AutoSuggest suggest) {
        view.setData(page);
    }

    public static void setData(BlockView view, Page page, AutoThemeSuggest suggest) {
        view.setData(page);
    }

    public static void setData(BlockView view, Page page, SensorAutoData data) {
        view.setData(page);
    }

    public static void setData(BlockView view, Page page, List<?> list) {
        view.setData(page);
    }

    public static void setData(BlockView view, SensorAutoData data) {
    }

    public static void setPageData(BlockView view, Page page, List<?> list) {
        view.setData(page, list);
    }

    public static void setExtends(BlockView view, HashMap<?, ?> map) {
    }

    public static void setItemClickListener(BlockView view, BlockView.ItemClickListener listener) {
    }

    public static int getTopMarginSpace(BlockView view) {
        return 0;
    }
}
