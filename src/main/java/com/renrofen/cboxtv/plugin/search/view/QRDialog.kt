/*
 * A full-screen dialog with a fixed layout that shows an image view supplied by the caller.
 * addQrImageView places the image in the layout's root frame with a fixed size and margins, shows
 * the dialog, and then stretches its window to fill the parent. dismiss removes that same image
 * from the frame, so the view has no parent and can be added again later.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.annotation.SuppressLint
import android.app.ActionBar
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import tv.newtv.plugin.mainpage.R

class QRDialog(private val mContext: Context) : Dialog(mContext, R.style.qr_dialog) {
    /**
     * Holds the last image passed in; it is still kept after dismiss.
     */
    var mQrImg: ImageView? = null
    init {
        setCustomDialog()
    }

    @SuppressLint("InflateParams")
    private fun setCustomDialog() {
        val mView = LayoutInflater.from(mContext).inflate(R.layout.layout_login_qr_code, null)
        super.setContentView(mView)
    }

    fun addQrImageView(qrImg: ImageView) {
        mQrImg = qrImg
        val qrRoot = this.window?.findViewById<FrameLayout>(R.id.layout_login_full_screen_qr_root)
        val iconSize = mContext.resources.getDimension(R.dimen.width_607px).toInt()
        val iconParams = FrameLayout.LayoutParams(iconSize, iconSize)
        // Start and end margins exist only from API 17, so the plain left and right margins below
        // are set as well for older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            iconParams.marginStart = mContext.resources.getDimension(R.dimen.width_37px).toInt()
            iconParams.marginEnd = mContext.resources.getDimension(R.dimen.width_32px).toInt()
        }
        iconParams.leftMargin = mContext.resources.getDimension(R.dimen.width_37px).toInt()
        iconParams.topMargin = mContext.resources.getDimension(R.dimen.width_37px).toInt()
        iconParams.rightMargin = mContext.resources.getDimension(R.dimen.width_32px).toInt()
        qrRoot?.addView(qrImg, iconParams)

        show()
        // The window is sized after show(), so the dialog fills the screen.
        this.window?.setLayout(
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.MATCH_PARENT
        )

    }

    fun getQrImageView(): ImageView?{
        return mQrImg
    }

    override fun dismiss() {
        super.dismiss()
        val qrRoot = this.window?.findViewById<FrameLayout>(R.id.layout_login_full_screen_qr_root)
        qrRoot?.removeView(mQrImg)
    }
}
