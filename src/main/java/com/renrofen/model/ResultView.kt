/*
 * Callbacks through which a search model reports loading, errors, results, parameter changes and
 * completion to its view.
 */
package com.renrofen.model

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent

interface ResultView {

    fun showLoading()

    fun onError(code: String?, message: String?)

    fun onContents(data: ModelResult<List<SubContent>>?)

    /**
     * 当参数有所变化时会被回调
     */
    fun onParamChanged(key: String?, value: String?)

    /**
     * 搜索请求结束（成功或异常）后回调
     */
    fun onComplete()

    /**
     * SearchModel calls this before it starts searches and when parameters are cleared.
     */
    fun onClearData()
}
