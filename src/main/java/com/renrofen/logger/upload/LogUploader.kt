package com.renrofen.logger.upload

import android.content.Context
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Uploads log files to a log server as a multipart form: the file and the app's identity.
 */
object LogUploader {
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }

    /** The app's identity sent with [uploadLogs] (flavor, channel id, app key, uuid); set by ULogger.init. */
    @JvmStatic
    var identity = arrayOf("", "", "", "")

    /** Lowest logcat priority (android.util.Log levels) that [uploadLogs] collects. */
    @JvmStatic
    var logLevel = android.util.Log.VERBOSE

    /** Posts [file] to [server]; runs on the calling thread. */
    @JvmStatic
    fun uploadFile(context: Context?, file: File, flavor: String?, channelId: String?, appKey: String?,
                   uuid: String?, server: String?, callback: UploadCallback?) {
        if (server.isNullOrEmpty() || !file.isFile) {
            callback?.onResult(false, "no server or file")
            return
        }
        try {
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("flavor", flavor ?: "")
                .addFormDataPart("channelId", channelId ?: "")
                .addFormDataPart("appKey", appKey ?: "")
                .addFormDataPart("uuid", uuid ?: "")
                .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("text/plain"), file))
                .build()
            client.newCall(Request.Builder().url(server).post(body).build()).execute().use {
                callback?.onResult(it.isSuccessful, it.body()?.string() ?: "")
            }
        } catch (e: Exception) {
            callback?.onResult(false, e.toString())
        }
    }

    /** Collects this process's log into a file and posts it to [server], on a background thread. */
    @JvmStatic
    fun uploadLogs(context: Context, server: String?, callback: UploadCallback?) {
        Thread({ synchronized(LogUploader) {
            val file = File(context.cacheDir, "upload_log.txt")
            try {
                val level = "VVDIWEF"[logLevel.coerceIn(2, 7) - 1]
                val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "*:$level"))
                process.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
            } catch (e: Exception) {
                file.writeText("log collection failed: $e\n")
            }
            val (flavor, channelId, appKey, uuid) = identity
            uploadFile(context, file, flavor, channelId, appKey, uuid, server, callback)
        } }, "log_upload").start()
    }
}
