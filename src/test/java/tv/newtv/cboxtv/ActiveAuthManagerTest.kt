package tv.newtv.cboxtv

import android.app.AlertDialog
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.ISensorData
import com.renrofen.libs.XBaseActivity
import com.renrofen.sport.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** S3: the licence server refuses this device, and the app shows its auth-error tip with the code. */
@RunWith(RobolectricTestRunner::class)
class ActiveAuthManagerTest {
    class Page : XBaseActivity(), ISensorData {
        override fun getSensorKey() = "page"
    }

    private val bed = CmsTestBed().start()

    @After
    fun tearDown() = bed.stop()

    @Test
    fun refusedActivationShowsTheAuthErrorTip() {
        bed.until { BootGuide.getBaseUrl(BootGuide.ACTIVATE).isNotEmpty() }
        ActivityStacks.get().onCreate(Robolectric.buildActivity(Page::class.java).setup().get())
        ActiveAuthManager.getInstance().startActivation()
        bed.until { ShadowDialog.getLatestDialog() != null }
        val message = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString()
        assertTrue(message, message.startsWith(RuntimeEnvironment.getApplication().getString(R.string.tip_text_auth_error)))
        assertTrue(message, message.endsWith("(10004)"))
    }
}
