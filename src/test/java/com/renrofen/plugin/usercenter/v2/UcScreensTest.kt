/*
 * Opens user-center screens one by one with Robolectric against the CMS test bed's stub server and
 * checks what each shows. open waits until the bed reports ready, sets up the activity and drives
 * the main looper for 3 s. shows repeats 200 ms idles until a visible text appears, and ok presses
 * and releases the centre key. Teardown resets the stub state and stops the bed's server.
 */
package com.renrofen.plugin.usercenter.v2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.renrofen.cms.CmsTestBed
import com.renrofen.plugin.usercenter.v2.aboutmine.AboutMineActivity
import org.junit.After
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

/** The user-center screens open against the stand-in server and answer the remote. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UcScreensTest {
    private val bed = CmsTestBed().start()

    @After
    fun stop() {
        UcState.reset()
        bed.server.stop()
    }

    /**
     * Advances the main looper in 100 ms steps, sleeping 5 ms of real time between them so
     * background work can post back; for example, idle(6500) makes 65 steps.
     */
    private fun idle(ms: Long = 3000) {
        for (t in 0 until ms step 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    private fun <T : Activity> open(cls: Class<T>): T {
        // Blocks until the stub server reports ready, before any screen starts.
        bed.until { bed.ready > 0 }
        return Robolectric.buildActivity(cls, Intent()).setup().get().also { idle() }
    }

    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        // Only shown TextViews with non-blank text count, collected depth first.
        if (v.isShown && v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun texts(a: Activity) = texts(a.window.decorView)

    /** Waits until the screen shows text. */
    private fun shows(a: Activity, text: String) = bed.until { idle(200); texts(a).contains(text) }

    private fun ok(a: Activity) {
        // Both down and up are sent, since a view's click on the centre key fires on the up event.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        idle(500)
    }

    @Test
    fun cacheClearCountsDownAndCloses() {
        val a = open(CacheClearActivity::class.java)
        shows(a, "清除缓存")
        ok(a)
        // OK starts the confirm button's countdown, which shows as text beginning 确定 (.
        assertTrue(texts(a).toString(), texts(a).any { it.startsWith("确定 (") })
        // 6.5 s of looper time lets the countdown run out and close the screen.
        idle(6500)
        assertTrue(a.isFinishing)
        // The same test goes on to two more screens, each set up fresh.
        shows(open(AboutMineActivity::class.java), "关于我们")
        shows(open(AssetsActivity::class.java), "我的资产")
    }

    @Test
    fun jumpHelperScreensOpen() {
        shows(open(UserInfoActivity::class.java), "未登录")
        shows(open(MyOrderActivity::class.java), "暂无订单")
        shows(open(TicketActivity::class.java), "可用观影券：0张")
        shows(open(VersionUpdateOneActivity::class.java), "已是最新版本")
        shows(open(SettingActivity::class.java), "检查更新")
        shows(open(RightsActivity::class.java), "暂无权益")
    }

    @Test
    fun h5OrdersPageLoadsTheBootGuidesAddress() {
        val a = open(OrderInfoV2Activity::class.java)
        assertFalse(a.isFinishing)
        // Finds the first WebView depth first; its shadow keeps the last URL loaded.
        val url = shadowOf(findWeb(a.window.decorView)!!).lastLoadedUrl
        assertTrue(url, url.endsWith("H5/orders.html"))
    }

    private fun findWeb(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWeb(g.getChildAt(it)) } }

    @Test
    fun couponsCountTheUnusedOnes() = shows(open(CouponActivity::class.java), "待使用优惠券 0 个")

    @Test
    fun pointsShowDetailsAndExchanges() {
        shows(open(PointsDetailsActivity::class.java), "积分明细")
        shows(open(MyExchangeActivity::class.java), "我的兑换")
    }

    @Test
    fun gradeRecordOpens() = shows(open(GradeRecordActivity::class.java), "成长明细")
}
