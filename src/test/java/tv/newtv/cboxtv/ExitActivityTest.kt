package tv.newtv.cboxtv

import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.VideoAdActivity
import com.renrofen.plugin.usercenter.v2.until
import com.renrofen.sport.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** BACK on the home page opens the exit dialog, whose one suggestion, an ad, shows the quit ad on a later start; OK on quit ends the app. */
@RunWith(RobolectricTestRunner::class)
class ExitActivityTest {
    private val host = AppHost()

    @After
    fun tearDown() {
        AppHost.secondStart = false
        host.stop()
    }

    @Test
    fun aLaterStartShowsTheQuitAdAndOkOnQuitCloses() {
        AppHost.secondStart = true
        host.launch()
        host.key("OK")
        // The open ad plays in front of the home page first: BACK skips it.
        assertTrue(host.front().toString(), host.until { host.front() is VideoAdActivity })
        host.key("BACK")
        assertTrue(host.front().toString(), host.front() is MainActivity)
        host.key("BACK")
        assertTrue(host.front().toString(), host.front() is ExitActivity)
        val ad = host.front()!!.findViewById<ImageView>(R.id.exit_image)?.drawable
        assertTrue(ad.toString(), ad is GifDrawable)
        host.key("RIGHT")
        host.key("OK")
        assertTrue(host.exited)
    }
}
