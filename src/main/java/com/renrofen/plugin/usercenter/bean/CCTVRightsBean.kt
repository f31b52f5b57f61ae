/*
 * Parsed reply: an errorCode, then a total and a card list. Each card has an order code, product
 * name, start and end times, and a state name and description. Unset numbers stay 0.
 */
package com.renrofen.plugin.usercenter.bean

/** The user's rights cards (PAY cmgm/paid/card/list). */
class CCTVRightsBean {
    var errorCode: Int = 0
    var response: ResponseDTO? = null

    class ResponseDTO {
        var total: Int = 0
        var cards: List<CardsDTO>? = null

        class CardsDTO {
            var index: Int = 0
            var orderCode: String? = null
            var prdName: String? = null
            var startTime: String? = null
            var endTime: String? = null
            var stateName: String? = null
            var stateDes: String? = null
        }
    }
}
