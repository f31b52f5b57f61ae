/*
 * Keeps the search history as one string under a single key in CacheManager's "search" store; a
 * read returns "" when nothing is saved.
 */
package com.renrofen.cboxtv.plugin.search.utils

import com.renrofen.cache.CacheManager

/**
 * 搜索数据
 */

object SearchSpUtil {
    private const val LOGIN_FILE_NAME = "search"

    private const val KEY_SEARCH_HISTORY = "search_history"


    @JvmStatic
    fun getSearchHistory(): String? {
        return CacheManager.getStore(LOGIN_FILE_NAME).getString(KEY_SEARCH_HISTORY, "")
    }


    @JvmStatic
    fun saveSearchHistory(json: String) {
        // Overwrites the whole stored history string.
        CacheManager.getStore(LOGIN_FILE_NAME).put(KEY_SEARCH_HISTORY, json)
    }
}
