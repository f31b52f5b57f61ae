package com.renrofen.logger

import android.app.Application
import com.renrofen.logger.upload.LogUploader
import com.renrofen.logger.upload.UploadCallback

/**
 * The log-upload SDK: set up once at start, then asked to upload the app's log to a server.
 */
object ULogger {
    private var app: Application? = null

    @JvmStatic
    fun init(application: Application, flavor: String?, channelId: String?, appKey: String?, uuid: String?, deviceId: String?) {
        app = application
        LogUploader.identity = arrayOf(flavor ?: "", channelId ?: "", appKey ?: "", uuid ?: "")
    }

    /** The lowest android.util.Log priority an upload collects. */
    @JvmStatic
    fun setLogLevel(level: Int) {
        LogUploader.logLevel = level
    }

    @JvmStatic
    fun uploadLogs(server: String?, callback: UploadCallback?) {
        val context = app
        if (context == null) {
            callback?.onResult(false, "ULogger not initialised")
            return
        }
        LogUploader.uploadLogs(context, server, callback)
    }
}
