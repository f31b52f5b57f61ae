/*
 * Holds one ranking tab's content id, title and content type; every field is nullable and defaults
 * to null.
 */
package com.renrofen.plugin.rank.bean

import androidx.annotation.Keep

@Keep
data class RankTabBean(
    var contentId: String? = null,
    var title: String? = null,
    var contentType: String? = null
) {
    override fun toString(): String {
        return "RankTabBean(contentId=$contentId, title=$title, contentType='$contentType')"
    }
}
