package com.renrofen.cms.bean

/**
 * The content ids whose tickets are still waiting to be used.
 */
class TicketWaitListResponse {
    var errorCode: String? = null
    var errorMessage: String? = null
    var response: List<TicketWaitBean>? = null
}
