package com.renrofen.cms

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Refreshes the boot guide periodically: every delay minutes (REFRESH_CONFIG_TIME, 60 when unset)
 * the listener is told, on the main thread, until stop.
 */
class BootGuideAlarmTask(private val context: Context?) {
    interface OnTaskTimeOver {
        fun onTaskTimeOver(context: Context?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var delayMillis = DEFAULT_DELAY_MINUTES * 60_000L
    private var listener: OnTaskTimeOver? = null
    private val task = object : Runnable {
        override fun run() {
            listener?.onTaskTimeOver(context)
            handler.postDelayed(this, delayMillis)
        }
    }

    fun setTimeDelay(minutes: Long?): BootGuideAlarmTask {
        if (minutes != null && minutes > 0) {
            delayMillis = minutes * 60_000L
        }
        return this
    }

    fun setTaskTimeOver(listener: OnTaskTimeOver?): BootGuideAlarmTask {
        this.listener = listener
        return this
    }

    fun start() {
        handler.removeCallbacks(task)
        handler.postDelayed(task, delayMillis)
    }

    fun stop() {
        handler.removeCallbacks(task)
    }


    companion object {
        private const val DEFAULT_DELAY_MINUTES = 60L
    }
}
