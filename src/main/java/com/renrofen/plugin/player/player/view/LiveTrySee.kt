/*
 * Keeps how much free trial time has been used, per live channel baseId, in a cache store that is
 * wiped whenever the calendar day changes.
 */
package com.renrofen.plugin.player.player.view

import android.annotation.SuppressLint
import com.renrofen.TimeUtil
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.core.log.Logger

private const val TAG = "LiveTrySee"
private const val KEY = "live_try_see"
private const val USED_FREE_DURATION_KEY = "live_used_free_duration"
private const val DATE_KEY = "live_try_see_date"

@SuppressLint("SimpleDateFormat")
private fun getCurrentDate(): String {
    return TimeUtil.getInstance().format("yyyyMMdd")
}

/**
 * Runs before every read and write. When the stored yyyyMMdd differs from today, all saved
 * durations are dropped, so usage resets daily.
 */
private fun checkDate() {
    val cache = CacheManager.getStore(KEY).getString(DATE_KEY, "")
    val current = getCurrentDate()
    Logger.info(TAG, "date:$cache, currentDate:$current")
    if (cache != current) {
        CacheManager.getStore(KEY).clear()
        CacheManager.getStore(KEY).put(DATE_KEY,current)
    }
}

fun getUsedFreeDuration(liveInfo: LiveInfo?): Long {
    checkDate()
    // The key is the prefix plus baseId, e.g. baseId 42 reads live_used_free_duration_42. A null
    // id or a missing entry gives 0.
    return liveInfo?.info?.baseId?.let {
        CacheManager.getStore(KEY).getLong("${USED_FREE_DURATION_KEY}_$it", 0)
            .also { time -> Logger.debug(TAG, "used: $time") }
    } ?: 0
}

fun saveUsedFreeDuration(liveInfo: LiveInfo?, freeDuration: Long) {
    checkDate()
    Logger.debug(TAG, "save: $freeDuration")
    // Overwrites the stored value rather than adding to it, and a null id saves nothing.
    liveInfo?.info?.baseId?.let {
        CacheManager.getStore(KEY).put("${USED_FREE_DURATION_KEY}_$it", freeDuration)
    }
}
