package com.renrofen

import com.renrofen.cache.CacheManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The server clock: the local clock corrected by the offset of the last server time sync
 * (SERVER_TIME). The offset is kept when the app goes to the background, so the next start uses it
 * until it syncs again.
 */
class TimeUtil private constructor() {
    @Volatile
    private var offset: Long? = null

    /** Takes the server's current time in milliseconds. */
    fun setServiceTime(time: Long) {
        if (time > 0) offset = time - System.currentTimeMillis()
    }

    private fun offset(): Long {
        offset?.let { return it }
        val stored = try {
            CacheManager.getConfig().getLong(KEY_OFFSET, 0L)
        } catch (e: UninitializedPropertyAccessException) {
            return 0L
        }
        offset = stored
        return stored
    }

    fun now(): Long = System.currentTimeMillis() + offset()

    fun onEnterBackground() {
        CacheManager.getConfig().put(KEY_OFFSET, offset())
    }

    fun format(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(now()))

    companion object {
        private const val KEY_OFFSET = "server_time_offset"
        private val instance = TimeUtil()

        @JvmStatic
        fun getInstance(): TimeUtil = instance

        @JvmStatic
        fun currentTimeMillis(): Long = instance.now()
    }
}
