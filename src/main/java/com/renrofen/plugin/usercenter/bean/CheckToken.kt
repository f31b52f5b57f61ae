package com.renrofen.plugin.usercenter.bean

class CheckToken {
    /** The id of the token's owner; the server sends it as a number. */
    var user_id: String? = null
}
