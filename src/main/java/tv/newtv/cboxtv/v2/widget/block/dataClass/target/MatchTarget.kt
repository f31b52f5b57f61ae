/*
 * Adapts a MatchBean.Match to ITransferTarget. Title, subtitle and the hImage poster come from the
 * match itself. Grade, recent message, release message and special parameter come from its nested
 * program.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.target

import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget

class MatchTarget(private val page: Page?,
                  private val data: MatchBean.Match?) : ITransferTarget {
    override fun getAdPosition(): String {
        return ""
    }
    override fun getData(): Any? {
        return data
    }

    /**
     * A null match or a null program ends the safe-call chain with null rather than throwing.
     */
    override fun getGrade(): String? {
        return data?.program?.grade
    }

    override fun getPoster(): String? {
        return data?.hImage
    }

    override fun getRecentMsg(): String? {
        return data?.program?.recentMsg
    }

    override fun getReleaseMsg(): String? {
        return data?.program?.releaseMsg
    }

    /**
     * The Elvis operator keeps the non-null String return type: a null match, program or
     * specialParam yields "".
     */
    override fun getSpecialParam(): String {
        return data?.program?.specialParam?:""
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

    fun getMatch():MatchBean.Match?{
        return data
    }

    fun getPage():Page?{
        return page
    }
}
