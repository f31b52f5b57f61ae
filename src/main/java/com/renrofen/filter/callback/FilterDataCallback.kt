/*
 * FilterController stores one such callback and returns it from getFilterDataCallback, without
 * calling it itself.
 */
package com.renrofen.filter.callback

import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult

interface FilterDataCallback {
    fun onFilterDataLoaded(datas: ModelResult<List<FilterV3>>?, isRequest: Boolean)

    fun hasData(): Boolean
}
