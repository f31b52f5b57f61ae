package com.renrofen.pub.ad

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.util.WeakHashMap

/**
 * The ad targeting entries of the open pages, one per activity, dropped with the activity.
 * get/getEntry make the page's entry; getAdInfo (for an ad request flagged with a page) only looks.
 */
class AdCacheManager private constructor() {

    private val entries = WeakHashMap<Any, AdCacheEntry>()

    /** The page's entry, made on first use; null for a context that is no activity. */
    @Synchronized
    fun get(context: Context?): AdCacheEntry? {
        val key = pageOf(context) ?: return null
        return entries.getOrPut(key) { AdCacheEntry() }
    }

    fun getEntry(context: Context?): AdCacheEntry? = get(context)

    /** The entry of the page given as flag (its activity or any context of it), if it has one. */
    @Synchronized
    fun getAdInfo(flag: Any?): AdCacheEntry? {
        if (flag == null) return null
        val key: Any = if (flag is Context) pageOf(flag) ?: flag else flag
        return entries[key]
    }

    @Synchronized
    fun remove(context: Context?) {
        pageOf(context)?.let { entries.remove(it) }
    }

    private fun pageOf(context: Context?): Activity? {
        var c = context
        while (c != null) {
            if (c is Activity) return c
            c = if (c is ContextWrapper) c.baseContext else null
        }
        return null
    }

    companion object {
        private val INSTANCE by lazy { AdCacheManager() }

        @JvmStatic
        fun getInstance(): AdCacheManager = INSTANCE
    }
}
