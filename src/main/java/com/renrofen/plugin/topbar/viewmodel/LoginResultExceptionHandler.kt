/*
 * Turns a failure in the login-result poll into a callback. The exception is always logged; only
 * for an HTTP error is its error body parsed as a TencentAccessInfo and passed to the caller, so
 * the caller can read the server's reply from a failed request.
 */
package com.renrofen.plugin.topbar.viewmodel

import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import com.renrofen.util.JsonUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import retrofit2.HttpException

class LoginResultExceptionHandler(
        key: CoroutineContext.Key<*>,
        private val callBack: (TencentAccessInfo?) -> Unit)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext,
                                 exception: Throwable) {
        Logger.e("TopBarLoginModel", "getLoginResult  exception= $exception")

        try {
            // Any other exception type is logged only, and the callback is not invoked for it.
            if (exception is HttpException) {
                val error = exception.response()?.errorBody()?.string()
                val infoError = JsonUtils.fromJson(error, TencentAccessInfo::class.java)
                callBack.invoke(infoError)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("TopBarLoginModel", "getLoginResult run: CoroutineExceptionHandler Exception= $e")
        }
    }

}
