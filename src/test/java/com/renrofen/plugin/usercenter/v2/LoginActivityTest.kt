package com.renrofen.plugin.usercenter.v2

import android.app.Application
import android.os.Looper
import com.renrofen.cache.CacheManager
import com.renrofen.cms.CmsTestBed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.server.UcState
import java.time.Duration

/** The QR login screen polls the sign-in host until the scan signs the user in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginActivityTest {
    private val bed = CmsTestBed().start()

    @After
    fun stop() {
        UcState.reset()
        bed.server.stop()
    }

    @Test
    fun qrLoginEndsLoggedIn() {
        bed.until { bed.ready > 0 }
        val store = CacheManager.getUserStore()
        assertFalse(store.isLogin())
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // the first poll is pending, the next one signs in: let the poll timer run
        bed.until {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            store.isLogin()
        }
        assertTrue(store.isLogin())
        assertEquals("10001", store.getUserId())
    }
}
