package com.renrofen.plugin.usercenter.v2.data.point

/** One points change: what earned or spent it, how many, and when. */
class PointsDetailsDataBean {
    var title: String? = null
    var integralChange: Int? = null
    var gmtCreate: String? = null
}
