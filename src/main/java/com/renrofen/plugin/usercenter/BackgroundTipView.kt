package com.renrofen.plugin.usercenter

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The delete tip laid over a list: it dims the page, keeps a snapshot of the chosen record where the
 * record sits on screen, and holds the delete buttons of its layout.
 */
class BackgroundTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    private var snapshot: ImageView? = null
    private var bitmap: Bitmap? = null

    /** Shows the record's snapshot at its screen position (x, y). */
    fun setVisibleRect(bitmap: Bitmap?, location: IntArray) {
        release()
        this.bitmap = bitmap
        val view = ImageView(context).apply { setImageBitmap(bitmap) }
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.leftMargin = location.getOrElse(0) { 0 }
        params.topMargin = location.getOrElse(1) { 0 }
        addView(view, 0, params)
        snapshot = view
    }

    /** Drops the snapshot. */
    fun release() {
        snapshot?.let { removeView(it) }
        snapshot = null
        bitmap?.recycle()
        bitmap = null
    }
}
