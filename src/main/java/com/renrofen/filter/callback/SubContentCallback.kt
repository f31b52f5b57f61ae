/*
 * Receives sub-content results and clear requests passed on from FilterController's model
 * callbacks.
 */
package com.renrofen.filter.callback

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent

interface SubContentCallback {
    fun onSubContentLoaded(datas: ModelResult<List<SubContent>>?)

    fun onClearData()
}
