/*
 * Each test starts a CmsTestBed when it is built and stops it afterwards; the city and province
 * codes are then loaded from the CITY_CODE host and checked.
 */
package com.renrofen.model

import android.app.Application
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The CITY_CODE host's answer is kept for the requests that send the city. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CityCodeManagerTest {
    private val bed = CmsTestBed().start()

    @After
    fun tearDown() = bed.stop()

    @Test
    fun cityAndProvinceAreKept() {
        // Polls the bed until BootGuide has a non-empty CITY_CODE base address, so that
        // loadCityCode runs only once that host is known.
        bed.until { BootGuide.getBaseUrl("CITY_CODE").isNotEmpty() }
        runBlocking { CityCodeManager.loadCityCode() }
        assertEquals("110100", CityCodeManager.getCityCode())
        assertEquals("110000", CityCodeManager.getProvinceCode())
    }
}
