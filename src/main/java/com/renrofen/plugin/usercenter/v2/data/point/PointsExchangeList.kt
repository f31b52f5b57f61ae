package com.renrofen.plugin.usercenter.v2.data.point

/** The rewards on offer (exchange/list). */
class PointsExchangeList {
    var error: String? = null
    var data: List<PointExchangeBean>? = null
}
