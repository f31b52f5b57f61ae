package com.renrofen.plugin.usercenter

import com.renrofen.cache.CacheManager
import com.renrofen.host.AppHost
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.plugin.usercenter.v2.until
import com.welrirel.fxc.account.service.AccountService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stub.server.UcState

/** With no launcher account the My page is signed out and the silent-login page gives up; once the launcher holds one, an entry that needs a login signs in silently through the loading page (a signed token request), and the My page and UserInfoActivity show the user host's details. */
@RunWith(RobolectricTestRunner::class)
class SilentSignInTest {
    private val host = AppHost()

    @After
    fun stop() {
        AccountService.status = null
        UcState.reset()
        host.stop()
    }

    @Test
    fun launcherAccountSignsInSilently() {
        host.launch()
        val store = CacheManager.getUserStore()
        host.open("action_type", "OPEN_MY_SECOND")
        assertEquals("", store.token)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("登录", "未登录")))
        // the head's login button (账号管理 once signed in) marks its focus: orange
        assertEquals(0xFFFF8B59.toInt(), AppHost.face(host.focus()!!))
        host.open("action_type", "OPEN_POINT_MOBILEBIND")
        assertTrue(host.until { ShadowToast.getTextOfLatestToast() == "登录失败" })
        AccountService.status = """{"LoginStatus":"1","Account":"acc-7","DisplayName":"客厅"}"""
        host.open("action_type", "OPEN_POINT_MOBILEBIND")
        assertEquals("正在登录中", ShadowToast.getTextOfLatestToast())
        assertTrue(host.until { host.front() is UserCenterActivity && host.texts().contains("测试用户") })
        assertEquals("正在登录中", ShadowToast.getTextOfLatestToast())
        assertEquals("10001", store.getUserId())
        host.open("action_type", "OPEN_POINT_MOBILEBIND")
        assertTrue(host.texts().toString(), host.front() is UserInfoActivity && host.texts().contains("测试用户"))
    }
}
