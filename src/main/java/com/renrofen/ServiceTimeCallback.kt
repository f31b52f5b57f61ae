/*
 * Handles the CMS clock reply by parsing it as Time JSON and passing the response to TimeUtil as
 * the server time. A null parse result or any statusCode other than "1" leaves the time unchanged,
 * and errors are only logged.
 */
package com.renrofen

import com.renrofen.core.log.Logger
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Time
import com.google.gson.reflect.TypeToken
import com.renrofen.util.JsonUtils

class ServiceTimeCallback : CmsResultCallback{
    override fun onCmsResult(result: String?, reqId: Long) {
        Logger.i(AppContext.TAG, "syncServiceTime $result")
        val time = JsonUtils.fromJsonType<Time>(result, object : TypeToken<Time>() {

        }.type)

        if (time != null) {
            if ("1" == time.statusCode) {
                TimeUtil.getInstance().setServiceTime(time.response)
            }
        }
    }

    override fun onCmsError(id: Long, code: String?, error: String?) {
        Logger.i(AppContext.TAG, "syncServiceTime onCmsError $id $code $error")
    }
}
