/*
 * Maps a nullable page and AutoThemeSuggest.DataBean onto ITransferTarget. Only grade, title,
 * recent message and poster come from the bean, and the page's layout code decides which image is
 * the poster. The remaining getters return constant empty strings, null or false. getDataBean and
 * getPage expose the raw constructor values to callers that need more than the interface gives.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass.target

import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget

class AutoThemeSuggestTarget(private val page: Page?,
                             private val data: AutoThemeSuggest.DataBean?) : ITransferTarget {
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
     * The string "layout_004" selects hImage; any other layoutCode, or a null page whose safe call
     * gives null, falls to vImage.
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

    fun getDataBean():AutoThemeSuggest.DataBean?{
        return data
    }

    fun getPage():Page?{
        return page
    }
}
