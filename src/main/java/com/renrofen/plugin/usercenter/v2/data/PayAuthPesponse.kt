/*
 * Holds expiry time, VIP name and paid flag from pay auth.
 */
package com.renrofen.plugin.usercenter.v2.data

import androidx.annotation.Keep

@Keep
data class PayAuthPesponse(
        val expireTime: String,
        val vipName: String,
        val isPaid: Boolean
)
