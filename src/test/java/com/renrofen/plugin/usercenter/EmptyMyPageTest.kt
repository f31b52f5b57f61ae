/*
 * Starts the CMS bed when the test class is built, rewrites the My page's data so it has no
 * blocks, and builds UserCenterActivity once the bed is ready. The check then polls until the
 * empty view shows and the loading view is either absent or hidden.
 */
package com.renrofen.plugin.usercenter

import android.app.Application
import android.os.Looper
import android.view.View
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

/** A My page without blocks puts its empty view in place of the loading one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = AppHost.TV_SCREEN)
class EmptyMyPageTest {
    private val bed = CmsTestBed().start()

    @After
    fun stop() {
        System.clearProperty("stub.data")
        bed.stop()
    }

    @Test
    fun emptyMyPageShowsTheEmptyView() {
        // Makes the My page's list an empty one and moves the old list under my_blocks, so the
        // page has no blocks to show.
        AppHost.dataCopy("cms/pages.json", "\"my\": [", "\"my\": [],\n\"my_blocks\": [")
        bed.until { bed.ready > 0 }
        val a = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        bed.until {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            a.findViewById<View>(R.id.tv_empty_view)?.isShown == true && a.findViewById<View>(R.id.id_loading_view)?.isShown != true
        }
    }
}
