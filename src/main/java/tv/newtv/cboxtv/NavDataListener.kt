/*
 * Declares callbacks for navigation tag selection and checking, item and route changes, loaded nav
 * lists, section visibility, and a reset.
 */
package tv.newtv.cboxtv

import com.renrofen.cms.bean.Nav

interface NavDataListener {

    fun onSelectedTag(tag: String?)

    fun onTagChecked(tag: String?, checked: Boolean)

    fun onItemChanged(tag: String?, id: String?, content: String?)

    fun onRouteChanged(type: String?)

    fun onNavListLoaded(navList: MutableList<Nav>?)

    fun onSectionVisible(navType: String?, visible: Boolean)

    fun reset()
}
