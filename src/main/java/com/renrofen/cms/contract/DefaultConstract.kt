package com.renrofen.cms.contract

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback

/**
 * Fetches the JSON at a full URL (a recommendation data URL) and hands it back with the caller's
 * parameters.
 */
class DefaultConstract {
    interface View {
        fun onResult(result: String, params: HashMap<*, *>?)
        fun onError(errorCode: String?, errorMessage: String?)
    }

    interface Presenter {
        fun request(url: String?, params: HashMap<*, *>?)
    }

    class DefaultPresenter(private val view: View?) : Presenter {
        override fun request(url: String?, params: HashMap<*, *>?) {
            CmsRequests.getJson(url, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    view?.onResult(result ?: "", params)
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    view?.onError(code, desc)
                }
            })
        }
    }
}
