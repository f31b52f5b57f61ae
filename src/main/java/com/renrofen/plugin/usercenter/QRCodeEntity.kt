/*
 * Server reply carrying QR code URLs, or an error code and description.
 */
package com.renrofen.plugin.usercenter

import androidx.annotation.Keep

@Keep
data class QRCodeEntity(
        val data: QRCode?,
        val error_code: String?,
        val error_description: String?
)
