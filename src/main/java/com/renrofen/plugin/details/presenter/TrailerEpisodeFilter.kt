/*
 * Pairs trailers with regular episodes in two passes: items with a non-empty episode are split
 * into trailers and a set of regular episode values, then only trailers whose episode is in that
 * set are kept and flagged.
 */
package com.renrofen.plugin.details.presenter

import com.renrofen.cms.bean.MaiduiduiSubContent

object TrailerEpisodeFilter {
    /**
     * Returns the trailers ("2") whose episode also belongs to a regular item
     * and flags them in [data] to be shown.
     */
    @JvmStatic
    fun filterTrailerEpisodes(data: List<MaiduiduiSubContent>): List<MaiduiduiSubContent> {
        val trailers = ArrayList<MaiduiduiSubContent>()
        // Items with a null or empty episode go into neither collection, so they are never
        // returned or flagged.
        val episodes = LinkedHashSet<String>()
        for (content in data) {
            val episode = content.episode
            if (!episode.isNullOrEmpty()) {
                if (content.positiveTrailer == "2") {
                    trailers.add(content)
                } else {
                    episodes.add(episode)
                }
            }
        }
        val result = ArrayList<MaiduiduiSubContent>()
        for (trailer in trailers) {
            if (episodes.contains(trailer.episode)) {
                result.add(trailer)
            }
        }
        result.forEach {
            // indexOf finds the first element equal to the match by equals and flags it, so the
            // caller's list items change as a side effect.
            if (data.contains(it)) {
                data[data.indexOf(it)].isShowTrailer = true
            }
        }
        return result
    }
}
