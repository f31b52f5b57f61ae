/*
 * Coroutine exception handler for the timed QR refresh: it logs the failure and hands the caller a
 * null login entity.
 */
package com.renrofen.plugin.topbar.viewmodel

import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.core.log.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RefreshExceptionHandler(
        key: CoroutineContext.Key<*>,
        private val callBack: (LoginEntity?) -> Unit)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext,
                                 exception: Throwable) {
        Logger.e("TopBarLoginModel", "refreshLoginOrCode  exception= $exception")
        // After this failure the refresh coroutine has ended, so no further code is requested
        // until getLoginQr is called again.
        callBack.invoke(null)
    }

}
