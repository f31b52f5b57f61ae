/*
 * Delegates URL matching to a filter installed with setFilter, answering false for null or empty
 * URLs or while no filter is set.
 */
package com.renrofen.action

object UrlFilterImpl : UrlFilter {

    private var filter: UrlFilter? = null


    @JvmStatic
    fun setFilter(instance: UrlFilter) {
        filter = instance
    }

    override fun matchUrl(url: String?): Boolean {
        return if (!url.isNullOrEmpty()) {
            filter?.matchUrl(url) ?: false
        } else false
    }
}
