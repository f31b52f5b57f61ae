package com.renrofen.cboxtv.plugin.search

import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program

/**
 * The search page as SearchPresenter sees it.
 */
interface ISearchView {
    fun isActivityDestroy(): Boolean

    fun showRecommendContentView(menuStyle: Int, program: Program, page: Page)

    fun hideRecommendContentView()
}
