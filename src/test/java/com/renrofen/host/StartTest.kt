package com.renrofen.host

import org.junit.After
import android.view.View
import com.renrofen.sport.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.SplashActivity

/** The launcher opens the consent page; OK accepts it, and the start reaches the home page with the server's tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val host = AppHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun okOnConsentReachesTheHomePage() {
        assertTrue(host.launch() is SplashActivity)
        assertTrue(host.front().findViewById<View>(R.id.tv_accredit_agree)!!.isFocused)
        host.key("OK")
        host.run(5000)
        assertTrue(host.front().toString(), host.front() is MainActivity)
        assertTrue(host.texts().toString(), "推荐" in host.texts())
    }
}
