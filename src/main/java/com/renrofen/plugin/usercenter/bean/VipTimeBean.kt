package com.renrofen.plugin.usercenter.bean

/**
 * Only prdKey is required. vipName and vipTime default to empty strings.
 */
data class VipTimeBean constructor(
        val prdKey: String,
        val vipName: String= "",
        val vipTime: String= ""
) {
    /** The texts a VIP row shows: the product name and its end time. */
    val vipNameText: String get() = vipName
    val vipTimeText: String get() = vipTime
}
