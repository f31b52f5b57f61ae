/*
 * Holds one content item as plain values: nearly all fields are strings, vimage is untyped, weight
 * is an Int, and isUpload is the only mutable field.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class ShortData(
    val contentId: String,
    val contentType: String,
    val contentUUID: String,
    val contentVideoClass: String,
    val contentVideoType: String,
    val duration: String,
    val expId: String,
    val extra: String,
    val himage: String,
    val logId: String,
    val mediaCode: String,
    val mediaCodeImg: String,
    val mediaId: String,
    val mediaVideoClass: String,
    val mediaVideoType: String,
    val programSetId: String,
    val retrieveId: String,
    val strategyId: String,
    val subTitle: String,
    val systemSource: String,
    val title: String,
    val upvoteCount: String,
    val vimage: Any,
    var isUpload: Int? = 0,
    val weight: Int,
    val videoType: String
)
