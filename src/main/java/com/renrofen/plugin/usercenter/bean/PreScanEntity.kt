package com.renrofen.plugin.usercenter.bean

/** A placed order with its pay code (PAY preOrder). */
class PreScanEntity {
    var errorCode: Int = 0
    var errorMessage: String? = null
    var response: Response = Response()

    class Response {
        var orderNumber: String? = null
        var qrCodeUrl: String? = null
        var payInfo: String? = null
    }
}
