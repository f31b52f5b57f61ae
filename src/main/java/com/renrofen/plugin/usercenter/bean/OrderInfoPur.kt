/*
 * Describes one purchased order as nullable string fields that all start null; @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
class OrderInfoPur {
    val cryId: String? = null
    val prdId: String? = null
    val prcId: String? = null
    val name: String? = null
    val cryType: String? = null
    val price: String? = null
    val paidTm: String? = null
    val expTm: String? = null
    val status: String? = null
    val optKey: String? = null
    val progId: String? = null
    val optMsg: String? = null
}
