/*
 * Adds filter callbacks to the result view: filter lists, a category, the selected filter index
 * and filter parameters.
 */
package com.renrofen.model

import com.renrofen.cms.bean.Category
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult

interface FilterView : ResultView {

    fun onFilters(data: ModelResult<List<FilterV3>>?, clear: Boolean)

    fun showCategory(data: Category?)

    fun setFilterIndex(index: Int)

    fun onFilterParam(key: String?, value: String?)

}
