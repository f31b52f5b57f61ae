package com.renrofen.action

/** Decides whether a URL is one the app handles itself. */
interface UrlFilter {
    fun matchUrl(url: String?): Boolean
}
