package com.renrofen.cboxtv.plugin.search.listener

/**
 * A category tab gained focus; id is its position.
 */
interface SearchFocusChange {
    fun onSearchFocusChange(id: Int)
}
