package com.renrofen.lib.sensor

import org.json.JSONObject

/**
 * Values a page leaves for the page it opens, kept under the leaving page's key.
 */
internal class NextStackCache private constructor() {
    private val cache = HashMap<String, JSONObject>()

    @Synchronized
    fun putStackCacheData(key: String?, data: JSONObject?) {
        if (key != null && data != null) cache[key] = data
    }

    @Synchronized
    fun getStackCacheData(key: String?): JSONObject? = key?.let { cache[it] }

    @Synchronized
    fun clearStackCache(key: String?) {
        key?.let { cache.remove(it) }
    }

    companion object {
        private val instance = NextStackCache()

        fun get() = instance
    }
}
