package com.renrofen.plugin.usercenter.v2.Pay

/**
 * How a renewal price is confirmed before paying: the picture over the pay code, the explanation
 * picture, and for how many shows the code stays covered.
 */
class PricePayConfirmConfig {
    var prdId: Int? = null
    var priceId: String? = null
    var overPic: String? = null
    var memoPic: String? = null
    var times: Int = 0
}
