package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

/** A price's sales campaign: which one, its kind and when it runs. */
@Keep
data class ActivityEntity(
    val id: Int? = null,
    val name: String? = null,
    val type: Int? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val memo: String? = null
)
