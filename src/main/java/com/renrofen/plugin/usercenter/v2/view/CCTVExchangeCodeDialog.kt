package com.renrofen.plugin.usercenter.v2.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.plugin.usercenter.util.QrCodeUtil

/**
 * Shows the gift code of a paid order: its title, card number and key, the text, and a QR code of
 * the redeem URL. Tells the listener when it shows and when it closes.
 */
class CCTVExchangeCodeDialog(
    activity: Activity, title: String?, cdNo: String?, cdKey: String?, content: String?, url: String?,
    private val listener: IExchangeCodeDialogListener?
) : Dialog(activity) {

    init {
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.parseColor("#E6202020"))
            setPadding(60, 40, 60, 40)
        }
        listOf(title, "卡号：${cdNo ?: ""}", "卡密：${cdKey ?: ""}", content).forEach {
            root.addView(TextView(activity).apply { text = it; setTextColor(Color.WHITE); textSize = 22f })
        }
        if (!url.isNullOrEmpty()) {
            root.addView(ImageView(activity).apply { setImageBitmap(QrCodeUtil.createQrBitmap(url, 300, 300)) })
        }
        setContentView(root)
        setOnShowListener { listener?.show() }
        setOnDismissListener { listener?.dismiss() }
        show()
    }
}
