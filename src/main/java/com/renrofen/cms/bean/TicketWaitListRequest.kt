package com.renrofen.cms.bean

/**
 * The body of the ticket wait-list query.
 */
data class TicketWaitListRequest(
    var appKey: String? = null,
    var chanCode: String? = null,
    var verName: String? = null,
    var timestamp: String? = null
)
