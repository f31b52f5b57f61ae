package com.renrofen.cboxtv.plugin.search.listener

import com.renrofen.cms.bean.SubContent

/**
 * Lets the result list hand focus back to the category tabs.
 */
interface RecyclerFocus {
    /** A result was clicked; a "personMore" entry asks for the person tab. */
    fun setPersonIndex(position: Int, subContent: SubContent)

    fun setRecyclerFocus()
}
