/*
 * Shows search results in a 12-column grid, where each item's contentType sets how many columns it
 * spans. The base class delivers results through onResult. setData then replaces the whole list,
 * unless the delivery repeats data already shown or a stop has flagged it to be skipped once. An
 * ad built by setAdItem may be put first in the list. Paging lives in mPageNum, which the base
 * class reads and changes through the page overrides. Item clicks save search history, send
 * tracking events and set isStop.
 */
package com.renrofen.cboxtv.plugin.search.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.renrofen.TencentLog
import com.renrofen.bean.AdBeanV2
import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView
import com.renrofen.cboxtv.plugin.search.listener.RecyclerFocus
import com.renrofen.cboxtv.plugin.search.utils.SearchDataManager
import com.renrofen.cboxtv.plugin.search.view.CustomGridLayoutManager
import com.renrofen.cms.bean.SubContent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.core.log.Logger
import tv.newtv.cboxtv.MainPageHelper
import tv.newtv.plugin.mainpage.R

class SearchResultFragment : AbstractBaseFragment() {

    var mType = ""
    var mTypeName = ""
    /**
     * Tab name of the last result set that was applied. setData compares it with mTypeName, so the
     * one-time skip after a stop only applies when the tab has not changed.
     */
    var mLastTypeName = ""
    var keyWord = ""
    var name = ""
    private var totalSize: Int? = null
    private var currentkey: String? = null
    private lateinit var mLayoutManager: CustomGridLayoutManager
    private lateinit var mRecyclerView: SearchRecyclerView
    private var mAdapter: SearchResultAdapter? = null
    private var mDatas = ArrayList<SubContent>()
    private var recyclerFocus: RecyclerFocus? = null
    /**
     * Makes onResume call setKey(keyWord) only on the first resume.
     */
    private var isFirstStart: Boolean = true
    /**
     * Set by onStop and by clicks on items other than personMore. Cleared by inputKeyChange, or
     * used up by the first matching setData call.
     */
    private var isStop: Boolean = false
    private var mDataStatus: Boolean = false
    /**
     * One-based page number. resetPage sets it back to 1.
     */
    private var mPageNum: Int = 1

