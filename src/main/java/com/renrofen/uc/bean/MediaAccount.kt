/*
 * Immutable media account record whose equality, hashing and copy come from the data class.
 */
package com.renrofen.uc.bean

/**
 * Only introduction is non-nullable, so every construction must pass a string for it.
 */
data class MediaAccount(
    val applicationType: Int?,
    val area: String?,
    val backgroundImage: String?,
    val businessLine: String?,
    val cpId: String?,
    val customPlayAmount: String?,
    val customSubscribeNumber: String?,
    val id: String?,
    val introduction: String,
    val logo: String?,
    val name: String?,
    val playAmount: String?,
    val subscribeNumber: String?,
    val tag: String?,
    val videoClass: String?,
    val videoNumber: String?,
    val videoType: String?
)
