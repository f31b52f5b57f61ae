/*
 * Search page fragment that shows the saved search history above a hot-search recommendation
 * block, with a loading view and an empty tip. setArguments stores the content id; the first
 * onViewCreated binds the views, fills the history from SearchDataManager and asks a PageContract
 * presenter for the page. onPageResult either hands the first page to AutoData, whose later
 * onResult builds the list through SearchDataManager, or uses that page's programs directly, and
 * both paths end in setHotSearchView or showEmptyView. The shared fields mHistoryList and
 * mHasRecommendData decide whether the empty tip may show. A local broadcast about list position
 * moves focus and toggles clipping, and onResume re-syncs the history.
 */
package com.renrofen.cboxtv.plugin.search.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cboxtv.plugin.search.utils.SearchDataManager
import com.renrofen.cboxtv.plugin.search.utils.SearchSensorUtil
import com.renrofen.cboxtv.plugin.search.view.SearchFocusParentLayout
import com.renrofen.cboxtv.plugin.search.view.SearchRecommendItemView
import com.renrofen.cboxtv.plugin.search.view.SearchRecommendView
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.contract.PageContract
import com.renrofen.cms.factory.AutoData
import com.renrofen.libs.XBaseFragment
import com.renrofen.core.log.Logger
import com.renrofen.util.FocusKeeper
import com.renrofen.view.LoadingView

import tv.newtv.cboxtv.MainPageHelper
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.cboxtv.v2.widget.block.entry.view.CenterAlignVerticalScrollView
import tv.newtv.plugin.mainpage.R

/**
 * 搜索页-搜索历史与热搜推荐
 */
