package tv.newtv.cboxtv

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S9: BACK on the home page opens the exit dialog with the server's suggestions; OK on quit closes the app. */
@RunWith(RobolectricTestRunner::class)
class ExitActivityTest {
    private val host = AppHost()

    @After
    fun tearDown() = host.stop()

    @Test
    fun backOnHomeShowsSuggestionsAndOkOnQuitCloses() {
        host.launch()
        host.key("OK")
        host.run(5000)
        host.key("BACK")
        assertTrue(host.front().toString(), host.front() is ExitActivity)
        assertTrue(host.texts().toString(), "猜你喜欢" in host.texts())
        host.key("RIGHT")
        host.key("OK")
        assertNull(host.front())
    }
}
