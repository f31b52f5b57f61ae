/*
 * Adapts a SensorAutoData.DataBean to ITransferTarget. Grade, recent message, subtitle, title and
 * the poster are read from the bean. The poster depends on the page layout, and the other getters
 * return constant empty strings, null or false. getSensorData and getPage return the constructor
 * values unchanged so callers can reach the raw bean and page.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.target

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorAutoData
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget

class SensorAutoTarget(private val page: Page?,
                       private val data: SensorAutoData.DataBean?) : ITransferTarget {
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
     * When page.layoutCode equals "layout_004" the hImage field is returned, otherwise vImage; a
     * null page cannot match, so it always takes the vImage branch.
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

    fun getSensorData(): SensorAutoData.DataBean? {
        return data
    }

    fun getPage(): Page? {
        return page
    }
}
