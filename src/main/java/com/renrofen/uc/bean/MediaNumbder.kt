/*
 * Immutable data record of one entry, optionally carrying a MediaAccount.
 */
package com.renrofen.uc.bean

data class MediaNumbder(
    val act_time: Long?,
    val content: String?,
    val content_type: String?,
    val ext: String?,
    val id: Long?,
    val media_account: MediaAccount?,
    val type: Int?
)
