package tv.newtv.channel

import android.content.Intent
import com.renrofen.ChannelActionsManager
import com.renrofen.cache.CacheManager
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.LoginLoadingActivity
import com.welrirel.fxc.account.service.AccountService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** S6: the launcher's sign-out broadcast ends the app's login; its signed-in account logs in on the silent-login page. */
@RunWith(RobolectricTestRunner::class)
class PartnerLoginTest {
    private val host = AppHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun launcherSignOutClearsTheLoginAndItsAccountLogsInSilently() {
        host.launch()
        val store = CacheManager.getUserStore()
        store.put("token", "t1")
        RuntimeEnvironment.getApplication().sendBroadcast(
                Intent("com.welrirel.fxc.intent.action.loginstatus").putExtra("login_status", false))
        host.run(500)
        assertEquals("", store.token)
        AccountService.status = """{"LoginStatus":"1","Account":"acc-1"}"""
        ChannelActionsManager.getChannelActions().openLoginLoadingActivity(host.front(), false)
        host.run(1000)
        assertTrue(host.front().toString(), host.front() is LoginLoadingActivity)
        assertEquals("正在登录中", ShadowToast.getTextOfLatestToast())
    }
}
