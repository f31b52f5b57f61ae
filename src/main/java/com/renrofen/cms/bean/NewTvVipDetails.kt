/*
 * Holds a membership answer: an error code plus one Detail per product, each with its name, alias,
 * expiry time, expiry flag and days tip.
 */
package com.renrofen.cms.bean

/**
 * The user's memberships of this app's own products.
 */
class NewTvVipDetails {
    var errorCode: String? = null
    var response: List<Detail>? = null

    class Detail {
        var productId: String? = null
        var productName: String? = null
        var prdAlias: String? = null
        var expireTime: String? = null
        var expireFlag: Boolean = false
        var vipDaysTip: String? = null
    }
}
