package com.renrofen.cboxtv.plugin.search.listener

import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment

/**
 * A result fragment finished a request; isGone is true when it has nothing to show.
 */
interface SearchResultDataInfo {
    fun updateFragmentList(fragment: AbstractBaseFragment, isGone: Boolean)
}