    /**
     * Needs mRecyclerView and mLayoutManager, so it must run after createView assigns them. An ad
     * item stored before this point is only pushed to the adapter here, because setAdItem skips
     * the adapter while it is null.
     */
    private fun initAdapter() {
        mAdapter = SearchResultAdapter(context!!, mDatas, mRecyclerView)
        mAdapter?.searchHolderAction = this

        if (!TextUtils.isEmpty(mAdItem?.filePath)) {
            setAdItem(mAdItem)
        }

        mRecyclerView.adapter = mAdapter
        // Out of 12 spans: TX-PG takes 3 (4 per row), SPLIT and adImage take a full row, and
        // everything else takes 2 (6 per row). A position with no item also gets 2.
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = mAdapter?.getItemData(position)
                return if ("TX-PG" == item?.contentType) {
                    3
                } else if ("SPLIT" == item?.contentType
                    || "adImage" == item?.contentType) {
                    12
                } else {
                    2
                }
            }
        }
    }

    override fun getPageString(): String {
        return mPageNum.toString()
    }

    override fun getKeyType(): String {
        return "name"
    }

    override fun getType(): String {
        return mType
    }

    override fun getPageSize(): String {
        return "48"
    }

    override fun getPageInt(): Int {
        return mPageNum
    }

    override fun increasePage() {
        mPageNum++
    }

    override fun resetPage() {
        mPageNum = 1
    }

    /**
     * Example: a new non-empty page replaces the old list, and the ad (if any) goes to index 0.
     * Whether that list is later appended to or replaced depends on the next delivery.
     */
    private fun setData(result: ArrayList<SubContent>?, total: Int?) {
        Logger.debug(TAG, "setData: data : $result")
        if (result != null && result.size > 0) {
            mDataStatus = true

            // Skips the update when every incoming item is already shown, such as the same page
            // delivered twice. The check uses SubContent equality, and mDataStatus has already
            // been set true by then.
            if (mDatas.containsAll(result)) {
                Logger.error("AbstractBaseFragment", "dealSearchResult: return mDatas.containsAll(result)")
                return
            }
            // After a stop on the same tab, the next result is dropped once. Clearing isStop lets
            // the following delivery go through.
            if (isStop && TextUtils.equals(mLastTypeName, mTypeName)) {
                Logger.error("AbstractBaseFragment", "dealSearchResult: return isStop")
                isStop = false
                return
            }
            mLastTypeName = mTypeName
            // Replaces the list rather than appending to it, so the list only ever holds the
            // latest result.
            mDatas.clear()
            mDatas.addAll(result)
            // The ad is only added after setAdItem has given adSubContent a non-empty image. Its
            // adImage type makes it span a full row.
            if (!TextUtils.isEmpty(adSubContent?.vImage)) {
                mDatas.add(0, adSubContent ?: SubContent())
            }
            mAdapter?.notifyDataSetChanged()
            searchRecyclerView?.visibility = View.VISIBLE
        } else {
            // An empty result hides the list only when nothing is already shown. Otherwise the
            // earlier results stay visible.
            if (mDatas.size == 0) {
                mDataStatus = false
                searchRecyclerView?.visibility = View.GONE
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(MainPageHelper.getContext())
            .inflate(R.layout.newtv_search_result_fragment_person, container, false)
        mRecyclerView = view.findViewById<SearchRecyclerView>(R.id.id_search_result_person_recyclerView)!!
        // The layout manager must exist before initAdapter, because initAdapter sets the span
        // lookup on it.
        mLayoutManager = CustomGridLayoutManager(context!!, 12)
        mRecyclerView.layoutManager = mLayoutManager
        setRecycleView(mRecyclerView, mLayoutManager)
        searchRecyclerView = mRecyclerView
        initAdapter()
        return view
    }

    override fun onResume() {
        super.onResume()
        // keyWord must be set before the first resume, since this is the only place the initial
        // search starts.
        if (isFirstStart) {
            setKey(keyWord)
            isFirstStart = false
        }
    }

    override fun onResult(requestID: Long, result: ArrayList<SubContent>?, total: Int?, key: String?) {
        totalSize = total
        currentkey = key
        setData(result, total)
    }

    override fun onFocusToTop() {
        recyclerFocus?.setRecyclerFocus()
    }

    fun setTopFocusListener(recyclerFocus: RecyclerFocus) {
        this.recyclerFocus = recyclerFocus
    }

    /**
     * Goes back to page 1 and empties the list, but leaves isStop unchanged.
     */
    fun resetDatas() {
        resetPage()
        mDatas.clear()
        mAdapter?.notifyDataSetChanged()
    }

    override fun findDefaultFocus(): View? {
        return mAdapter?.getlastFocusView()
    }

    /**
     * Clicks on personMore items skip search history and do not set isStop. Every other item does
     * both.
     */
    @SuppressLint("DefaultLocale")
    override fun onItemClick(position: Int, content: SubContent) {
        super.onItemClick(position, content)
        recyclerFocus?.setPersonIndex(position, content)

        Logger.debug(TAG, "isFirstClick1 = ${isFirstClick}")
        if (!TextUtils.equals("personMore", content.contentType)) {
            SearchDataManager.getInstance().addSearchHistory(content)
        }
        // clickTime is measured from loadingTime, and only on the first click.
        if (isFirstClick) {
            clickTime = System.currentTimeMillis() - loadingTime
            isFirstClick = false
        }
        if (!TextUtils.equals(content.contentType, "personMore")) {
            isStop = true
        }
        // Reports a one-based position, so adapter position 0 is sent as 1.
        upLoadSearchResultClick(content, (position + 1).toString())
        val contentType = content.contentType
        if (!TextUtils.isEmpty(contentType)) {
            // The prefix check ignores case, but the logging needs an exact TX-PG or TX-PS match.
            // TX-PG passes the UUID as the third argument, TX-PS as the second, and any other tx
            // type logs nothing.
            if (contentType!!.toLowerCase().startsWith("tx")) {
                if ("TX-PG" == contentType) {
                    TencentLog.get().searchClickResultItem(keyWord, null, content.contentUUID, null)
                } else if ("TX-PS" == contentType) {
                    TencentLog.get().searchClickResultItem(keyWord, content.contentUUID, null, null)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isStop = true
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroyPresenter()
        // Once the adapter is null, later setAdItem or notify calls through mAdapter do nothing.
        mAdapter = null
    }

    override fun inputKeyChange() {
        // Clears isStop so the first result for the new input is not skipped.
        isStop = false
        mDatas.clear()
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * A single instance that setAdItem changes in place, so the copy in mDatas and the one given
     * to the adapter show the same values.
     */
    private var adSubContent: SubContent? = SubContent()

    private var mAdUrl: String? = ""

    private var mAdItem: AdBeanV2.AdspacesItem? = null

    /**
     * Can be called before the view exists. The item is then only stored, and initAdapter applies
     * it later.
     */
    fun setAdItem(adItem: AdBeanV2.AdspacesItem?) {
        this.mAdItem = adItem
        mAdUrl = adItem?.filePath
        adSubContent?.vImage = mAdUrl
        adSubContent?.hImage = mAdUrl
        adSubContent?.contentType = "adImage"
        if (!TextUtils.isEmpty(mAdUrl)
            && mAdapter != null) {
            mAdapter?.setAdData(adSubContent!!, adItem)
        }
    }

    private fun upLoadSearchResultClick(content: SubContent, position: String?) {
        try {
            // Removes em tags, so "<em>ab</em>c" becomes "abc". If the result is empty, title is
            // used for substancename.
            var substanceName = content.highLightName?.replace("<em>", "")?.replace("</em>", "") ?: ""
            SensorDataSdk.getSensorTarget(activity)?.putValue("substanceid", content.contentID)
            SensorDataSdk.getSensorTarget(activity)?.putValue("substancename",
                if (TextUtils.isEmpty(substanceName)) content.title ?: "" else substanceName)
            SensorDataSdk.getSensorTarget(activity)?.putValue("contentType", content.contentType)
            SensorDataSdk.getSensorTarget(activity)?.putValue("firstLevelPanelID", "")
            SensorDataSdk.getSensorTarget(activity)?.putValue("firstLevelPanelName", "搜索")
            SensorDataSdk.getSensorTarget(activity)?.putValue("secondLevelPanelID", "")
            SensorDataSdk.getSensorTarget(activity)?.putValue("secondLevelPanelName", mTypeName)
            SensorDataSdk.getSensorTarget(activity)?.putValue("module_sort", position ?: "")
            SensorDataSdk.getSensorTarget(activity)?.putValue("searchSource", "人工输入")
            SensorDataSdk.getSensorTarget(activity)?.setPubValue(SensorDataSdk.PubData("topicID", ""))
            SensorDataSdk.getSensorTarget(activity)?.setPubValue(SensorDataSdk.PubData("topicName", ""))
            SensorDataSdk.getSensorTarget(activity)?.setPubValue(SensorDataSdk.PubData("topicPosition", ""))
            SensorDataSdk.getSensorTarget(activity)?.setPubValue(SensorDataSdk.PubData("recommendPosition", ""))
            SensorDataSdk.getSensorTarget(activity)?.setPubValue(SensorDataSdk.PubData("masterplateid", ""))
            SensorDataSdk.getSensorTarget(activity)?.setPubValue(SensorDataSdk.PubData("resecondLevelPanelID", ""))
            SensorDataSdk.getSensorTarget(activity)?.setPubValue(SensorDataSdk.PubData("resecondLevelPanelName", ""))
            SensorDataSdk.getSensorTarget(activity)?.trackEvent("searchResultClick")
        } catch (e: Exception) {
            Logger.error(TAG, "upLoadSearchResultClick" + e.message)
        }
    }

    companion object {
        /**
         * Same values as getPageSize and getKeyType return.
         */
        const val mPageSize = "48"
        const val mKeyType = "name"
        const val TAG = "SearchResultFragment"
    }
}
