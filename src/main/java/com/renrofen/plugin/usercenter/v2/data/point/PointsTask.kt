package com.renrofen.plugin.usercenter.v2.data.point

/** The points tasks of the points page (party/list). */
class PointsTask {
    var error: String? = null
    var error_description: String? = null
    var data: List<PointTaskBean> = emptyList()
}
