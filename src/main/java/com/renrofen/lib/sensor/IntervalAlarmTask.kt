package com.renrofen.lib.sensor

import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Calls its listener every [setTimeDelay] seconds on the main thread until destroyed.
 */
class IntervalAlarmTask(private val context: Context) {
    interface OnTaskTimeOver {
        fun onTaskTimeOver(context: Context?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var delaySeconds = 0L
    private var listener: OnTaskTimeOver? = null
    private val tick = object : Runnable {
        override fun run() {
            listener?.onTaskTimeOver(context)
            handler.postDelayed(this, delaySeconds * 1000)
        }
    }

    fun setTimeDelay(seconds: Long) = apply { delaySeconds = seconds }

    fun setTaskTimeOver(listener: OnTaskTimeOver) = apply { this.listener = listener }

    fun start() {
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, delaySeconds * 1000)
    }

    fun destroy() {
        handler.removeCallbacks(tick)
        listener = null
    }
}

/** Runs [block] after [initialDelay] seconds and then every [period] seconds while [scope] lives. */
internal fun launchIntervalAsync(scope: CoroutineScope, initialDelay: Long, period: Long, block: suspend () -> Unit): Job =
    scope.launch {
        delay(initialDelay * 1000)
        while (isActive) {
            delay(period * 1000)
            block()
        }
    }

/** The activity a context stands for, unwrapping context wrappers; other contexts as given. */
internal fun activity(context: Context?): Context? {
    var c = context
    while (c is android.content.ContextWrapper && c !is android.app.Activity) {
        val base = c.baseContext ?: break
        if (base === c) break
        c = base
    }
    return if (c is android.app.Activity) c else context
}
