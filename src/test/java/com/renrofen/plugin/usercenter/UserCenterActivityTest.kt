package com.renrofen.plugin.usercenter

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.CmsTestBed
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R
import java.time.Duration

/** U1: the My page shows the CMS page that the boot guide names for it (below its head, which fills the first screen). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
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
            a.findViewById<RecyclerView>(R.id.rv_container_recycle)?.scrollBy(0, a.window.decorView.height)
            a.window.decorView.findViewsWithText(found, "为你推荐", View.FIND_VIEWS_WITH_TEXT)
            found.any { it.isShown }
        }
    }
}
