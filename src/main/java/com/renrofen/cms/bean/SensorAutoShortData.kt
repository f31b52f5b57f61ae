/*
 * Wraps a list of ShortData items together with an error code and message.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class SensorAutoShortData(
    val data: List<ShortData>,
    val errorCode: String,
    val errorMessage: String
)
