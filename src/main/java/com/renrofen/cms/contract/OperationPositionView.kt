package com.renrofen.cms.contract

import com.renrofen.cms.bean.Page

/**
 * Shows the operation-position (ad) pages of a content.
 */
interface OperationPositionView {
    fun onPageDataResult(pageData: List<@JvmSuppressWildcards Page>?)
}
