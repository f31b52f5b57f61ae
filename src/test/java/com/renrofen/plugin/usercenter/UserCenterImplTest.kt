/*
 * Tests the UserCenter facade and its helpers against the CMS bed and the billing state held in
 * UcState. It covers program rights before and after sign-in and payment, a watch-duration report,
 * login listeners, and the authenticator's handling of a 401. The bed starts with each test
 * instance; stop resets UcState and stops the bed's server.
 */
package com.renrofen.plugin.usercenter

import android.app.Application
import android.util.Base64
import com.google.gson.Gson
import com.renrofen.UserCenter
import com.renrofen.cache.CacheManager
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.UserCenterListener
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenter
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenter2
import com.renrofen.uc.network.UCAuthenticator
import kotlinx.coroutines.runBlocking
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stub.server.UcState

/** The UserCenter facade answers the details and player pages from the billing host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserCenterImplTest {
    private val bed = CmsTestBed().start()

    @After
    fun stop() {
        UcState.reset()
        bed.server.stop()
    }

    /** Signs user 7 in with a token shaped as the sign-in host gives it. */
    private fun signIn() {
        // NO_WRAP keeps the Base64 payload on one line, since it becomes the middle of the three
        // dot-separated token parts; user_id 7 appears both in the payload and beside the token.
        val payload = Base64.encodeToString("{\"app_key\":\"key\",\"user_id\":7}".toByteArray(), Base64.NO_WRAP)
        val token = Gson().fromJson("{\"access_token\":\"e30.$payload.s\",\"user_id\":7}", TencentAccessInfo.OwnerToken::class.java)
        CacheManager.getUserStore().saveTencentToken(token)
    }

    private fun rights(contentId: String): String? {
        var status: String? = null
        // The status arrives through the callback, so the poll below waits until the callback has
        // set it.
        UserCenter.getProgramRights(contentId, "detail") { s, _ -> status = s }
        bed.until { status != null }
        return status
    }

    @Test
    fun programRightsFollowTheBillingHost() {
        bed.until { bed.ready > 0 }
        UserCenter.registerInstance(UserCenterImpl())
        // not signed in: lost without asking
        assertEquals(UserCenterPresenter2.STATUS_LOSE, rights("p1"))
        signIn()
        // billing answers unpaid
        assertEquals(UserCenterPresenter2.STATUS_LOSE, rights("p1"))
        // Adding p1 to the billing host's paid products turns the same request from STATUS_LOSE
        // into STATUS_GOOD.
        UcState.paidProducts.add("p1")
        assertEquals(UserCenterPresenter2.STATUS_GOOD, rights("p1"))
    }

    @Test
    fun watchDurationReportGetsItsAnswer() {
        bed.until { BootGuide.getBaseUrl("POINT").isNotEmpty() }
        signIn()
        val token = CacheManager.getUserStore().getToken()
        // reportWatchDuration suspends, so runBlocking holds the test until its answer arrives.
        val answer = runBlocking { NetClient.userApi.reportWatchDuration("Bearer $token", "ch", "mac", 90) }
        assertNotNull(answer)
    }

    @Test
    fun loginListenersSeeTheNewLogin() {
        bed.until { bed.ready > 0 }
        val payload = Base64.encodeToString("{\"app_key\":\"key\",\"user_id\":7}".toByteArray(), Base64.NO_WRAP)
        val info = Gson().fromJson("{\"type\":2,\"owner_token\":{\"access_token\":\"e30.$payload.s\",\"user_id\":7}}", TencentAccessInfo::class.java)
        // seen starts as null, so the assertion can tell a listener that never ran from one that
        // saw a signed-out store.
        var seen: Boolean? = null
        val listener = object : RefreshCallback {
            override fun onComplete() { seen = CacheManager.getUserStore().isLogin() }
        }
        LoginState.getInstance().addListener(listener)
        try {
            UserCenterPresenter(object : UserCenterListener {}).onTencentLoginSuccess(info)
        } finally {
            // Removing the listener in finally keeps the LoginState singleton from holding it.
            // Since seen is checked without waiting, onComplete has to run during
            // onTencentLoginSuccess.
            LoginState.getInstance().removeListener(listener)
        }
        assertEquals(true, seen)
    }

    @Test
    fun unauthorizedWithoutAuthCallbackIsNotResent() {
        val request = Request.Builder().url("http://localhost/").build()
        val response = Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build()
        // OkHttp treats a null from an Authenticator as giving up, so the 401 request is not sent
        // again.
        assertNull(UCAuthenticator().authenticate(null, response))
    }
}
