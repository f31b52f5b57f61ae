package com.renrofen.plugin.usercenter

import android.app.Application
import android.os.Looper
import android.view.View
import com.renrofen.cms.CmsTestBed
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** U1: the My page shows the CMS page that the boot guide names for it: its head, functions and recommendations. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1920dp-h1080dp-land")
class UserCenterActivityTest {
    private val bed = CmsTestBed().start()

    @After
    fun stop() = bed.stop()

    @Test
    fun myPageShowsItsCmsPage() {
        bed.until { bed.ready > 0 }
        val a = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        val found = ArrayList<View>()
        bed.until {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            a.window.decorView.findViewsWithText(found, "为你推荐", View.FIND_VIEWS_WITH_TEXT)
            found.any { it.isShown }
        }
        // the head and function rows above it: cells with their words, high enough to show
        for (word in listOf("体育会员", "观看历史", "成长等级")) {
            val cell = ArrayList<View>().also { a.window.decorView.findViewsWithText(it, word, View.FIND_VIEWS_WITH_TEXT) }
            assertTrue(word, cell.any { it.isShown && it.height > 0 })
        }
    }
}
