/*
 * Receives either a QR code URL object or a failure code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl

/**
 * <pre>
 *     desc   : 二维码视图，用于显示二维码。
 * </pre>
 */
public interface QrCodeView : IUserOfflineView {
    fun showQrCode(mzUrl: MZUrl)
    fun showQrCodeFail(code: String, msg: String)
}
