package com.renrofen.cms.bean

/**
 * A content bought with a ticket whose use is still to be confirmed.
 */
data class TicketWaitBean(
    var contentId: String? = null,
    var contentType: String? = null,
    var contentUUID: String? = null,
    var title: String? = null,
    var vImage: String? = null
)
