/*
 * Callback that receives a loaded drawable along with its path and region position.
 */
package tv.newtv.cboxtv

import android.graphics.drawable.Drawable

interface ImageCallback {
    fun onImageLoaded(regionPosition: Long, path: String?, drawable: Drawable?)
}
