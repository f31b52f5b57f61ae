/*
 * Waits for the boot guide to name an ACTIVATE host, then calls the presenter's active() with a
 * view that records each callback as a string, and checks that the licence server answers with a
 * single failure of type 1 and code 10004.
 */
package com.renrofen.cms.contract

import android.app.Application
import android.content.Context
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActiveAuthContractTest {
    private val bed = CmsTestBed().start()

    @After
    fun tearDown() = bed.stop()

    @Test
    fun theLicenceServerRefusesActivation() {
        bed.until { BootGuide.getBaseUrl(BootGuide.ACTIVATE).isNotEmpty() }
        val outcome = ArrayList<String>()
        ActiveAuthContract.ActiveAuthPresenter(RuntimeEnvironment.getApplication(), object : ActiveAuthContract.View {
            override fun activeResult() { outcome.add("active") }
            override fun authResult() { outcome.add("auth") }
            override fun failed(type: Int, code: String, message: String) { outcome.add("failed $type $code") }
            override fun onError(context: Context?, code: String?, desc: String?) {}
        }).active()
        bed.until { outcome.isNotEmpty() }
        // Exactly one entry: the failure, with neither activeResult nor authResult.
        assertEquals(listOf("failed 1 10004"), outcome)
    }
}
