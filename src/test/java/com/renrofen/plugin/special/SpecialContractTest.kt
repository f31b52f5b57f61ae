/*
 * Runs the special page presenter against the CMS test bed with a view that turns each callback
 * into an outcome string. load clears that string, calls loadPage, and polls until a callback sets
 * it, so each call waits for its own answer before the next one starts.
 */
package com.renrofen.plugin.special

import android.app.Application
import android.content.Context
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The special page's presenter loads its CMS page from the stand-in server; a missing page is an error. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpecialContractTest {
    private lateinit var bed: CmsTestBed
    private var loaded: ModelResult<ArrayList<Page>>? = null
    private var outcome: String? = null
    /**
     * Only onPageContentLoaded stores the result, so loaded keeps the last successful page when a
     * later load fails.
     */
    private val view = object : SpecialContract.PageView {
        override fun onPageContentLoaded(modelResult: ModelResult<ArrayList<Page>>) {
            loaded = modelResult
            outcome = "loaded"
        }

        override fun tip(context: Context, message: String) {
            outcome = "tip $message"
        }

        override fun onError(context: Context?, code: String?, desc: String?) {
            outcome = "error $code"
        }
    }

    @Before
    fun setUp() {
        bed = CmsTestBed().start()
        bed.until { BootGuide.getBaseUrl(BootGuide.CMS).isNotEmpty() }
    }

    @After
    fun tearDown() = bed.stop()

    private fun load(uuid: String): String {
        outcome = null
        SpecialContract.PresenterImpl(RuntimeEnvironment.getApplication(), view).loadPage("key", "ch", uuid)
        bed.until { outcome != null }
        return outcome!!
    }

    @Test
    fun pageLoadsItsBlocksOrReportsTheError() {
        assertEquals("loaded", load("special_3"))
        // templateZT is the value the fragment factory uses to pick the page's fragment.
        assertEquals("3", loaded!!.templateZT)
        assertEquals("冬日专题", loaded!!.pageTitle)
        // The first block of special_3 carries two programmes.
        assertEquals(2, loaded!!.data[0].programs.size)
        // An unknown uuid ends in onError rather than a tip, and its code comes out as 404.
        assertEquals("error 404", load("no_such_page"))
    }
}
