package com.renrofen.plugin.usercenter.v2.data.point

/** One points task; typeKey matches a programme's pointActionType. */
class PointTaskBean {
    var typeKey: String = ""
    var name: String? = null
    var integral: Int = 0
    var finished: Boolean = false
}
