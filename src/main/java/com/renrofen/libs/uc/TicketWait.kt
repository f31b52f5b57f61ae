package com.renrofen.libs.uc

/** Body of the ticket-wait requests of the user center. */
data class TicketWaitRequest(
    val appKey: String? = null,
    val channelCode: String? = null,
    val cid: String? = null,
    val timeStamp: String? = null,
    val version: String? = null
)

/** The user center's answer: an error code ("0" is success) and the ticket found. */
class TicketWaitHttpResponse {
    var errorCode: String? = null
    var errorMessage: String? = null
    var response: TicketWaitResponse? = null
}

/** A ticket waiting to be used for a title. */
class TicketWaitResponse {
    var id: String? = null
    var progId: String? = null
    var qrCodeUrl: String? = null
}
