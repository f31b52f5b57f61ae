package com.renrofen.plugin.usercenter.v2.Pay

/** The two ways to unlock a title: the VIP product and the single-title price (PRODUCT vip/point). */
class VipPointPriceEntity {
    var errorCode: Int = 0
    var errorMessage: String? = null
    val response: Response = Response()

    class Response {
        val vipVo: ProductsEntity? = null
        var pointVo: PointVo = PointVo()
    }

    class PointVo {
        var id: String? = null
        var name: String? = null
        var prdType: Int? = null
        var price: PricesEntity = PricesEntity()
    }
}
