/*
 * Holds an error code and message, a list of TencentSubContent items and a total.
 */
package com.renrofen.cms.bean

class TencentPsLong(
) {
    var errorCode: String? = null
    var errorMessage: String? = null
    var data: List<TencentSubContent>? = null
    var total: Int = 0
}
