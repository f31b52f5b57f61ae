/*
 * Adapts a CategoryData to ITransferTarget, with the title taken from programName and the poster
 * from hImage. Grade, recent message, special parameter, subtitle, special image and focus icon
 * and colour all return null. Release message returns an empty string and isAd returns false.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.target

import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget
import tv.newtv.cboxtv.v2.widget.block.entry.cctv.CategoryData

class CategoryTarget(private val page: Page?,
                     private val data:CategoryData?) : ITransferTarget {
    override fun getAdPosition(): String {
        return ""
    }
    override fun getData(): Any? {
        return data
    }

    /**
     * The page is not consulted, so the horizontal image is used for every layout; a null
     * CategoryData gives a null poster.
     */
    override fun getPoster(): String? {
        return data?.hImage
    }

    override fun getGrade(): String? {
        return null
    }

    override fun getRecentMsg(): String? {
        return null
    }

    override fun getReleaseMsg(): String? {
        return ""
    }

    override fun getSpecialParam(): String? {
        return null
    }

    override fun getSubTitle(): String? {
        return null
    }

    override fun getTitle(): String? {
        return data?.programName
    }

    override fun isAd(): Boolean {
        return false
    }

    override fun getSpecialImage(): String? {
        return null
    }

    override fun getTxtFocusIcon(): String? {
        return null
    }

    override fun getTxtFocusColor(): String? {
        return null
    }

    fun getCategoryData():CategoryData?{
        return data
    }

    fun getPage():Page?{
        return page
    }
}
