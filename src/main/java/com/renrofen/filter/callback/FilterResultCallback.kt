/*
 * The single receiver of FilterController.onFilters results, including null ones, with the request
 * flag passed through.
 */
package com.renrofen.filter.callback

import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult

interface FilterResultCallback {
    fun onFilterResult(datas: ModelResult<List<FilterV3>>?, isRequest: Boolean)
}
