package tv.newtv.cboxtv

import android.app.AlertDialog
import android.content.ContextWrapper
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.ProgramCollectionV2Activity
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A start by another app's link shows the licence refusal on the page it opens, and closing it ends
 * the app. (A class of its own: the host starts the app once a run, as ActiveAuthManagerTest does.)
 */
@RunWith(RobolectricTestRunner::class)
class ActiveAuthLinkTest {
    private val host = AppHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun aLinkStartShowsTheRefusalOnTheLinkedPage() {
        host.licenceTipInFront = true
        host.launch("newtv://sport/jump?cbox_jump_version=5.8&action=OPEN_DETAILS&type=CG&content_uuid=cg001")
        host.key("OK")
        val tip = ShadowDialog.getLatestDialog() as AlertDialog
        val page = host.front()
        assertTrue(page.toString(), page is ProgramCollectionV2Activity && (tip.context as ContextWrapper).baseContext === page)
        assertTrue(shadowOf(tip).message.toString().endsWith("(10004)"))
        host.key("OK")
        assertNull(host.front())
    }
}
