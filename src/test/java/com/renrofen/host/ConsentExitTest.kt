package com.renrofen.host

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Declining consent (不同意并退出应用, then 继续退出应用 in its confirm popup) ends the app's process.
 * A class of its own: a launch in the same JVM after StartTest's would find consent already given.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentExitTest {
    private val host = AppHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun decliningConsentEndsTheApp() {
        host.launch()
        host.key("DOWN")
        host.key("OK")
        host.key("DOWN")
        host.key("OK")
        assertTrue(host.exited)
    }
}
