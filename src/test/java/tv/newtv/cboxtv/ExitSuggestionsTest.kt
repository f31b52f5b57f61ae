package tv.newtv.cboxtv

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An exit page of several suggestions shows them as a list under its title in the exit dialog. */
@RunWith(RobolectricTestRunner::class)
class ExitSuggestionsTest {
    private val host = AppHost()

    @After
    fun tearDown() {
        System.clearProperty("stub.data")
        host.stop()
    }

    @Test
    fun severalSuggestionsShowAsAList() {
        AppHost.dataCopy("cms/pages.json", "\"contentId\": \"ps002\",\n\"isAd\": 1", "\"contentId\": \"ps002\"\n},\n{\n\"contentId\": \"cp001\"")
        host.launch()
        host.key("OK")
        host.run(5000)
        host.key("BACK")
        assertTrue(host.front().toString(), host.front() is ExitActivity)
        assertTrue(host.texts().toString(), "猜你喜欢" in host.texts())
    }
}
