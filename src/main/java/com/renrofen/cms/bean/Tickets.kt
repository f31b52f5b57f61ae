package com.renrofen.cms.bean

/**
 * The count of the user's tickets.
 */
class Tickets {
    var errorCode: String? = null
    var response: Response? = null

    class Response {
        var sum: Int = 0
    }
}
