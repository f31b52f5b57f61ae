/*
 * Adapts a Program to ITransferTarget by passing its fields straight through. It is the only
 * target among these whose ad position and ad flag depend on the data and whose focus icon and
 * colour are read from the bean.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.target

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget

class ProgramTarget(private val page: Page?,
                    private val data: Program?) : ITransferTarget {
    override fun getAdPosition(): String {
        // The template joins blockId and cellCode with an underscore, so blockId "12" and cellCode
        // "3" give "12_3". A null page or value is written as the text "null", so a null page with
        // cellCode "3" gives "null_3".
        return "${page?.blockId}_${data?.cellCode}"
    }
    override fun getData(): Any? {
        return data
    }

    override fun getGrade(): String? {
        return data?.grade
    }

    override fun getPoster(): String? {
        return data?.img
    }

    override fun getRecentMsg(): String? {
        return data?.recentMsg
    }

    override fun getReleaseMsg(): String? {
        return data?.releaseMsg
    }

    override fun getSpecialParam(): String? {
        return data?.specialParam
    }

    override fun getSubTitle(): String? {
        return data?.subTitle
    }

    override fun getTitle(): String? {
        return data?.title
    }

    override fun isAd(): Boolean {
        // True only when Program.isAd() returns 1; a null Program makes the left side null, which
        // never equals 1, so the result is false.
        return data?.isAd() == 1
    }

    override fun getSpecialImage(): String? {
        return data?.image1
    }

    override fun getTxtFocusIcon(): String? {
        return data?.txtFocusIcon
    }

    override fun getTxtFocusColor(): String? {
        return data?.txtFocusColor
    }

    fun getProgram():Program?{
        return data
    }

    fun getPage():Page?{
        return page
    }
}
