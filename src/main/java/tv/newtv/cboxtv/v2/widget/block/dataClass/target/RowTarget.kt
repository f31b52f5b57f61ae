/*
 * Adapts a Row to ITransferTarget, reading grade, recent message, subtitle and title from it and
 * choosing the poster by the page's layout code. Release message, special parameter and special
 * image are empty strings, the focus icon and colour are null, and isAd is false.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.target

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Row
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget

class RowTarget(private val page: Page?,
                private val data:Row?) : ITransferTarget {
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
     * A layoutCode of "layout_004" selects hImage; any other code or a null page selects vImage,
     * and a null row yields null in either branch.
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

    override fun getSpecialParam(): String? {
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

    override fun getSpecialImage(): String? {
        return ""
    }

    override fun getTxtFocusIcon(): String? {
        return null
    }

    override fun getTxtFocusColor(): String? {
        return null
    }

    fun getRow():Row?{
        return data
    }

    fun getPage():Page?{
        return page
    }
}
