/*
 * Coroutine exception handler for the QR request: it logs the failure and reports it to the caller
 * as a null login entity.
 */
package com.renrofen.plugin.topbar.viewmodel

import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.core.log.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class LoginQrExceptionHandler(
        key: CoroutineContext.Key<*>,
        private val callBack: (LoginEntity?) -> Unit)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext,
                                 exception: Throwable) {
        Logger.e("TopBarLoginModel", "getLoginQr  exception= $exception")
        // Null is the only failure signal the caller receives from this path.
        callBack.invoke(null)
    }

}
