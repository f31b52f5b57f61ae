package com.renrofen.plugin.usercenter.v2.data.point

import java.io.Serializable

/** One reward that points can buy. */
class PointExchangeBean : Serializable {
    var id: Int = 0
    var name: String? = null
    var image: String? = null
    var integral: Int = 0
    var stock: Int = 0
    var details: String? = null
}
