/*
 * Activates and authenticates the device through one presenter. active() reads the cached uuid and
 * takes one of two paths. activate chains into auth on success, so a first start makes two
 * requests in order. Both requests go through send, which parses the answer and routes it either
 * to a success lambda or to view.failed. The presenter keeps only the latest Executor, which
 * destroy cancels.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cache.CacheManager
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.Request
import com.renrofen.cms.bean.ActivateBean
import com.renrofen.cms.bean.AuthBean
import com.renrofen.cms.service.IActiveAuthRetro
import com.renrofen.libs.Constant
import com.renrofen.util.DeviceUtil
import org.json.JSONObject

/**
 * Device activation and authentication against the ACTIVATE host: a device without a uuid is
 * activated first (the answer gives the uuid), then authenticated. An answer is accepted only
 * with statusCode "1"; anything else fails with type 1 (activation) or 2 (authentication).
 */
class ActiveAuthContract {
    interface View : ICmsView {
        fun activeResult()
        fun authResult()
        fun failed(type: Int, code: String, message: String)
    }

    class ActiveAuthPresenter(private val context: Context, private val view: View?) : IPresenter {
        /**
         * Only the latest request is kept. When activation chains into auth, this field is
         * replaced, so destroy then cancels only the auth call.
         */
        private var executor: Executor? = null

        override fun destroy() {
            executor?.cancel()
        }

        fun active() {
            // If no MAC address is found, an empty string is sent, and the request still goes out.
            val mac = DeviceUtil.getMacAddress(context) ?: ""
            val uuid = CacheManager.getConfig().getString(Constant.UUID_KEY, "")
            if (uuid.isEmpty()) activate(mac) else auth(mac, uuid)
        }

        private fun activate(mac: String) {
            val bean = ActivateBean(mac, CmsLibary.getAppKey(), CmsLibary.getChannelId(), timestamp())
            send(1, Request.create(IActiveAuthRetro::class.java).activate(bean)) { response ->
                val uuid = response?.optString("uuid").orEmpty()
                // The uuid is saved in memory and in the cache before auth runs, so a later
                // active() takes the auth path directly.
                Constant.UUID = uuid
                CacheManager.getConfig().put(Constant.UUID_KEY, uuid)
                view?.activeResult()
                auth(mac, uuid)
            }
        }

        private fun auth(mac: String, uuid: String) {
            val bean = AuthBean(mac, CmsLibary.getAppKey(), CmsLibary.getChannelId(), uuid, timestamp())
            send(2, Request.create(IActiveAuthRetro::class.java).auth(bean)) { view?.authResult() }
        }

        private fun send(type: Int, request: io.reactivex.Observable<okhttp3.ResponseBody>, onSuccess: (JSONObject?) -> Unit) {
            executor = Executor(request, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    // Unparsable or null text gives a null json, so code becomes "" and the view
                    // gets failed(type, "", "").
                    val json = try {
                        JSONObject(result ?: "")
                    } catch (e: Exception) {
                        null
                    }
                    val code = json?.optString("statusCode").orEmpty()
                    if (code == "1") {
                        // The success lambda gets the response object, which is null when the
                        // answer has none.
                        onSuccess(json?.optJSONObject("response"))
                    } else {
                        view?.failed(type, code, json?.optString("message").orEmpty())
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    // Transport errors reach the view with the same type number, and a null code
                    // or description becomes an empty string.
                    view?.failed(type, code ?: "", desc ?: "")
                }
            }).execute()
        }

        /**
         * Converts milliseconds to whole seconds by integer division, so 12345678 ms becomes
         * "12345".
         */
        private fun timestamp() = (System.currentTimeMillis() / 1000).toString()
    }
}
