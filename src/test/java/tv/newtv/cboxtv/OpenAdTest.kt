package tv.newtv.cboxtv

import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import com.renrofen.pub.ad.AdResultListener
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S9: the open-screen ad comes from the boot guide's AD host even on a first start, before the ad module's init ran. */
@RunWith(RobolectricTestRunner::class)
class OpenAdTest {
    private val bed = CmsTestBed().start()

    @After
    fun tearDown() = bed.stop()

    @Test
    fun openAdIsAnsweredOnAFirstStart() {
        bed.until { BootGuide.getBaseUrl(BootGuide.AD).isNotEmpty() }
        var answer: String? = null
        ActiveAuthManager.getInstance().requestOpenAd(object : AdResultListener {
            override fun onAdResult(result: String?) {
                answer = result
            }

            override fun onAdError(code: String?, desc: String?) {
                answer = "error $code $desc"
            }
        }, null)
        bed.until { answer != null }
        assertTrue(answer, answer!!.contains("ad-open-1"))
    }
}
