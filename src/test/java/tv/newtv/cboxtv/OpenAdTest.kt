package tv.newtv.cboxtv

import com.renrofen.host.AppHost
import com.renrofen.pub.ad.AdResultListener
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S9: on a start that knows the boot guide's AD host, the open-screen ad request gets the server's open slot. */
@RunWith(RobolectricTestRunner::class)
class OpenAdTest {
    private val host = AppHost()

    @After
    fun tearDown() {
        AppHost.secondStart = false
        host.stop()
    }

    @Test
    fun openAdComesFromTheAdHost() {
        AppHost.secondStart = true
        host.launch()
        host.key("OK")
        var answer: String? = null
        ActiveAuthManager.getInstance().requestOpenAd(object : AdResultListener {
            override fun onAdResult(result: String?) {
                answer = result
            }

            override fun onAdError(code: String?, desc: String?) {
                answer = "error $code $desc"
            }
        }, null)
        for (i in 0 until 40) if (answer == null) host.run(250)
        assertTrue(answer.toString(), answer!!.contains("ad-open-1"))
    }
}
