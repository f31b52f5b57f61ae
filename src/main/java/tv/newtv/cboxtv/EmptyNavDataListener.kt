/*
 * Provides a NavDataListener whose every callback, reset included, does nothing, so callers can
 * pass it wherever a listener is required but no reaction is wanted.
 */
package tv.newtv.cboxtv

import com.renrofen.cms.bean.Nav

class EmptyNavDataListener : NavDataListener {
    override fun onSelectedTag(tag: String?) {

    }

    override fun onTagChecked(tag: String?, checked: Boolean) {
    }

    override fun onItemChanged(tag: String?, id: String?, content: String?) {

    }

    override fun onRouteChanged(tag: String?) {

    }

    override fun onNavListLoaded(navList: MutableList<Nav>?) {

    }

    override fun onSectionVisible(tag: String?, visible: Boolean) {

    }

    override fun reset() {

    }
}
