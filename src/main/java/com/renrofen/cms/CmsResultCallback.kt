/*
 * Asynchronous CMS request callback. Only onCmsResult must be implemented, and the default
 * onCmsError just logs.
 */
package com.renrofen.cms

import com.renrofen.core.log.Logger

/**
 * @desc CMS异步回调接口
 */
interface CmsResultCallback{
    fun onCmsResult(result:String?,reqId: Long)

    fun onCmsError(reqId: Long,code:String?,desc:String?){
        Logger.i("un supported operation")
    }
}
