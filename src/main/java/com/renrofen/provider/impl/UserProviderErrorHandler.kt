/*
 * Serves as the coroutine exception handler for UserProvider work, registered under whatever
 * context key the caller supplies. On an uncaught exception it logs it, cancels provider.job and
 * then sets job to null.
 */
package com.renrofen.provider.impl

import com.renrofen.core.log.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Logs a failed request and cancels the provider's running job.
 */
class UserProviderErrorHandler(key: CoroutineContext.Key<*>, private val provider: UserProvider) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.error("UserProvider","request error=${exception.stackTrace}", exception)
        provider.job?.cancel()
        provider.job = null
    }
}
