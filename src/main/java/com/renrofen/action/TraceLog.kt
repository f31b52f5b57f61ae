package com.renrofen.action

import com.renrofen.core.log.Logger

/**
 * Start-up milestones, logged with the time since the process started.
 */
object TraceLog {
    private val start = System.currentTimeMillis()

    @JvmStatic
    fun log(step: String) {
        Logger.i("TraceLog", "$step (+${System.currentTimeMillis() - start} ms)")
    }
}
