/*
 * Wraps the benefit list reply as an error string plus data items. Data and ModeConfig are both
 * Serializable, so an item can be put, with its modeConfig, into an Intent or Bundle.
 */
package com.renrofen.plugin.usercenter.v2.data.grade

import java.io.Serializable

/** The level benefits that can be claimed. */
class GradeShortTerm {
    var error: String? = null
    var data: List<Data>? = null

    class Data : Serializable {
        var id: Int = 0
        var name: String? = null
        var image: String? = null
        var image2: String? = null
        var bgimage: String? = null
        var giftDetails: String? = null
        var receivingInstructions: String? = null
        var exchaged: Boolean = false
        var gradeReach: Boolean = false
        var number: Int = 0
        var toast: String? = null
        /**
         * ModeConfig must stay Serializable too, or serializing a Data that holds one fails.
         */
        var modeConfig: ModeConfig? = null
    }

    class ModeConfig : Serializable {
        var icon: String? = null
    }
}
