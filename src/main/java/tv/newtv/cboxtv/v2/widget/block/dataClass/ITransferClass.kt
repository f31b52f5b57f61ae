/*
 * Defines the contract for a content block. The block takes data, page context, size and a
 * PosterDelegate, and then exposes its data, title and click list. Display switches for corners,
 * titles, focus scaling and image placeholders are set through this interface. Focus changes are
 * forwarded to it through onFocusChange.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2
import tv.newtv.cboxtv.v2.widget.block.PosterDelegate

interface ITransferClass {

    /**
     * 是否发起广告请求
     */
    fun isRequestAd(): Boolean

    fun getBlockTitle(): String?

    /**
     * set delegate
     */
    fun setDelegate(delegate: PosterDelegate<in PosterClass>?)

    /**
     *  true 是更多类型
     *  false 不是
     */
    fun isMoreBlock(data: Any?): Any

    /**
     * A null size is allowed by the signature; how it is handled depends on the implementation.
     */
    fun setSize(size: ClassSize?)

    /**
     * The content argument defaults to null, so callers with only data and style can leave it out.
     */
    fun setData(data: Any?, style: PageConfig?,content: Content? = null)
    fun getData(): Any?

    fun setPosterHolder(pos: Int)

    fun getClickList(): List<String>?

    fun setIsFirst(isFirst: Boolean)

    fun setIsLast(isLast: Boolean)

    fun setPage(page: Page?, posterItem: UniversalViewHolderV2.PosterItem?)

    fun setAllowBelowTitle(isAllow: Boolean)

    fun setFocusEnable(enable: Boolean)
    fun setAllowImageHolder(isAllow: Boolean)

    fun onFocusChange(hasFocus: Boolean)

    fun setPoster(poster: PosterClass?)

    fun setShowCorner(isshow: Boolean)

    fun setShowBelowTitle(isshow: Boolean)

    fun setUseFocusScale(useScale: Boolean)
}
