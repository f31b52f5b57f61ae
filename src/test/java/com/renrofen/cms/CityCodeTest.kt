package com.renrofen.cms

import android.app.Application
import com.renrofen.model.CityCodeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** S4: the boot guide is ready only once the city of the CITY_CODE host is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CityCodeTest {
    private val bed = CmsTestBed().start()

    @After
    fun tearDown() = bed.stop()

    @Test
    fun readyBootGuideHasTheCity() {
        bed.until { bed.ready > 0 }
        assertEquals("110100", CityCodeManager.getCityCode())
        assertEquals("110000", CityCodeManager.getProvinceCode())
    }
}
