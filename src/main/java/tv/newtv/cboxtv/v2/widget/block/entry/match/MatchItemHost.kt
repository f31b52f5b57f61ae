/*
 * Lets a match item ask its host for a data index, page data and menu style, and report when the
 * item gains focus.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page

import tv.newtv.cboxtv.cms.mainPage.PageConfig

interface MatchItemHost {

    fun getDataIndex(data: Any?): Int

    fun onItemGetFocus(data: MatchBean.Match)

    fun getPageData(): Page?

    fun getMenuStyle(): PageConfig?

}
