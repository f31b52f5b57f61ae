/*
 * Holds the user's partner memberships: an error code and a list of Details. Each Detail gives a
 * product, its end time and a vip flag that defaults to false.
 */
package com.renrofen.cms.bean

/**
 * The user's memberships of partner products.
 */
class TxVipDetails {
    var errorCode: String? = null
    var response: List<Detail>? = null

    class Detail {
        var productName: String? = null
        var prdAlias: String? = null
        var endDatetime: String? = null
        var vip: Boolean = false
        var vipDaysTip: String? = null
    }
}
