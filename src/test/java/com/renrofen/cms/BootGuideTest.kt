/*
 * Starts CmsTestBed with and without a saved server address and reads BootGuide.getBaseUrl for
 * named hosts: a saved BOOT_GUIDE entry is used in place of the asset's, and CMS and the other
 * keys fill in only once the server has answered.
 */
package com.renrofen.cms

import android.app.Application
import com.renrofen.cache.CacheManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BootGuideTest {
    private val bed = CmsTestBed()

    @After
    fun tearDown() = bed.stop()

    @Test
    fun withoutSavedAddressTheAssetNamesTheBootGuideServer() {
        bed.start(savedAddress = false)
        // With nothing saved, the boot-guide URL comes from the asset and CMS is still empty at
        // this point.
        assertEquals("http://localhost:8090/BOOT_GUIDE/", BootGuide.getBaseUrl(BootGuide.BOOT_GUIDE))
        assertEquals("", BootGuide.getBaseUrl(BootGuide.CMS))
    }

    @Test
    fun savedAddressThenServerAnswerMakeTheBootGuideReadyOnce() {
        bed.start()
        assertEquals(bed.server.baseUrl() + "BOOT_GUIDE/", BootGuide.getBaseUrl(BootGuide.BOOT_GUIDE))
        // Polls the main looper until the server's answer has filled CMS and the listener has
        // fired at least once.
        bed.until { BootGuide.getBaseUrl(BootGuide.CMS).isNotEmpty() && bed.ready > 0 }
        assertEquals(bed.server.baseUrl() + "CMS/", BootGuide.getBaseUrl(BootGuide.CMS))
        assertEquals("60", BootGuide.getBaseUrl("REFRESH_CONFIG_TIME"))
        assertTrue(CacheManager.getConfig().getString("server_address", "").contains("name=\"SEARCH\""))
        // Waiting for SHOW_RACE gives any later updates time to run; ready must still be 1
        // afterwards.
        bed.until { BootGuide.getBaseUrl("SHOW_RACE") == "1" }
        assertEquals(1, bed.ready)
    }
}
