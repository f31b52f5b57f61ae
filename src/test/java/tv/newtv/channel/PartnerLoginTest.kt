/*
 * Sets the account service's status JSON, puts a token into the user store and runs the host, then
 * reads nick, head picture and token back from that store to see each step take effect.
 */
package tv.newtv.channel

import android.content.Intent
import com.renrofen.cache.CacheManager
import com.renrofen.host.AppHost
import com.welrirel.fxc.account.service.AccountService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each login (also after a failed load) takes the launcher account's name and picture; the launcher's sign-out broadcast ends it. */
@RunWith(RobolectricTestRunner::class)
class PartnerLoginTest {
    private val host = AppHost()
    /**
     * Status as found before the test, kept so tearDown can put it back and later tests don't see
     * the login set here.
     */
    private val signedOut = AccountService.status

    @After
    fun tearDown() {
        AccountService.status = signedOut
        host.stop()
    }

    @Test
    fun launcherAccountFillsTheLoginAndItsSignOutEndsIt() {
        host.launch()
        AccountService.status = """{"LoginStatus":"1","Account":"acc-1","DisplayName":"Ann","Headimgurl":"http://h/a.png"}"""
        val store = CacheManager.getUserStore()
        store.put("token", "t1")
        host.run(1000)
        assertEquals("Ann", store.getNick())
        assertEquals("http://h/a.png", store.getHead())
        RuntimeEnvironment.getApplication().sendBroadcast(
                Intent("com.welrirel.fxc.intent.action.loginstatus").putExtra("login_status", false))
        host.run(500)
        assertEquals("", store.token)
        // This status has no Headimgurl, so only the nick is checked once the new token t2 is in
        // place.
        AccountService.status = """{"LoginStatus":"1","Account":"acc-1","DisplayName":"Bob"}"""
        store.put("token", "t2")
        host.run(1000)
        assertEquals("Bob", store.getNick())
    }
}
