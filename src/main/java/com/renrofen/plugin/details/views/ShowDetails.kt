/*
 * Holds four nullable values (show, defMode, pageId and a Hang); @Keep stops code shrinking from
 * removing or renaming them.
 */
package com.renrofen.plugin.details.views

import androidx.annotation.Keep

@Keep
data class ShowDetails(
    val show:Int?,
    val defMode:Int?,
    val pageId:String?,
    val hang: Hang?
    )
