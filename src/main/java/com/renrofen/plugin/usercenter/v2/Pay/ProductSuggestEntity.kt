package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

/**
 * @property tabName String? tab 页名称
 * @property firstLine String? 第一行显示
 * @property secLine String?  第二行显示
 * @property qrCodeLink String?    二维码链接
 */
@Keep
data class ProductSuggestEntity(
        val tabName: String?,
        val firstLine: String?,
        val secLine: String?,
        val qrCodeLink: String?
)
