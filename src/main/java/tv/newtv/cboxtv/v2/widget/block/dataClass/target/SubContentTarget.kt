/*
 * Adapts a SubContent to ITransferTarget, reading grade, recent message, subtitle and title
 * directly and picking the poster by the page's layout code. Release message, special parameter
 * and special image are fixed empty strings, the focus icon and colour are null, and isAd is
 * false. getSubContent and getPage return the stored values.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.target

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SubContent
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget

class SubContentTarget(private val page: Page?,
                       private val data: SubContent?) : ITransferTarget {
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
     * Only the exact layoutCode "layout_004" gives hImage; every other case, a null page included,
     * gives vImage, and a null SubContent gives null.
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

    override fun getSubTitle(): String? {
        return data?.subTitle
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

    fun getSubContent():SubContent?{
        return data
    }

    fun getPage():Page?{
        return page
    }
}
