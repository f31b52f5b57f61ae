/*
 * Waits for the boot guide to be ready, checks the city and province codes CityCodeManager holds,
 * then sets TimeUtil's service time far in the past and calls getClock so that the server time
 * replaces it.
 */
package com.renrofen.cms

import android.app.Application
import com.renrofen.ServiceTimeCallback
import com.renrofen.TimeUtil
import com.renrofen.model.CityCodeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.abs

/** The boot guide keeps the city of CITY_CODE, and the clock follows SERVER_TIME. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerTimeCityCodeTest {
    private val bed = CmsTestBed().start()

    @After
    fun tearDown() = bed.stop()

    @Test
    fun readyBootGuideHasTheCityAndTheClockSyncMendsAWrongClock() {
        bed.until { bed.ready > 0 }
        assertEquals("110100", CityCodeManager.getCityCode())
        assertEquals("110000", CityCodeManager.getProvinceCode())
        // 1000 ms after the epoch puts TimeUtil decades off the real clock, so only a completed
        // sync can pass the check below.
        TimeUtil.getInstance().setServiceTime(1_000L)
        CmsRequests.getClock(ServiceTimeCallback())
        // Within one minute of the system clock counts as synced; until fails after ten seconds if
        // that never happens.
        bed.until { abs(TimeUtil.currentTimeMillis() - System.currentTimeMillis()) < 60_000 }
    }
}
