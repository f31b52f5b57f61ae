/*
 * Callback that receives a produced bitmap, which may be null.
 */
package com.renrofen.plugin.usercenter.v2

import android.graphics.Bitmap

interface BitmapCallback {
    fun onResult(bitmap: Bitmap?)
}
