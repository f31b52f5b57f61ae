/*
 * Checks the filing text for each screen once the test itself has started the bed and the boot
 * guide holds a FILING_NUMBER entry.
 */
package com.renrofen.plugin.recordnumber

import android.app.Application
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The filing numbers come from the boot guide's FILING_NUMBER entry, per screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordNumberUtilsTest {
    private val bed = CmsTestBed()

    @After
    fun tearDown() = bed.stop()

    @Test
    fun homeBottomShowsBothNumbersAndAnOtherScreenNone() {
        bed.start()
        bed.until { BootGuide.getBaseUrl("FILING_NUMBER").isNotEmpty() }
        assertEquals("ICP备案号：京ICP备00000000号       广播电视节目制作经营许可证：(京)字第00000号",
                RecordNumberUtils.getRecordText("homeBottom"))
        // A screen with no numbers still yields the seven-space gap that joins the two numbers on
        // homeBottom, with nothing on either side of it.
        assertEquals("       ", RecordNumberUtils.getRecordText("detail"))
    }
}
