package tv.newtv.cboxtv

import com.renrofen.host.AppHost
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager

/** Another app opens a programme by a newtv:// link; after the consent its detail page stands in front of home, and BACK returns home. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val host = AppHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun linkOpensTheProgrammeAboveHome() {
        host.launch("newtv://sport/jump?cbox_jump_version=5.8&action=OPEN_DETAILS&type=PS&content_uuid=ps001")
        host.key("OK")
        assertTrue(host.front().toString(), host.front() is ProgrameSeriesAndVarietyDetailActivity)
        assertTrue(host.texts().toString(), "山河长歌" in host.texts())
        host.key("BACK")
        assertTrue(host.front().toString(), host.front() is MainActivity)
    }

    /** A panel link opens home on the tab its nav names (体育 for sport). */
    @Test
    fun panelLinkOpensItsTab() {
        host.launch("newtv://sport/jump?action=panel&nav=sport")
        host.key("OK")
        assertTrue(host.front().toString(), host.front() is MainActivity && MainNavManager.getInstance().getCurrentNav()?.title == "体育")
    }
}
