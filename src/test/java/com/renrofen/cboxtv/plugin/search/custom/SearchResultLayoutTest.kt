package com.renrofen.cboxtv.plugin.search.custom

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renrofen.action.ActionHandler
import com.renrofen.action.ActionRouter
import com.renrofen.cboxtv.plugin.search.bean.SearchBean
import com.renrofen.cboxtv.plugin.search.fragment.SearchResultFragment
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsTestBed
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** F1: a key gives its category tabs and 48 results a page from the SEARCH host; OK opens one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchResultLayoutTest {

    @Test
    fun keyShowsPagedResultsAndOkOpensOne() {
        val bed = CmsTestBed().start()
        val opened = ArrayList<Bundle?>()
        ActionRouter.setHandler(object : ActionHandler {
            override fun shouldHandle(context: Context?, action: String?, target: String?) = false
            override fun handleBundle(context: Context?, bundle: Bundle?) = opened.add(bundle)
        })
        try {
            bed.until { BootGuide.getBaseUrl(BootGuide.SEARCH).isNotEmpty() }
            val activity = Robolectric.setupActivity(FragmentActivity::class.java)
            val layout = SearchResultLayout(activity)
            activity.setContentView(layout)
            layout.setFragmentManager(activity.supportFragmentManager)
            layout.setKey("CS")
            val fragment = { activity.supportFragmentManager.fragments.firstOrNull() as SearchResultFragment? }
            val count = { fragment()?.searchRecyclerView?.adapter?.itemCount ?: 0 }
            bed.until { count() == 48 }
            assertEquals(SearchBean("", "", "全部", "50"), layout.adapter!!.getData()!![0])

            // The end of the list asks for page 2, which holds the last two of the 50 hits.
            fragment()!!.loadNextPage()
            bed.until { count() == 50 }
            fragment()!!.searchRecyclerView.getChildAt(0).performClick()
            assertEquals(1, opened.size)
        } finally {
            ActionRouter.setHandler(null)
            bed.stop()
        }
    }
}
