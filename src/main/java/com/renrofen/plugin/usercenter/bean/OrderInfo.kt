package com.renrofen.plugin.usercenter.bean

/** The user's purchases (PAY orders/list); costShow tells whether prices are shown. */
class OrderInfo {
    var errorCode: Int = 0
    var costShow: Boolean = false
    var purList: List<OrderInfoPur>? = null
}
