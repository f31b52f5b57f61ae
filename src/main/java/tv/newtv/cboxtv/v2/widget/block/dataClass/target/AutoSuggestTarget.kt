/*
 * Adapts a nullable page and AutoSuggest.DataBean to the ITransferTarget getters. Grade, title,
 * recent message and poster are read from the bean. Every other getter returns a fixed empty
 * string, null or false. Neither constructor value can be reassigned, and getDataBean and getPage
 * hand both back as given.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.target

import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget

class AutoSuggestTarget(private val page: Page?,
                        private val data: AutoSuggest.DataBean?) : ITransferTarget {
    override fun getAdPosition(): String {
        return ""
    }
    override fun getData(): Any? {
        return data
    }

    override fun getGrade(): String? {
        return data?.grade
    }

    /**
     * Uses hImage when the page's layoutCode equals "layout_004" and vImage for any other code,
     * including a null page; a null bean yields null in both branches.
     */
    override fun getPoster(): String? {
        return if (page?.layoutCode == "layout_004") {
            data?.hImage
        } else {
            data?.vImage
        }
    }

    override fun getRecentMsg(): String? {
        return data?.recentMsg
    }

    override fun getReleaseMsg(): String? {
        return ""
    }

    override fun getSpecialParam(): String {
        return ""
    }

    override fun getSubTitle(): String {
        return ""
    }

    override fun getTitle(): String? {
        return data?.title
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

    fun getDataBean():AutoSuggest.DataBean?{
        return data
    }

    fun getPage():Page?{
        return page
    }
}
