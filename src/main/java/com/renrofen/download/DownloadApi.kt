package com.renrofen.download

/** The download contract the host gives the libraries (DefaultDownloadManager is the app's one). */
object DownloadApi {

    /** Told once the file is fully saved, with the path it was saved to. */
    fun interface DownloadCallback {
        fun onCompleted(path: String)
    }

    interface DownloadManager2 {
        fun download(url: String, savePath: String, listener: DownloadCallback)
    }
}
