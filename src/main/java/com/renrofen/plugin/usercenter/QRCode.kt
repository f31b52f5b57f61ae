/*
 * Pair of QR code image URLs, one wxa and one app.
 */
package com.renrofen.plugin.usercenter

import androidx.annotation.Keep

@Keep
data class QRCode(
        var wxa_qrcode_url: String?,
        var app_qrcode_url: String?
)
