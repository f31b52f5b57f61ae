package com.renrofen.plugin.usercenter.v2.data

/**
 * PAY rights/v2/custom/vipOrPoint: errorCode "0" is success; response lists the user's rights to
 * the asked title's products.
 */
class VipOrPointEntity {
    var errorCode: String? = null
    var errorMessage: String? = null
    var response: List<Right>? = null

    class Right {
        var productId: String? = null
        var productName: String? = null
        var expireTime: String? = null
        var expireFlag: Boolean? = null
    }
}
