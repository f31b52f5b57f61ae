package com.renrofen.plugin.usercenter.v2.Pay

/** The single-title product and its prices (PRODUCT products/v2.1/single). */
class PointPriceEntity {
    var errorCode: Int = 0
    var errorMessage: String? = null
    var response: Response = Response()

    class Response {
        var id: String? = null
        var name: String? = null
        var recordNo: String? = null
        var prices: List<PricesEntity> = emptyList()
    }
}