@NBSInstrumented
open class HotSearchFragment : Fragment(), PageContract.ModelView, XBaseFragment,
        AutoData.AutoResultListener {

    /**
     * Public Java field used by the trace instrumentation that the lifecycle overrides call into.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Inflated once and kept across onCreateView calls, so the same view tree is returned again
     * after it is detached; cleared in onDestroy.
     */
    private var contentView: View? = null
    private var mLoadingView: LoadingView? = null
    private var mEmptyView: TextView? = null
    private var mHistoryView: SearchRecommendView? = null
    private var mHotSearchView: SearchRecommendView? = null
    private var mRecommendLayout: LinearLayout? = null
    private var mScrollView: CenterAlignVerticalScrollView? = null
    private var mPresenter: PageContract.Presenter? = null

    private var mPageList: MutableList<Page>? = null
    /**
     * Last history list that was rendered. updateHistoryView compares it with fresh data, and
     * while it is non-empty showEmptyView leaves the empty tip hidden.
     */
    private var mHistoryList: List<Any>? = null

    /**
     * Makes the view binding and the page request run only on the first onViewCreated, because a
     * later call gets the reused contentView that is already bound.
     */
    private var isPrepared = false
    private var mReceiver: BroadcastReceiver? = null
    protected var contentId: String? = null
    /**
     * First page of the result; it gives the hot block its title and image and goes into every
     * sensor upload.
     */
    private var mPage: Page? = null
    /**
     * Taken from ModelResult.isExtension() and passed only to the AutoData sensor uploads.
     */
    private var mIsExtension = 0 //是否是拓展数据源

    /**
     * 是否使用加载布局,默认使用
     */
    private var mUseLoading = true

    /**
     * 是否有推荐数据
     */
    private var mHasRecommendData = false

    /**
     * Focus goes first to the first history item, then to the first hot-search item, and finally
     * to the hot-search container itself, which may still be null before binding.
     */
    override fun getFirstFocusView(): View? {
        if (mHistoryView != null) {
            val item = mHistoryView!!.getFirstListItem()
            if (item != null) {
                return item
            }
        }
        if (mHotSearchView != null) {
            val item = mHotSearchView!!.getFirstListItem()
            if (item != null) {
                return item
            }
        }
        return mHotSearchView
    }

    /**
     * Returns true when the scroll view is missing or the direction is anything but left. For
     * FOCUS_LEFT it returns true only if FocusFinder finds a target inside the scroll view from
     * the current focus, so FOCUS_RIGHT always gives true.
     */
    fun findNextFocus(direction: Int): Boolean {
        return if (mScrollView == null || direction != View.FOCUS_LEFT) {
            true
        } else FocusFinder.getInstance().findNextFocus(mScrollView, mScrollView!!.findFocus(),
                direction) != null
    }

    /**
     * Back is always consumed; it only moves focus to the first item.
     */
    override fun onBackPressed(): Boolean {
        getFirstFocusView()?.requestFocus()
        return true
    }

    /**
     * History is set up before the presenter request, so mHistoryList is already filled when a
     * failing or empty load calls showEmptyView, which keeps the tip hidden if history exists.
     * With no content id, no request is made and the empty path runs at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isPrepared) {
            mEmptyView = contentView?.findViewById<View>(R.id.id_empty_view) as TextView
            mLoadingView = contentView?.findViewById(R.id.id_loading_view)
            mHistoryView = contentView?.findViewById(R.id.history_view)
            updateHistoryList(SearchDataManager.getInstance().showSearchHistoryList)
            setSearchHistoryView(mHistoryList)
            mHotSearchView = contentView?.findViewById(R.id.hot_search_view)
            mRecommendLayout = contentView?.findViewById(R.id.recommend_layout)
            mScrollView = contentView?.findViewById(R.id.scroll_view)
            isPrepared = true
            mPresenter = PageContract.ContentPresenter(view.context, this)
            if (!TextUtils.isEmpty(contentId) && mPresenter != null) {
                startLoading()
                mPresenter!!.getPageContent(contentId)
            } else {
                showEmptyView()
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 开始加载
     */
    override fun startLoading() {
        // After setUseLoading(false), neither the tip is hidden nor the loader shown; the flag
        // must be set before onViewCreated to affect the first load.
        if (!mUseLoading) {
            return
        }
        setTipVisibility(View.GONE)
        mLoadingView?.visibility = View.VISIBLE
    }

    override fun loadingComplete() {
    }

    /**
     * Safe to call repeatedly; it only hides a loader that is still showing.
     */
    private fun loadingFinish() {
        if (mLoadingView != null && mLoadingView!!.visibility != View.GONE) {
            mLoadingView!!.visibility = View.GONE
        }
    }

    /**
     * Both error overloads end in showEmptyView, so an error with saved history still leaves the
     * history on screen.
     */
    override fun onError(context: Context?, code: String?, desc: String?) {
        Logger.e(TAG, "error code=$code desc=$desc")
        showEmptyView()
    }

    override fun onError(code: String?, desc: String?) {
        showEmptyView()
    }

    /**
     * Overridden so that the arguments set by newInstance fill contentId before onViewCreated
     * reads it.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        parseBundle(arguments)
    }

    /**
     * A null bundle leaves contentId unchanged; a bundle without the key sets it to null.
     */
    private fun parseBundle(bundle: Bundle?) {
        if (bundle != null) {
            contentId = bundle.getString("content_id")
        }
    }

    override fun getContentUUID(): String? {
        return contentId
    }

    /**
     * The receiver is unregistered through the same MainPageHelper context it was registered with
     * in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(MainPageHelper.getContext()).unregisterReceiver(mReceiver!!)
            mReceiver = null
        }

        if (mPresenter != null) {
            mPresenter!!.destroy()
            mPresenter = null
        }

        if (mPageList != null) {
            mPageList!!.clear()
            mPageList = null
        }
        mLoadingView = null
        contentView = null
    }

    /**
     * A view can have only one parent, so the reused contentView is removed from its old container
     * before it is returned; otherwise adding it again would throw IllegalStateException.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this::class.java.name, "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment", container)
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.hot_search_fragment, container, false)
        } else {
            val viewGroup = contentView!!.parent as ViewGroup?
            viewGroup?.removeView(contentView)
        }

        NBSFragmentSession.fragmentOnCreateViewEnd(this::class.java.name, "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
        return contentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this::class.java.name)
        super.onCreate(savedInstanceState)

        // For position 0, which is also the default when the extra is missing, focus returns to
        // the first item and clipping is turned on. Any other position turns clipping off on both
        // containers.
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null) {
                    if (TextUtils.equals(intent.action,
                                    "com.renrofen.list.position.change")) {
                        val position = intent.getIntExtra("position", 0)
                        if (position == 0) {
                            val view = getFirstFocusView()
                            view?.requestFocus()
                        }
                        resetContainerProperty(position == 0)
                    }
                }
            }
        }

        // Registered per fragment instance and kept until onDestroy, so broadcasts also arrive
        // while the fragment is paused.
        LocalBroadcastManager.getInstance(MainPageHelper.getContext())
                .registerReceiver(mReceiver!!, createIntentFilter())
        NBSFragmentSession.fragmentOnCreateEnd(this::class.java.name)
    }

    /**
     * Only the first page of the result is used. Block types "6" and "8" create an AutoData with
     * the "search_" prefix, bound to this lifecycle, and return while the loader is still showing;
     * onResult finishes that path. Other block types hide the loader and render the programs. An
     * empty list or null data goes to the empty view.
     */
    override fun onPageResult(page: ModelResult<ArrayList<Page>>) {
        mIsExtension = page.isExtension()
        page.data?.let { it ->
            if (it.size > 0) {
                mPage = it[0]

                val blockType = it[0].blockType
                if (blockType == "6" || blockType == "8") {
                    context?.let {
                        val autoData = AutoData(it, mPage!!, "search_", this, null)
                        autoData.setLifeCycle(lifecycle)
                        return
                    }
                } else {
                    loadingFinish()
                    if (it[0].programs.isNullOrEmpty()) {
                        showEmptyView()
                    } else {
                        it[0].programs?.let {
                            // setHotSearchView returns false when the hot view is missing, and
                            // that case falls through to the empty view.
                            if (setHotSearchView(it, false)) {
                                return
                            }
                        }
                        showEmptyView()
                        return
                    }
                }
            } else {
                showEmptyView()
                return
            }
        } ?: showEmptyView()
    }

    /**
     * 是否需要加载布局
     */
    fun setUseLoading(useLoading: Boolean) {
        mUseLoading = useLoading
    }

    private fun createIntentFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("com.renrofen.list.position.change")
        return filter
    }

    /**
     * 重置容器属性
     */
    private fun resetContainerProperty(property: Boolean) {
        // The containers are looked up on each call rather than cached. Passing true restores
        // normal clipping, and false lets children draw outside their bounds.
        val recommendLayout: LinearLayout? = contentView?.findViewById(
                R.id.recommend_layout)
        val contentLayout: FrameLayout? = contentView?.findViewById(R.id.content_framelayout)

        recommendLayout?.clipChildren = property
        recommendLayout?.clipToPadding = property
        contentLayout?.clipChildren = property
        contentLayout?.clipToPadding = property
    }

    /**
     * 置错误空布局显示还是不显示
     *
     * @param state 空布局的可见性
     */
    private fun setTipVisibility(state: Int) {
        mEmptyView?.visibility = state
    }

    /**
     * 显示空界面,请求失败,数据空等
     */
    private fun showEmptyView() {
        // Always clears mHasRecommendData. The tip and its text appear only when no history is
        // held, so with saved history only the hot block is treated as gone.
        loadingFinish()
        mHasRecommendData = false
        if (mHistoryList.isNullOrEmpty()) {
            mLoadingView?.visibility = View.GONE
            setTipVisibility(View.VISIBLE)
            mEmptyView?.text = "暂无数据内容"
        }
    }

    /**
     * 设置热搜界面数据
     */
    private fun setHotSearchView(hotSearchList: List<Any>?, isAutoData: Boolean): Boolean {
        // Returns true only for a non-empty list with the hot view bound. The flag is set before
        // the view check, so the false case relies on the caller's showEmptyView to reset it.
        if (!hotSearchList.isNullOrEmpty()) {
            mHasRecommendData = true
            Logger.i(TAG, "setHotSearchView-热搜推荐-hotSearchList.size=${hotSearchList.size}")
            if (mHotSearchView != null) {
                mHotSearchView!!.setTitleView(mPage?.blockTitle, mPage?.blockImg, mPage?.haveBlockTitle)
                        .setClearBtn("", false, null)
                        .setViewTag("hotSearchRecommend")
                        .setData(hotSearchList,
                                object : SearchRecommendItemView.OnViewItemListener {
                                    override fun onClickItem(titleName: String, data: Any, view: View,
                                                             position: Int) {
                                        onRecommendItemClick(data)

                                        // AutoData items use the item click report with
                                        // mIsExtension. Page items are reported only when they are
                                        // Program. The last argument is 1 while the history view
                                        // is visible, else 0.
                                        if (isAutoData) {
                                            SearchSensorUtil.uploadSearchRecommendItemClick(context, mIsExtension,
                                                    mPage, data,
                                                    position,
                                                    if (mHistoryView != null && mHistoryView!!.visibility == View.VISIBLE
                                                    ) 1 else 0)
                                        } else {
                                            if (data is Program) {
                                                SearchSensorUtil.uploadSearchRecommendPageClick(context, data,
                                                        mPage, position, if (mHistoryView != null && mHistoryView!!
                                                                .visibility == View.VISIBLE
                                                ) 1 else 0)
                                            }
                                        }
                                    }
                                })
                // Exposure is reported both when an item becomes visible and when it gains focus;
                // uploadItemShowSensor's tag check limits each item view to one report.
                mHotSearchView!!.getFocusListView()
                        .setOnItemFocusChangeListener(object : SearchFocusParentLayout.OnItemViewChangeListener {
                            override fun onItemVisibleChange(v: View?, isShow: Boolean) {
                                if (v != null && isShow) {
                                    uploadItemShowSensor(v, hotSearchList, isAutoData)
                                }
                            }

                            override fun onViewFocusChange(v: View?, hasFocus: Boolean) {
                                if (v != null && hasFocus) {
                                    uploadItemShowSensor(v, hotSearchList, isAutoData)
                                }
                            }
                        })
                return true
            }
        }
        return false
    }

    /**
     * 点击推荐项或搜索历史项
     */
    private fun onRecommendItemClick(data: Any?) {
        // Jumps first and then records the item in history; the history view shows it after the
        // next updateHistoryView, such as in onResume.
        ActivityJumper.jump(data)

        // 记录到搜索数据管理中
        SearchDataManager.getInstance().addSearchHistory(data)
    }

    private fun updateHistoryList(list: List<Any>?) {
        this.mHistoryList = list
    }

    /**
     * 设置热搜模块的数据
     */
    private fun setHotSearchViewForAutoData(data: Any): Boolean {
        // Turns the raw AutoData result into the list shown, and marks the list as AutoData for
        // click and exposure reporting.
        val dataList = SearchDataManager.getInstance().getRecommendList(data)
        return setHotSearchView(dataList, true)
    }

    /**
     * 埋点曝光上报
     */
    private fun uploadItemShowSensor(view: View, recommendList: List<Any>, isAutoData: Boolean) {
        // Needs a Boolean false flag tag and an Int index tag on the view, so a view without the
        // flag is never reported. Example: flag false and index 2 uploads recommendList[2] with
        // position 2, then sets the flag to true so a later focus change skips it.
        val hasShow = view.getTag(R.id.tag_search_has_upload_show_sensor)
        val index = view.getTag(R.id.tag_search_item_index)
        if (hasShow != null && hasShow is Boolean && !hasShow && index != null && index is Int) {
            if (isAutoData) {
                SearchSensorUtil.uploadSearchRecommendItemShow(context, mIsExtension, mPage,
                        recommendList[index], index,
                        if ((mHistoryView != null && mHistoryView!!.visibility == View.VISIBLE)) 1 else 0)
            } else {
                val data = recommendList[index]
                if (data is Program) {
                    SearchSensorUtil.uploadSearchRecommendContentView(context, data, mPage, index,
                            if ((mHistoryView != null && mHistoryView!!.visibility == View.VISIBLE)) 1 else 0)
                }
            }
            view.setTag(R.id.tag_search_has_upload_show_sensor, true)
        }
    }

    /**
     * 设置搜索历史数据
     */
    private fun setSearchHistoryView(historyList: List<Any>?): Boolean {
        // Returns false for a null or empty list or an unbound view; updateHistoryView then hides
        // and empties the history view.
        if (!historyList.isNullOrEmpty()) {
            Logger.i(TAG, "setSearchHistoryView-搜索历史-historyList.size=${historyList.size}")
            if (mHistoryView != null) {
                mHistoryView!!.setTitleView("搜索历史")
                        .setClearBtn("清除历史", true) {
                            clearSearchHistory()
                        }
                        .setData(historyList,
                                object : SearchRecommendItemView.OnViewItemListener {
                                    override fun onClickItem(titleName: String, data: Any, view: View,
                                                             position: Int) {
                                        //点击搜索历史
                                        SearchSensorUtil.upLoadSearchResultClick(context, data)
                                        onRecommendItemClick(data)
                                    }
                                })
                        .show()
                return true
            }
        }
        return false
    }

    /**
     * 清除搜索历史
     */
    private fun clearSearchHistory() {
        // Clears the stored history, the cached list and the view. When hot items exist, focus is
        // kept, the scroll view is scrolled, and the focus request is posted so it runs after the
        // hidden history view has been laid out again. Without hot items, the empty tip is shown
        // instead.
        SearchDataManager.getInstance().clearSearchHistory()
        updateHistoryList(null)
        mHistoryView?.clearAllView()
        mHistoryView?.visibility = View.GONE
        if (mHasRecommendData) {
            FocusKeeper.keepFocus(context)
            mScrollView?.scrollTo(0, -(mScrollView?.scrollY ?: 0))
            mScrollView?.post({
                val view = getFirstFocusView()
                view?.requestFocus()
            })
        }
        // 无热搜推荐时,显示空白布局
        if (!mHasRecommendData) {
            showEmptyView()
        }
    }

    /**
     * 更新搜索历史
     */
    fun updateHistoryView() {
        // Focus is read before the rebuild because clearing the items drops it. The view is
        // rebuilt only when SearchDataManager reports that the content changed, and focus is given
        // back only if the history had focus and the new list is not empty.
        val historyList = SearchDataManager.getInstance().showSearchHistoryList
        val hasFocus = mHistoryView?.hasFocus()
        if (!SearchDataManager.getInstance().isSameContent(mHistoryList, historyList)) {
            Logger.i(TAG, "updateHistoryView-更新搜索历史view")
            updateHistoryList(historyList)
            if (!setSearchHistoryView(historyList)) {
                mHistoryView?.clearAllView()
                mHistoryView?.visibility = View.GONE
                if (!mHasRecommendData) {
                    showEmptyView()
                }
            }
            if (hasFocus == true && !historyList.isNullOrEmpty()) {
                val view = getFirstFocusView()
                view?.requestFocus()
            }
        }
        // Runs even when nothing changed, so a tip shown earlier is hidden once any history
        // exists.
        if (!mHistoryList.isNullOrEmpty()) {
            setTipVisibility(View.GONE)
        }
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this::class.java.name, "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this::class.java.name, "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this::class.java.name, "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
        super.onResume()
        // Re-syncs history on every resume to pick up entries added by clicks or by searches
        // elsewhere.
        updateHistoryView()
        NBSFragmentSession.fragmentSessionResumeEnd(this::class.java.name, "com.renrofen.cboxtv.plugin.search.fragment.HotSearchFragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this::class.java.name, this)
        super.onPause()
    }

    /**
     * AutoData callback: the loader is hidden first, and null data or a failed render ends in the
     * empty view.
     */
    override fun onResult(autoData: AutoData, data: Any?) {
        loadingFinish()
        if (data != null) {
            if (!setHotSearchViewForAutoData(data)) {
                showEmptyView()
            }
        } else {
            showEmptyView()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Never consumes key events and leaves handling to the views.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        return false
    }

    override fun isNoTopView() = false

    companion object {
        private val TAG: String = HotSearchFragment::class.java.simpleName

        /**
         * Assigning arguments goes through the overridden setArguments, so contentId is set before
         * the fragment is attached.
         */
        fun newInstance(paramBundle: Bundle): HotSearchFragment {
            val fragment = HotSearchFragment()
            fragment.arguments = paramBundle
            return fragment
        }
    }
}
