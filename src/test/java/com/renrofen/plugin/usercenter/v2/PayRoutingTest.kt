package com.renrofen.plugin.usercenter.v2

import com.renrofen.cache.CacheManager
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.data.ticket.ActReqDTO
import kotlinx.coroutines.runBlocking
import com.renrofen.cms.bean.TencentContent
import com.renrofen.host.AppHost
import com.renrofen.plugin.usercenter.view.LoginUtil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.UcState

/** A pay button on a Tencent single title asks a signed-out user to log in by QR first (BACK closes that popup), then goes on to the ticket page; a ticket holder gets the ticket popup, whose button OK presses. */
@RunWith(RobolectricTestRunner::class)
class PayRoutingTest {
    private val host = AppHost()

    @After
    fun stop() {
        UcState.reset()
        host.stop()
    }

    @Test
    fun payButtonRoutes() {
        host.launch()
        host.open("action_type", "OPEN_MY_SECOND") // the My page, whose VIP block has pay buttons
        val page = host.front()!!
        val tx = TencentContent().apply { coverId = "tx001"; contentType = "TX-PS"; cInjectId = "0"; payStatus = "4"; title = "江湖夜雨" }
        LoginUtil.handlePayClick(false, page, page.window.decorView, tx)
        assertTrue(host.until { LoginUtil.isPopupShowing })
        host.key("BACK") // keys go to the popup's window
        assertFalse(LoginUtil.isPopupShowing)
        LoginUtil.handlePayClick(false, page, page.window.decorView, tx)
        assertTrue(host.until { LoginUtil.isPopupShowing })
        // the scan signs in; the popup's poll sees it, closes and checks the title's payment
        host.signIn()
        assertTrue(host.texts().toString(), host.until { host.front() is TicketSumActivity && host.texts().contains("可用观影券：0张") })
        assertFalse(LoginUtil.isPopupShowing)
        // a ticket holder (the stand-in's ticket activity gives one) is offered to unlock the title with it
        runBlocking { NetClient.userApi.startTicketIssue("Bearer " + CacheManager.getUserStore().getToken(), null, null, null, ActReqDTO(Libs.get().appKey, Libs.get().channelId)) }
        LoginUtil.handlePayClick(false, page, page.window.decorView, tx)
        assertTrue(host.until { LoginUtil.pointCheckPopup?.isShowing == true })
        host.key("OK")
        assertFalse(LoginUtil.pointCheckPopup!!.isShowing)
        assertTrue(host.front() is TicketSumActivity)
    }
}
