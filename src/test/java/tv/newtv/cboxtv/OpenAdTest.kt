package tv.newtv.cboxtv

import android.app.Activity
import androidx.test.runner.lifecycle.ActivityLifecycleCallback
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.VideoAdActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A later start (the boot guide names the ad host) asks for the open-screen ad and plays it through OPEN_AD in front of the home page for its length. */
@RunWith(RobolectricTestRunner::class)
class OpenAdTest {
    private val host = AppHost()
    private val created = ArrayList<Activity>()
    /** Held here: the registry keeps its callbacks weakly. */
    private val onCreated = ActivityLifecycleCallback { activity, stage -> if (stage == Stage.CREATED) created.add(activity) }

    @After
    fun tearDown() {
        AppHost.secondStart = false
        host.stop()
    }

    @Test
    fun aLaterStartPlaysTheOpenAd() {
        AppHost.secondStart = true
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(onCreated)
        host.launch()
        host.key("OK")
        val ad = created.filterIsInstance<VideoAdActivity>().single()
        assertTrue(created.indexOf(ad) > created.indexOfFirst { it is EntryActivity })
        assertTrue(ad.intent.getStringExtra("action_uri")!!.endsWith("/CDN/ad/open_5s.mp4"))
        assertEquals(5, ad.intent.getIntExtra("play_time", 0))
        // It plays in front, the home page beneath it.
        assertTrue(host.front().toString(), host.front() === ad)
        assertTrue(host.texts().toString(), host.texts().any { it.startsWith("广告剩余时间") })
        assertTrue(created.any { it is MainActivity })
        // At its own length it ends, and the home page is in front.
        host.run(5000)
        assertTrue(host.front().toString(), host.front() is MainActivity)
    }
}
