/*
 * Holds an error string and a nullable list of records, each with id, name, image, integral count
 * and creation time.
 */
package com.renrofen.plugin.usercenter.v2.data.point

/** The user's past exchanges (exchange/listRecord). */
class MyExchangeList {
    var error: String? = null
    var data: List<Record>? = null

    class Record {
        var id: String? = null
        var name: String? = null
        var image: String? = null
        var integral: Int = 0
        var gmtCreate: String? = null
    }
}
