package com.renrofen.gradle

import com.renrofen.core.log.Logger

/** Debug lines that show only while [LogSwitch.enableLog] is on. */
object DebugLog {
    @JvmStatic
    fun log(tag: String?, msg: String?) {
        if (LogSwitch.enableLog) Logger.d(tag, msg)
    }
}
