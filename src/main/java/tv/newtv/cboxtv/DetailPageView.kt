/*
 * Declares what a detail page view accepts: a page with an optional poster item, a block builder,
 * a menu style config, and program data with optional content.
 */
package tv.newtv.cboxtv

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2

interface DetailPageView {
    fun setPage(page: Page?,posterItem: UniversalViewHolderV2.PosterItem?)

    /**
     * The default body does nothing, so implementers may skip overriding it.
     */
    fun setAppLifeCycle(appLifeCycle: AppLifecycleProvider?) {

    }

    fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?)

    fun setMenuStyle(config: PageConfig?)

    fun setData(program: Any?, content: Content? = null)
}
