package com.renrofen.plugin.usercenter.v2.Pay

/** The cashier's products with their prices (PRODUCT sports/vip). */
class ProductPriceEntity {
    var errorCode: Int = 0
    var errorMessage: String? = null
    var response: Response = Response()

    class Response {
        var expId: String? = null
        var products: List<ProductsEntity>? = null
    }
}
