/*
 * Implements the OkHttp CookieJar with a per-host map, guarded by the instance lock so that saves
 * and loads never interleave.
 */
package com.renrofen.plugin.usercenter.net

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the cookies each host sets, in memory, and sends them back to that host.
 */
class CookieStore : CookieJar {
    private val cookies = HashMap<String, MutableList<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, list: List<Cookie>) {
        val kept = cookies.getOrPut(url.host()) { ArrayList() }
        // Matching on name alone means a newer cookie drops any earlier one with the same name,
        // whatever its path.
        list.forEach { cookie -> kept.removeAll { it.name() == cookie.name() }; kept.add(cookie) }
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val kept = cookies[url.host()] ?: return emptyList()
        // Expired cookies are removed only when that host is next requested.
        kept.removeAll { it.expiresAt() < now }
        return kept.filter { it.matches(url) }
    }
}
