package com.renrofen.plugin.usercenter.v2.data.ticket

/** A plain server answer: errorCode 0 on success, errorMessage carrying the text (such as a sign token). */
class Msg {
    var errorCode: Int = 0
    var errorMessage: String? = null
}
