/*
 * Checks that with EXIT_CASHIER_NUMS taken out of the boot guide's keys, the cashier still opens
 * from OPEN_VIPPAY and BACK still asks whether to leave or keep buying.
 */
package com.renrofen.plugin.usercenter.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.UcState

/** A boot guide without EXIT_CASHIER_NUMS opens the cashier, whose BACK still asks to stay. */
@RunWith(RobolectricTestRunner::class)
class CashierExitLimitTest {
    private val host = AppHost()

    @After
    fun stop() {
        System.clearProperty("stub.data")
        UcState.reset()
        host.stop()
    }

    @Test
    fun cashierOpensWithoutItsExitLimit() {
        AppHost.dataCopy("bootguide/keys.txt", "EXIT_CASHIER_NUMS 3\n", "")
        host.launch()
        host.signIn()
        host.open("action_type", "OPEN_VIPPAY")
        // Waits up to 30 s of app time for the cashier screen with its sports membership text.
        assertTrue(host.texts().toString(), host.until { host.front() is MemberCenterActivity && host.texts().contains("体育会员") })
        host.key("BACK")
        // Checked straight after BACK, without waiting.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("我要退出", "继续购买")))
    }
}
