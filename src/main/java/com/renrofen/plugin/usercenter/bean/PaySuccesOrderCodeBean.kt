package com.renrofen.plugin.usercenter.bean

/** The gift code of a paid order (PAY cmgm/paid/card/swap). */
class PaySuccesOrderCodeBean {
    var errorCode: Int = 0
    var response: Response? = null

    class Response {
        var title: String? = null
        var cdNo: String? = null
        var cdKey: String? = null
        var content: String? = null
        var url: String? = null
    }
}
