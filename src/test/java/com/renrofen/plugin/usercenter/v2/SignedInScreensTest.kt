package com.renrofen.plugin.usercenter.v2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.renrofen.cache.CacheManager
import com.renrofen.host.AppHost
import com.renrofen.plugin.usercenter.v2.view.ProductListItem
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.server.Data
import stub.server.UcState
import tv.newtv.plugin.mainpage.R

/** The screens of a user signed in by the QR stand-in, driven by keys (the points page before signing in too). */
@RunWith(RobolectricTestRunner::class)
class SignedInScreensTest {
    private val host = AppHost()

    @After
    fun stop() {
        UcState.reset()
        host.stop()
    }

    private fun start(cls: Class<*>) {
        host.front()!!.startActivity(Intent(host.front(), cls))
        host.run(3000)
    }

    private fun shows(text: String) = assertTrue(host.texts().toString(), host.until { host.texts().contains(text) })

    /** One signed-in run (the app keeps its boot guide for the JVM): each screen in turn, the revoke last. */
    @Test
    fun signedInScreensByKeys() {
        host.launch()
        // Signed out: the points page offers 立即登录, and its exchange block stands on the screen within reach of the keys
        host.open("action_type", "OPEN_MY_POINT")
        shows("立即登录")
        // 积分规则 opens the rules picture over the page, with no empty button to land on; BACK closes it
        keyUntil("DOWN") { host.focus()?.id == R.id.rule }
        host.key("OK")
        assertEquals(null, host.focus())
        // the rules picture draws: the popup, drawn as the screen draws it, loads the picture the POINT host names
        val rules = AppHost.windows().last()
        val frame = Canvas(Bitmap.createBitmap(rules.width, rules.height, Bitmap.Config.ARGB_8888))
        assertTrue(host.until { rules.draw(frame); rules.findViewById<SubsamplingScaleImageView>(R.id.rule_img)!!.isImageLoaded })
        host.key("BACK")
        assertEquals(R.id.rule, host.focus()?.id)
        keyUntil("DOWN") { isIn(host.front()!!.window.currentFocus, R.id.hg_content) }
        val card = IntArray(2).also { host.focus()!!.getLocationOnScreen(it) }[1] + host.focus()!!.height
        assertTrue(card.toString(), card <= host.front()!!.window.decorView.height)

        host.signIn()
        // The account page shows the user signed in (before the My page caches the user's info)
        start(UserInfoActivity::class.java)
        assertTrue(host.texts().toString(), "退出登录" in host.texts() && "未登录" !in host.texts())

        // The cashier marks the focused price, and its pay QR with the amount beside it stands on the screen unscrolled
        host.open("action_type", "OPEN_VIPCENTER")
        keyUntil("DOWN") { host.focus() is ProductListItem }
        assertEquals(0xFFE0A000.toInt(), AppHost.face((host.focus() as ViewGroup).getChildAt(0)))
        val qr = host.front()!!.findViewById<View>(R.id.qrCodeLayout)!!
        val amount = host.front()!!.findViewById<TextView>(R.id.prcie2)!!
        assertTrue(host.until { amount.text.toString() == "15" })
        val qrBottom = IntArray(2).also { qr.getLocationOnScreen(it) }[1] + qr.height
        assertTrue("$qrBottom ${amount.width}", qrBottom <= host.front()!!.window.decorView.height && amount.width > 0)

        // Signed in: OK on the page's card refreshes it (points spent elsewhere show)
        val saved = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("server_address", "")!!
        val base = Regex("url=\"([^\"]*)BOOT_GUIDE/\"").find(saved)!!.groupValues[1]
        host.open("action_type", "OPEN_MY_POINT")
        val points = { host.front()!!.findViewById<TextView>(R.id.points)?.text?.toString() ?: "" }
        assertTrue(host.until { points().isNotEmpty() })
        val left = points().toInt() - 60
        val spend = Request.Builder().url(base + "POINT/exchange/cash?exchangeId=1") // 3天会员体验卡, 60 points
            .header("Authorization", "Bearer " + CacheManager.getUserStore().getToken()).build()
        assertTrue(OkHttpClient().newCall(spend).execute().body()!!.string().contains("\"error\":\"0\""))
        keyUntil("DOWN") { isIn(host.front()!!.window.currentFocus, R.id.hg_content) }
        host.key("OK")
        assertTrue(points(), host.until { points() == left.toString() })
        // A focused reward's name reads dark on its light highlight
        host.open("action_type", "OPEN_POINT_EXCHANGE")
        keyUntil("DOWN") { host.focus()?.id == R.id.tv_exchange_name }
        assertEquals(0xFF1A1A1A.toInt(), (host.focus() as TextView).currentTextColor)

        // A redeemed exchange code is among the rights
        start(RedeemCodeActivity::class.java)
        host.key("VIP7DAYS")
        host.key("DOWN") // from the code to 提交
        host.key("OK")
        shows("获得7天超级会员")
        start(RightsActivity::class.java)
        shows("7天超级会员")

        // The level gifts take focus; the growth record holds the start growth
        host.open("action_type", "OPEN_GROW_LEVEL")
        shows("V2专享礼包")
        keyUntil("DOWN") { isIn(host.front()!!.window.currentFocus, R.id.gd_short_term_list) }
        assertEquals("V2专享礼包", focusedText())
        start(GradeRecordActivity::class.java)
        shows("新用户礼包")

        // Favourites another device left on the USER host reach the tab at the next sign-in; deleted by keys
        val body = """[{"content":"cp001","content_type":"CP","cms_program_info":{"content_id":"cp001","title":"远方的家"}},
            {"content":"tc001","content_type":"TC","cms_program_info":{"content_id":"tc001","title":"晚间体育"}}]"""
        val post = Request.Builder().url(base + "USER_BEHAVIOR/uaction/collections")
            .header("Authorization", "Bearer " + CacheManager.getUserStore().getToken())
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
        assertTrue(OkHttpClient().newCall(post).execute().isSuccessful)
        host.signIn()
        host.open("action_type", "OPEN_COLLECTION")
        assertEquals("我的收藏", focusedText())
        shows("远方的家")
        shows("晚间体育")
        host.key("RIGHT") // from 我的收藏 to the first favourite
        host.key("MENU")
        host.key("OK") // 删除
        assertTrue(host.texts().toString(), host.until { host.texts().count { it == "远方的家" || it == "晚间体育" } == 1 })
        host.key("LEFT")
        host.key("UP") // to 观看历史: its tabs come back
        shows("节目集")

        // 收藏 on a detail page lists in 我的收藏; the detail opened again shows it, and 取消收藏 takes it off
        host.open("action_type", "OPEN_DETAILS", "content_type", "PS", "content_uuid", "ps002")
        keyUntil("RIGHT") { host.focus()?.id == R.id.collect }
        host.key("OK")
        host.open("action_type", "OPEN_COLLECTION")
        shows("星海传奇")
        host.open("action_type", "OPEN_DETAILS", "content_type", "PS", "content_uuid", "ps002")
        shows("已收藏")
        keyUntil("RIGHT") { host.focus()?.id == R.id.collect }
        host.key("OK")
        shows("收藏")
        host.open("action_type", "OPEN_COLLECTION")
        assertTrue(host.texts().toString(), host.until { host.texts().any { it == "远方的家" || it == "晚间体育" } && "星海传奇" !in host.texts() })

        // U9: a pending account-cancellation request (made on the H5 page) is withdrawn by OK on 撤销申请
        val user = Data.json("uc/user.json").asJsonObject["user_id"].asLong
        UcState.cancellations[user] = 1
        host.open("action_type", "OPEN_OS_SETTINGS")
        keyUntil("DOWN") { focusedText() == "撤销申请" } // past definitions, skip, ratio, four switches and 解除授权
        host.key("OK")
        assertTrue(host.texts().toString(), host.until { "注销申请" in host.texts() && "（注销中）" !in host.texts() })
        assertEquals(0, UcState.cancellations[user])

        // 解除授权, confirmed, withdraws the authorisations and signs out
        host.key("UP")
        assertEquals("解除授权", focusedText())
        host.key("OK")
        shows("确认解除授权")
        host.key("OK")
        assertTrue(host.until { !CacheManager.getUserStore().isLogin() })
        assertEquals(0, CacheManager.getConfig().getInt(CacheManager.KEY_SET_UNACCREDIT, 1))
    }

    /** Presses the key until done holds, at most fifteen times. */
    private fun keyUntil(key: String, done: () -> Boolean) {
        for (i in 0 until 15) {
            if (done()) return
            host.key(key)
        }
        assertTrue(focusedText(), done())
    }

    /** The first text in the focused view. */
    private fun focusedText(): String = firstText(host.front()!!.window.currentFocus)

    private fun firstText(v: View?): String = when {
        v is TextView && v.text.isNotEmpty() -> v.text.toString()
        v is ViewGroup -> (0 until v.childCount).map { firstText(v.getChildAt(it)) }.firstOrNull { it.isNotEmpty() } ?: ""
        else -> ""
    }

    private fun isIn(v: View?, id: Int): Boolean = v != null && (v.id == id || isIn(v.parent as? View, id))
}
