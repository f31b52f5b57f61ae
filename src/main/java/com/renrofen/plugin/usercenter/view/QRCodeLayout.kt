package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.renrofen.plugin.usercenter.util.QrCodeUtil

/**
 * Shows a QR code for a URL, drawn to fill the layout.
 */
class QRCodeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val image = ImageView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    var qrUrl: String? = null
        private set

    /** Draws the code for the URL; an empty URL clears it. */
    fun setQRUrl(url: String?) {
        qrUrl = url
        if (url.isNullOrEmpty()) {
            image.setImageDrawable(null)
            return
        }
        val size = maxOf(width, height, layoutParams?.width ?: 0, 200)
        image.setImageBitmap(QrCodeUtil.createQrBitmap(url, size, size))
    }
}
