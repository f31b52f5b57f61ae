package com.renrofen.plugin.usercenter.bean

/** One product the cashier is told to show, from the PRODUCT_SHOW_LIST extra. */
class ProductShowEntity {
    var productId: String? = null
}
