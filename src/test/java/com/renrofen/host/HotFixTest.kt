package com.renrofen.host

import com.renrofen.util.DeviceUtil
import com.tencent.bugly.crashreport.CrashReport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start hands crash reporting this build's key, the channel code and the device, and Bugly takes uncaught crashes. */
@RunWith(RobolectricTestRunner::class)
class HotFixTest {
    private val host = AppHost()

    /**
     * Runs even when an assertion fails, so the spawned process and server never outlive the test.
     */
    @After
    fun tearDown() = host.stop()

    @Test
    fun startHandsBuglyTheKeyChannelAndDevice() {
        // Must come first: launch runs the app's onCreate, during which these values are handed
        // over.
        host.launch()
        val app = RuntimeEnvironment.getApplication()
        assertEquals("YOUR_BUGLY_APP_ID_2", CrashReport.getAppID())
        assertEquals("50000203", CrashReport.getAppChannel())
        assertEquals(DeviceUtil.getDeviceId(app), CrashReport.getDeviceID(app))
        // The handler's class name is also the failure message, so a failure shows which handler
        // took over.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler()!!.javaClass.name, Thread.getDefaultUncaughtExceptionHandler()!!.javaClass.name.startsWith("com.tencent.bugly"))
    }
}
