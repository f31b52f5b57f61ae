package tv.newtv.cboxtv

import android.app.AlertDialog
import android.content.ContextWrapper
import com.renrofen.host.AppHost
import com.renrofen.sport.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The licence server refuses this device, and the start shows the auth-error tip with the code on the home page; closing it ends the app. */
@RunWith(RobolectricTestRunner::class)
class ActiveAuthManagerTest {
    private val host = AppHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun theStartShowsTheRefusalOnTheHomePage() {
        host.licenceTipInFront = true
        host.launch()
        host.key("OK")
        val tip = ShadowDialog.getLatestDialog() as AlertDialog
        val page = (tip.context as ContextWrapper).baseContext
        assertTrue(page.toString(), page is MainActivity)
        val message = shadowOf(tip).message.toString()
        assertTrue(message, message.startsWith(RuntimeEnvironment.getApplication().getString(R.string.tip_text_auth_error)))
        assertTrue(message, message.endsWith("(10004)"))
        host.key("BACK")
        assertTrue((page as MainActivity).isFinishing)
    }
}
