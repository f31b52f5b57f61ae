/*
 * Pairs a list of MediaNumbder entries with a total count.
 */
package com.renrofen.uc.bean

data class MediaBean(
        val list: List<MediaNumbder>,
        val total: Int)
