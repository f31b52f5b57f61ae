/*
 * A coroutine exception handler, registered under the key given at construction, that holds the
 * login poll's Timer. An uncaught exception cancels the timer and is logged under the LoginUtil
 * tag.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import com.renrofen.core.log.Logger
import java.util.Timer
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** A failed login step stops the login poll and is logged. */
internal class SplashExceptionHandler(key: CoroutineContext.Key<*>, private val context: Context, private val timer: Timer) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Cancelling before logging stops the poll first. A cancelled Timer runs no further tasks
        // and accepts no new ones.
        timer.cancel()
        Logger.e("LoginUtil", "login poll failed: $exception")
    }
}
