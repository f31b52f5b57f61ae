package com.renrofen.plugin.usercenter.v2.data.point

/** The user's points balance (userIntegral/get). */
class UserPoints {
    var error: String? = null
    var data: Data? = null

    class Data {
        var integralUsable: Long? = null
    }
}
