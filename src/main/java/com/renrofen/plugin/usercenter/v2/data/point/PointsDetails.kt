package com.renrofen.plugin.usercenter.v2.data.point

/** One page of the points history; nextId is the cursor of the next page, null at the end. */
class PointsDetails {
    var error: String? = null
    var data: Data? = null

    class Data {
        var nextId: String? = null
        var data: List<PointsDetailsDataBean>? = null
    }
}
