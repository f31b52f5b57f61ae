/*
 * Adapts a TVData to ITransferTarget, with only getData, getPoster and getTitle reading the data,
 * from vimage and tcName. Every other getter returns an empty string, null or false, and the page
 * is held only to be returned by getPage.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.target

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.TVData
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget

class TvDataTarget(private val page: Page?,
                   private val data: TVData?) : ITransferTarget {
    override fun getAdPosition(): String {
        return ""
    }

    override fun getGrade(): String? {
        return ""
    }

    override fun getRecentMsg(): String? {
        return ""
    }

    override fun getReleaseMsg(): String? {
        return ""
    }

    override fun getSpecialParam(): String {
        return ""
    }

    override fun getSubTitle(): String? {
        return ""
    }

    override fun isAd(): Boolean {
        return false
    }

    override fun getSpecialImage(): String {
        return ""
    }

    override fun getTxtFocusIcon(): String? {
        return null
    }

    override fun getTxtFocusColor(): String? {
        return null
    }

    override fun getData(): Any? {
        return data
    }

    /**
     * Reads vimage whatever the page layout is; null data gives a null poster.
     */
    override fun getPoster(): String? {
        return data?.vimage
    }

    override fun getTitle(): String? {
        return data?.tcName
    }

    fun getTvData(): TVData? {
        return data
    }

    fun getPage(): Page? {
        return page
    }
}
