package com.renrofen.core.store

import com.renrofen.cache.CacheManager

/** Small local records of the pages, kept in the "local" store namespace. */
class LocalStore private constructor() {

    /** The episode-update counts the detail pages last saw, as JSON ("" when none). */
    fun getUpdateCountJson(): String = CacheManager.getStore(NAME).getString(KEY_UPDATE_COUNT, "")

    fun setUpdateCountJson(json: String?) {
        CacheManager.getStore(NAME).put(KEY_UPDATE_COUNT, json)
    }

    companion object {
        private const val NAME = "local"
        private const val KEY_UPDATE_COUNT = "update_count_json"
        private val instance = LocalStore()

        @JvmStatic
        fun getInstance(): LocalStore = instance
    }
}
