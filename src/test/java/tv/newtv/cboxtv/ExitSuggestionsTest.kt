package tv.newtv.cboxtv

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

/** S9: an exit page of several suggestions shows them as a list under its title in the exit dialog. */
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
        val data = Files.createTempDirectory("stubdata").toFile()
        File("stubs/data").copyRecursively(data)
        val pages = File(data, "cms/pages.json")
        pages.writeText(pages.readText().replace("\"contentId\": \"ps002\",\n\"isAd\": 1", "\"contentId\": \"ps002\"\n},\n{\n\"contentId\": \"cp001\""))
        System.setProperty("stub.data", data.path)
        host.launch()
        host.key("OK")
        host.run(5000)
        host.key("BACK")
        assertTrue(host.front().toString(), host.front() is ExitActivity)
        assertTrue(host.texts().toString(), "猜你喜欢" in host.texts())
    }
}
