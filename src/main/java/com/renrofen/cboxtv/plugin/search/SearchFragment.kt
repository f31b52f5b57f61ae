/*
 * Provides a search page built on HotSearchFragment in which every page list passing through
 * onPageResult gets a search Page inserted at index 0 before the base class handles it.
 * setArguments derives report ids from contentId, and onResume and onPause print them in log
 * lines. newInstance attaches the argument bundle, and onScrollToEnd lets the top edge trigger a
 * local navigation broadcast.
 */
package com.renrofen.cboxtv.plugin.search

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.core.log.Logger
import com.renrofen.util.DateFormatUtil
import tv.newtv.cboxtv.MainPageHelper

class SearchFragment : HotSearchFragment() {
    private var strSPM: String? = null

    companion object {
        private val TAG: String = SearchFragment::class.java.simpleName
        @JvmStatic
        fun newInstance(paramBundle: Bundle): SearchFragment {
            val mFragment = SearchFragment()
            mFragment.arguments = paramBundle
            return mFragment
        }
    }

    private var strPageName: String? = null


    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Both ids are rebuilt each time arguments are set, after super.setArguments has stored
        // the bundle.
        strSPM = DateFormatUtil.buildReportId(contentId, "0", "0", "0")
        strPageName = DateFormatUtil.buildReportId("page", contentId, "0")

        if (TextUtils.isEmpty(contentId)) {
            ArrayList<Page>().add(Page(null,null,null,null,
                null,null,null,null,null,
                null,"search",null,"search", null,null,null,null,null,
                null,null,null,null,null,null,null,null,null,
                null,null,null,null,null))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * For example, null data becomes [searchPage], and [a, b] becomes [searchPage, a, b]. The
     * inserted Page has "search" in two constructor positions and null in all other positions.
     */
    override fun onPageResult(page: ModelResult<ArrayList<Page>>) {
        var mPage = Page(null,null,null,null,
            null,null,null,null,null,
            null,"search",null,"search", null,null,null,null,null,
            null,null,null,null,null,null,null,null,null,
            null,null,null,null,null)
        if (page.data == null) {
            page.data = ArrayList()
        }
        page.data?.add(0,mPage)

        super.onPageResult(page)
    }

    /**
     * Only reaching the top end sends the local "com.renrofen.nav.top" broadcast with level 1. The
     * bottom end does nothing.
     */
    fun onScrollToEnd(topEnd: Boolean) {
        if (topEnd) {
            val mIntent = Intent("com.renrofen.nav.top")
            mIntent.putExtra("level", 1)
            LocalBroadcastManager.getInstance(MainPageHelper.getContext()).sendBroadcast(mIntent)
        }
    }


    override fun onResume() {
        super.onResume()
        Logger.e(TAG, "onResume : strPageName=$strPageName;contentId=$contentId;strSPM=$strSPM")

    }

    override fun onPause() {
        super.onPause()
        Logger.e(TAG, "onPause : strPageName=$strPageName;contentId=$contentId")
    }
}
