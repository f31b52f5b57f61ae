package com.renrofen.plugin.usercenter.bean

/**
 * Only prdKey is required. vipName and vipTime default to empty strings.
 */
data class VipTimeBean constructor(
        val prdKey: String,
        val vipName: String= "",
        val vipTime: String= ""
)
