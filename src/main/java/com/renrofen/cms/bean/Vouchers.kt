/*
 * Holds the user's unused coupons. Because the list elements are untyped, callers can only use the
 * list's size or nullness without casts.
 */
package com.renrofen.cms.bean

/**
 * The user's unused coupons.
 */
class Vouchers {
    var errorCode: String? = null
    var response: Response? = null

    class Response {
        var unusedVouchers: List<Any>? = null
    }
}
