/*
 * Downloads a URL to a local path with the FileDownloader library and reports back through
 * DownloadCallback. download sets up the library with the context on every call, then starts a
 * task. The task's listener adapter forwards only completion, passing the save path rather than
 * the task. DownloadListenerBase gives the other listener callbacks empty bodies, so progress,
 * pauses, warnings and errors do not reach the callback.
 */
package com.renrofen

import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.renrofen.download.DownloadApi.DownloadCallback
import com.renrofen.download.DownloadApi.DownloadManager2

class DefaultDownloadManager(val context: Context) : DownloadManager2 {
    override fun download(url: String, savePath: String, listener: DownloadCallback) {
        FileDownloader.setup(context)
        FileDownloader.getImpl().create(url).setPath(savePath).setListener(
                DownloadListenerAdapter(listener, savePath)).start()
    }


    class DownloadListenerAdapter(private val listener: DownloadCallback, private val savePath: String) : DownloadListenerBase() {
        override fun completed(task: BaseDownloadTask?) {
            listener.onCompleted(savePath)
        }
    }

    /**
     * Empty defaults for the FileDownloadListener callbacks.
     */
    abstract class DownloadListenerBase : FileDownloadListener() {
        override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
        override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        }

        override fun error(task: BaseDownloadTask?, e: Throwable?) {}
        override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
        override fun warn(task: BaseDownloadTask?) {}
    }
}
