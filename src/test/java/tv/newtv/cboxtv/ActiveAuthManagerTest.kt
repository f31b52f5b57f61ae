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

/** S3: the licence server refuses this device, and an activation run while the home page is in front shows the auth-error tip with the code there. */
@RunWith(RobolectricTestRunner::class)
class ActiveAuthManagerTest {
    private val host = AppHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun refusedActivationShowsTheAuthErrorTipOnTheHomePage() {
        host.launch()
        host.key("OK")
        // At start the refusal comes back while the launcher is in front, where no tip is shown.
        ActiveAuthManager.getInstance().startActivation()
        for (i in 0 until 20) if (ShadowDialog.getLatestDialog()?.isShowing != true) host.run(250)
        val tip = ShadowDialog.getLatestDialog() as AlertDialog
        val page = (tip.context as ContextWrapper).baseContext
        assertTrue(page.toString(), page is MainActivity)
        val message = shadowOf(tip).message.toString()
        assertTrue(message, message.startsWith(RuntimeEnvironment.getApplication().getString(R.string.tip_text_auth_error)))
        assertTrue(message, message.endsWith("(10004)"))
    }
}
