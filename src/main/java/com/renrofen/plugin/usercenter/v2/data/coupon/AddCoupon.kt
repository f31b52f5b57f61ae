/*
 * Declares a class with no members; its instances hold no state.
 */
package com.renrofen.plugin.usercenter.v2.data.coupon

class AddCoupon {
}
