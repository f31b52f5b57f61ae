/*
 * Builds a size-by-size QR bitmap from the first execute argument on a background thread, then
 * hands it to the callback on the main thread.
 */
package com.renrofen.plugin.usercenter.v2

import android.graphics.Bitmap
import android.os.AsyncTask
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import java.lang.ref.WeakReference

class QrCodeTask(private var size: Int, callback: BitmapCallback) : AsyncTask<String, Void, Bitmap>() {

    private var callbackRef: WeakReference<BitmapCallback>? = WeakReference(callback)

    override fun doInBackground(vararg params: String): Bitmap {
        val url = params[0]
        return QrCodeUtil.createQrBitmap(url, size, size)
    }

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        // Nothing is delivered if the bitmap is null or the weakly held callback has already been
        // collected.
        result?.let { callbackRef?.get()?.onResult(it) }
        callbackRef = null
    }
}
