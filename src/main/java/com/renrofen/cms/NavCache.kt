/*
 * Fetches the navigation data through CmsRequests.getNav and saves the raw result string in a file
 * named "navigation" with CacheUtil. Errors are only logged, and nothing is written in that case.
 */
package com.renrofen.cms

import com.renrofen.cms.utils.CacheUtil
import com.renrofen.core.log.Logger
import kotlin.jvm.JvmStatic

object NavCache {

    const val TAG = "NavCache"
    @JvmStatic
    fun start() {
        CmsRequests.getNav(object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                Logger.error(TAG, "get navigation error,code=$code desc=$desc")

            }

            override fun onCmsResult(result: String?, reqId: Long) {
                CacheUtil.saveFile(CmsLibary.getContext(), "navigation", result)
            }
        })
    }
}
