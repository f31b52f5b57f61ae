package com.renrofen.bean

/** The server's clock as the time service answers it: status "1" and the time in milliseconds. */
class TimeBean {
    var statusCode: String? = null
    var response: Long = 0
}
