/*
 * Holds eight nullable strings, each of which may be absent; as a data class, two instances are
 * equal when all eight values match.
 */
package com.renrofen.cms.bean

data class UserTipInfo(
    val fullTips :String?,
    val simpleTips :String?,
    val prdNm :String?,
    val expTime :String?,
    val prdNmTwo :String?,
    val expTmTwo :String?,
    val identity :String?,
    val btnTips :String?
)
