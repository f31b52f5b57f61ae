/*
 * Creates the RecyclerView adapter for a page list. build always returns a UniversalAdapterV2 and
 * passes along the context, pages, lifecycle provider, config and bridge unchanged.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cms.bean.Page;
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider;

import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.PageConfig;

public final class AdapterFactory {

    private final static boolean useV2 = true;

    public static RecyclerView.Adapter build(Context context, List<Page> data, AppLifecycleProvider provider, PageConfig config, AdapterBridge bridge) {
        return new UniversalAdapterV2(context, data, provider, config, bridge);
    }

}
