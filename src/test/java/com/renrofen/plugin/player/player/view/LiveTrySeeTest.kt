/*
 * Checks the used try-see time of paid live channels: a saved amount is read back only for the
 * same channel id, and it reads as zero once the store's recorded date is changed to another day.
 */
package com.renrofen.plugin.player.player.view

import android.app.Application
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The try-see allowance of paid live: what was used is kept per channel for the day only. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveTrySeeTest {

    /**
     * Builds a channel whose content id is the only field set.
     */
    private fun channel(id: String) = LiveInfo().apply { info = Content().apply { contentID = id } }

    @Test
    fun usedTrySeeIsKeptPerChannelAndResetsOnANewDay() {
        // The cache must be initialized before any try-see value is saved or read.
        CacheManager.init(RuntimeEnvironment.getApplication())
        saveUsedFreeDuration(channel("lv001"), 120)

        assertEquals(120L, getUsedFreeDuration(channel("lv001")))
        assertEquals(0L, getUsedFreeDuration(channel("lv002")))
        // A null channel reads as zero used time.
        assertEquals(0L, getUsedFreeDuration(null))

        // Overwriting the store's date with a past day makes the saved 120 read back as zero.
        CacheManager.getStore("live_try_see").put("live_try_see_date", "20000101")
        assertEquals(0L, getUsedFreeDuration(channel("lv001")))
    }
}
