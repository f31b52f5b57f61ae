package com.renrofen.plugin.details.presenter

import com.renrofen.cms.bean.TencentSubContent

object TencentTrailerFilter {
    /**
     * Returns the non-feature items whose episode also belongs to a feature item
     * ("1" with an original episode other than "0") and flags them in [data] to be shown.
     */
    @JvmStatic
    fun filterTencentTrailers(data: List<TencentSubContent>): List<TencentSubContent> {
        val trailers = ArrayList<TencentSubContent>()
        val episodes = LinkedHashSet<String>()
        for (content in data) {
            val episode = content.episode
            if (!episode.isNullOrEmpty()) {
                // A "1" item is a feature only when its original episode is not "0", and a null
                // original episode still counts. Every other item, including "1" with "0", becomes
                // a candidate.
                if (content.positiveTrailer == "1" && "0" != content.originalEpisode) {
                    episodes.add(episode)
                } else {
                    trailers.add(content)
                }
            }
        }
        val result = ArrayList<TencentSubContent>()
        for (trailer in trailers) {
            // Example: feature episode "2" and candidates "2" and "7" return only the "2"
            // candidate.
            if (episodes.contains(trailer.episode)) {
                result.add(trailer)
            }
        }
        result.forEach {
            if (data.contains(it)) {
                data[data.indexOf(it)].isShowTrailer = true
            }
        }
        return result
    }
}
