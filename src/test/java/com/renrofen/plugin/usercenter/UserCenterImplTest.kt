package com.renrofen.plugin.usercenter

import android.app.Application
import android.util.Base64
import com.google.gson.Gson
import com.renrofen.UserCenter
import com.renrofen.cache.CacheManager
import com.renrofen.cms.CmsTestBed
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenter2
import org.junit.After
import org.junit.Assert.assertEquals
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
        val payload = Base64.encodeToString("{\"app_key\":\"key\",\"user_id\":7}".toByteArray(), Base64.NO_WRAP)
        val token = Gson().fromJson("{\"access_token\":\"e30.$payload.s\",\"user_id\":7}", TencentAccessInfo.OwnerToken::class.java)
        CacheManager.getUserStore().saveTencentToken(token)
    }

    private fun rights(contentId: String): String? {
        var status: String? = null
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
        UcState.paidProducts.add("p1")
        assertEquals(UserCenterPresenter2.STATUS_GOOD, rights("p1"))
    }
}
