package com.renrofen.plugin.usercenter.v2.Pay

/** The confirm settings of the renewal prices (PRODUCT renewal/tips). */
class PayConfirmEntity {
    var errorCode: Int = 0
    var response: List<PricePayConfirmConfig>? = null
}
