/*
 * Holds the membership tips for the My page: an error code and a nullable Response with full and
 * short tips, button text and identity.
 */
package com.renrofen.cms.bean

/**
 * The membership tips shown on the My page.
 */
class UserTips {
    var errorCode: String? = null
    var response: Response? = null

    class Response {
        var fullTips: String? = null
        var simpleTips: String? = null
        var expTime: String? = null
        var prdNm: String? = null
        /**
         * A second product and expiry pair sits beside the first, and each may be null
         * independently.
         */
        var expTmTwo: String? = null
        var prdNmTwo: String? = null
        var identity: String? = null
        var btnTips: String? = null
    }
}
