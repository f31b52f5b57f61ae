/*
 * Wraps a pay-auth response with its error code and message.
 */
package com.renrofen.plugin.usercenter.v2.data

import androidx.annotation.Keep

@Keep
data class PayAuthEntity(
        val response: PayAuthPesponse,
        val errorCode: String,
        val errorMessage: String
)
