package com.renrofen.plugin.usercenter

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.CmsTestBed
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R
import java.time.Duration

/** The My page shows the CMS page that the boot guide names for it: its head and functions, then its blocks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = AppHost.TV_SCREEN)
class UserCenterActivityTest {
    private val bed = CmsTestBed().start()

    @After
    fun stop() = bed.stop()

    @Test
    fun myPageShowsItsCmsPage() {
        bed.until { bed.ready > 0 }
        val a = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        // the head and function rows: cells with their words, high enough to show
        for (word in listOf("体育会员", "观看历史", "成长等级")) {
            bed.until {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                val cell = ArrayList<View>().also { a.window.decorView.findViewsWithText(it, word, View.FIND_VIEWS_WITH_TEXT) }
                cell.any { it.isShown && it.height > 0 }
            }
        }
        val found = ArrayList<View>()
        bed.until {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            a.findViewById<RecyclerView>(R.id.rv_container_recycle)?.scrollBy(0, a.window.decorView.height)
            a.window.decorView.findViewsWithText(found, "为你推荐", View.FIND_VIEWS_WITH_TEXT)
            found.any { it.isShown }
        }
    }
}
