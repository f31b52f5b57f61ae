package com.renrofen.plugin.usercenter.v2.Pay

/**
 * The cashier's products with their prices (PRODUCT sports/vip). statusCode "1" is success, with
 * message the server's text otherwise; errorCode/errorMessage carry the same answer as a number.
 */
class ProductPriceEntity {
    var statusCode: String? = null
    var message: String? = null
    var errorCode: Int = 0
    var errorMessage: String? = null
    var response: Response = Response()

    class Response {
        var expId: String? = null
        var products: List<ProductsEntity>? = null
    }
}
