package com.renrofen.logger

import android.content.Context
import com.renrofen.logger.upload.LogUploader
import com.renrofen.logger.upload.UploadCallback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A user's problem report: posts the feedback form (user, app and device) to the feedback URL and
 * the app's log to the log server. The callback gets the feedback server's answer.
 */
class TvLogUtil private constructor(private val builder: Builder) {
    /** Drops the context the uploader holds (the page is going away); later uploads send no log. */
    fun releaseContext() {
        builder.context = null
    }

    /** [withLog] also uploads the app's log to the base URL. */
    fun collectLog(withLog: Boolean, callback: UploadCallback?) {
        val ctx = builder.context
        Thread({
            if (withLog && ctx != null && builder.baseUrl.isNotEmpty()) {
                LogUploader.uploadLogs(ctx, builder.baseUrl, null)
            }
            try {
                val form = FormBody.Builder()
                    .add("user", builder.user ?: "")
                    .add("flavor", builder.flavor ?: "")
                    .add("appKey", builder.appKey ?: "")
                    .add("channelId", builder.channelId ?: "")
                    .add("deviceId", builder.deviceId)
                    .build()
                OkHttpClient().newCall(Request.Builder().url(builder.url).post(form).build()).execute().use {
                    callback?.onResult(it.isSuccessful, it.body()?.string() ?: "")
                }
            } catch (e: Exception) {
                callback?.onResult(false, e.toString())
            }
        }, "feedback").start()
    }

    class Builder(
        internal var context: Context?,
        internal val url: String,
        internal val user: String?,
        internal val flavor: String?,
        internal val appKey: String?,
        internal val channelId: String?
    ) {
        internal var deviceId = ""
        internal var baseUrl = ""

        fun setDeviceId(id: String?) = apply { deviceId = id ?: "" }
        fun setBaseUrl(url: String?) = apply { baseUrl = url ?: "" }
        fun build() = TvLogUtil(this)
    }
}
