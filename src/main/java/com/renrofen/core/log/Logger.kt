/*
 * Every logging method is a one-line alias that calls write. They differ only in priority and in
 * whether a tag and a throwable are given. The short and long names at each level (d, debug, log,
 * print; i, info; w, warn; e, error and the exception forms) write the same way. The upload
 * methods hand off to LogUploader, wrapping the Kotlin callback in an UploadCallback;
 * reportToServer does exactly what uploadLogs does.
 */
package com.renrofen.core.log

import android.content.Context
import android.util.Log
import com.renrofen.logger.upload.LogUploader
import com.renrofen.logger.upload.UploadCallback

/**
 * The app's one logger: every level writes to android.util.Log under the given tag
 * (or "Logger" when only a message is given).
 */
object Logger {
    /**
     * Used whenever tag is null, which includes every message-only overload.
     */
    private const val DEFAULT_TAG = "Logger"

    /**
     * priority is one of the android.util.Log level constants, passed straight to Log.println.
     */
    private fun write(priority: Int, tag: String?, msg: Any?, t: Throwable? = null) {
        // A null msg prints as "null". With a throwable, the stack trace follows on a new line, as
        // in "fail\n" plus the trace text.
        val text = if (t == null) msg.toString() else "$msg\n${Log.getStackTraceString(t)}"
        Log.println(priority, tag ?: DEFAULT_TAG, text)
    }

    /**
     * Verbose has only tagged forms; v and verbose are identical.
     */
    @JvmStatic fun v(tag: String?, msg: Any?) = write(Log.VERBOSE, tag, msg)
    @JvmStatic fun verbose(tag: String?, msg: Any?) = write(Log.VERBOSE, tag, msg)

    /**
     * d, debug, log and print all write at DEBUG; their one-argument forms log under DEFAULT_TAG.
     */
    @JvmStatic fun d(msg: Any?) = write(Log.DEBUG, null, msg)
    @JvmStatic fun d(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg)
    @JvmStatic fun d(tag: String?, msg: Any?, t: Throwable?) = write(Log.DEBUG, tag, msg, t)
    @JvmStatic fun debug(msg: Any?) = write(Log.DEBUG, null, msg)
    @JvmStatic fun debug(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg)
    @JvmStatic fun debug(tag: String?, msg: Any?, t: Throwable?) = write(Log.DEBUG, tag, msg, t)
    @JvmStatic fun log(msg: Any?) = write(Log.DEBUG, null, msg)
    @JvmStatic fun log(tag: String?, msg: Any?) = write(Log.DEBUG, tag, msg)
    @JvmStatic fun log(tag: String?, msg: Any?, t: Throwable?) = write(Log.DEBUG, tag, msg, t)
    @JvmStatic fun print(msg: Any?) = write(Log.DEBUG, null, msg)

    /**
     * i and info are identical INFO writes.
     */
    @JvmStatic fun i(msg: Any?) = write(Log.INFO, null, msg)
    @JvmStatic fun i(tag: String?, msg: Any?) = write(Log.INFO, tag, msg)
    @JvmStatic fun i(tag: String?, msg: Any?, t: Throwable?) = write(Log.INFO, tag, msg, t)
    @JvmStatic fun info(msg: Any?) = write(Log.INFO, null, msg)
    @JvmStatic fun info(tag: String?, msg: Any?) = write(Log.INFO, tag, msg)
    @JvmStatic fun info(tag: String?, msg: Any?, t: Throwable?) = write(Log.INFO, tag, msg, t)

    /**
     * Warnings always take a tag; w and warn are identical.
     */
    @JvmStatic fun w(tag: String?, msg: Any?) = write(Log.WARN, tag, msg)
    @JvmStatic fun w(tag: String?, msg: Any?, t: Throwable?) = write(Log.WARN, tag, msg, t)
    @JvmStatic fun warn(tag: String?, msg: Any?) = write(Log.WARN, tag, msg)
    @JvmStatic fun warn(tag: String?, msg: Any?, t: Throwable?) = write(Log.WARN, tag, msg, t)

    /**
     * e and error, plus exception, printException and logException with a tag, all write at ERROR.
     */
    @JvmStatic fun e(msg: Any?) = write(Log.ERROR, null, msg)
    @JvmStatic fun e(tag: String?, msg: Any?) = write(Log.ERROR, tag, msg)
    @JvmStatic fun e(tag: String?, msg: Any?, t: Throwable?) = write(Log.ERROR, tag, msg, t)
    @JvmStatic fun error(msg: Any?) = write(Log.ERROR, null, msg)
    @JvmStatic fun error(tag: String?, msg: Any?) = write(Log.ERROR, tag, msg)
    @JvmStatic fun error(tag: String?, msg: Any?, t: Throwable?) = write(Log.ERROR, tag, msg, t)
    @JvmStatic fun exception(tag: String?, msg: Any?, t: Throwable?) = write(Log.ERROR, tag, msg, t)
    @JvmStatic fun printException(tag: String?, msg: Any?, t: Throwable?) = write(Log.ERROR, tag, msg, t)
    /**
     * Writes the fixed message "exception" under DEFAULT_TAG, followed by t's stack trace.
     */
    @JvmStatic fun logException(t: Throwable?) = write(Log.ERROR, null, "exception", t)
    @JvmStatic fun logException(tag: String?, msg: Any?, t: Throwable?) = write(Log.ERROR, tag, msg, t)

    /** Uploads the app's log to the log server at [url]; [callback] gets success and the answer. */
    @JvmStatic fun uploadLogs(context: Context, url: String?, callback: (Boolean, String?) -> Unit) =
        LogUploader.uploadLogs(context, url, UploadCallback { ok, msg -> callback(ok, msg) })

    /** Reports the app's log to the bug-report server at [url]. */
    @JvmStatic fun reportToServer(context: Context, url: String?, callback: (Boolean, String?) -> Unit) =
        uploadLogs(context, url, callback)
}
