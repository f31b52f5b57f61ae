/*
 * Leanback presenter base that doubles as a MatchItemHost by forwarding style, page and index
 * lookups to the wrapped host; focus events are dropped.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import androidx.leanback.widget.Presenter

import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page

import tv.newtv.cboxtv.cms.mainPage.PageConfig

abstract class BaseMatchPresenter(host: MatchItemHost) : Presenter(), MatchItemHost {

    private var host: MatchItemHost? = host

    override fun getMenuStyle(): PageConfig? = host?.getMenuStyle()

    override fun getPageData(): Page? = host?.getPageData()

    override fun onItemGetFocus(data: MatchBean.Match) {
    }

    override fun getDataIndex(data: Any?): Int {
        // Falls back to index 0 when the host is null.
        return host?.getDataIndex(data)  ?:0
    }
}
