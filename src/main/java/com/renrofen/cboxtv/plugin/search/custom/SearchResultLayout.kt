/*
 * Hosts a TV search result page: for a keyword it asks the CMS for result categories, shows them
 * as tabs in a horizontal grid, and shows results for the chosen tab in a single
 * SearchResultFragment inside a container. setKey starts the flow through initData, and its
 * callback runs clearUI, fills data, then updateUI, which builds the tab adapter and calls
 * initFragment. setFragmentManager must be called before the first successful response, because
 * initFragment and its transaction use manager with !!. Tab changes go through MyHandler:
 * CLEAR_RESULT resets the fragment at once, and MESSAGE applies the new tab's parameters after a
 * 500 ms debounce. dispatchKeyEvent routes D-pad and back keys between the tab grid, the result
 * list and the keyboard view.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.TencentLog
import com.renrofen.bean.AdBeanV2
import com.renrofen.cboxtv.plugin.search.adapter.SearchItemAdapter
import com.renrofen.cboxtv.plugin.search.bean.SearchBean
import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment
import com.renrofen.cboxtv.plugin.search.fragment.SearchResultFragment
import com.renrofen.cboxtv.plugin.search.listener.RecyclerFocus
import com.renrofen.cboxtv.plugin.search.listener.SearchFocusChange
import com.renrofen.cboxtv.plugin.search.listener.SearchResultDataInfo
import com.renrofen.cboxtv.plugin.search.utils.KeyUtil
import com.renrofen.cboxtv.plugin.search.view.SlidMenu
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.SubContent
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.plugin.details.presenter.AdPresenter
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import com.renrofen.util.ToastUtils
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

/**
 * Acts as the fragment's SearchResultDataInfo, so the fragment reports back through
 * updateFragmentList. It gives the slide menu the tag "result" and receives ads through showAd.
 */
class SearchResultLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), SearchResultDataInfo, View.OnFocusChangeListener, SlidMenu.ISlide, AdPresenter.AdListener {

    var gridLayoutManager: RecyclerView.LayoutManager? = null

    /**
     * Holds at most one fragment. It is rebuilt by initFragment, read at index 0 elsewhere and set
     * to null by destroy.
     */
    var mFragments: MutableList<AbstractBaseFragment>? = null
    /**
     * The categories from the latest response, one per tab. The same list object is handed to
     * SearchItemAdapter, so clearing or filling it changes what the adapter shows once it is
     * notified.
     */
    private val data = ArrayList<SearchBean>()

    var adapter: SearchItemAdapter? = null
    /**
     * The index in data of the tab whose results are shown. setKey resets it to 0, and the MESSAGE
     * handler reads it when it applies the debounced switch.
     */
    private var currentSelect = 0
    private var mHandler: Handler? = null
    /**
     * The executor id of the latest searchVideoType request. Both callbacks compare threadId
     * against it to drop answers to older keywords.
     */
    var requestId: Long = 0
    private var searchResultFragment: SearchResultFragment? = null
    private var manager: FragmentManager? = null

    private var mCurTag: String? = null

    /**
     * Sent as the wordId request parameter and copied to AbstractBaseFragment.wordId before each
     * fragment set-up or tab switch.
     */
    private var mWordId: String = ""

    private var layoutChanged = false

    lateinit var tabContainer: ViewGroup
    private var searchKey: String? = ""

    // 记录人物出现在哪个搜索位置
    private var personTabIndex = -1

    private fun findParent(view: View?): Boolean {
        var parent = view
        while (parent != null) {
            if (parent is RecyclerView) {
                return true
            }
            parent = parent.parent as View?
        }
        return false
    }

    /**
     * Returns false only when the view holds focus, FocusFinder finds no next view inside it, the
     * direction is left or right, and the view cannot scroll further that way. Example: focus is
     * on the last visible tab, RIGHT is pressed and the grid is scrolled to its end, so the result
     * is false. Up, down and unfocused views give true.
     */
    private fun canScroll(view: RecyclerView?, direction: Int): Boolean {
        if (view != null && view.hasFocus()) {
            val focusView = view.findFocus()
            val nextFocus = FocusFinder.getInstance().findNextFocus(view, focusView, direction)
            if (nextFocus == null) {
                val scrollPosition: Boolean
                when (direction) {
                    View.FOCUS_LEFT -> {
                        scrollPosition = !view.canScrollHorizontally(-1)
                    }
                    View.FOCUS_RIGHT -> {
                        scrollPosition = !view.canScrollHorizontally(1)
                    }
                    else -> {
                        return true
                    }
                }
                return !scrollPosition
            }
        }

        return true
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Reloads the fragment reference from the head of the list on every key event, so later
        // branches see the current fragment.
        mFragment = mFragments?.get(0)
        val searchRecyclerView = mFragment?.searchRecyclerView
        //遥控器key back
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            // For back, a focused result list is scrolled to the top and focus returns to the
            // tabs. A focused tab grid passes focus to the keyboard's delete control. Otherwise
            // the event falls through.
            if (searchRecyclerView != null && searchRecyclerView.hasFocus()) {
                searchRecyclerView.scrollToPosition(0)
                requestTabFocusView()
                return true
            }
            if (mTabListView != null && mTabListView!!.hasFocus()){
                mSearchViewKeyboard?.requestDeleteFocus()
                return true
            }
        }

        // The D-pad overrides below apply only when KeyUtil.isAllowInterrupt accepts the event.
        // Anything else goes straight to the default dispatch.
        if (KeyUtil.isAllowInterrupt(event)) {
            val currentFocus = findFocus()
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (mTabListView != null && mTabListView!!.hasFocus()) {
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        val parent = mFragments?.get(0)
                        mFragment = parent
                        if (parent != null) {
                            // DOWN from the tabs is swallowed while the fragment is loading.
                            // Otherwise, once the list exists, focus moves 200 ms later through
                            // DOWN_FOCUS rather than at once, and the event is consumed in both
                            // cases.
                            if (parent.isLoading()) {
                                return true
                            }
                            if (mFragment!!.searchRecyclerView != null) {
                                mHandler!!.sendEmptyMessageDelayed(DOWN_FOCUS, 200)
                                return true
                            }
                        }
                    }
                    // UP on the tab row is consumed, so focus never leaves the tabs upward through
                    // this layout.
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return true
                    }
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // LEFT and RIGHT are kept inside the tab grid. If no tab lies in that
                        // direction nothing gains focus, yet the event is still consumed.
                        val findNextFocus = FocusFinder.getInstance().findNextFocus(mTabListView, currentFocus, View.FOCUS_LEFT)
                        findNextFocus?.requestFocus()
                        return true
                    }
                    if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        val findNextFocus = FocusFinder.getInstance().findNextFocus(mTabListView, currentFocus, View.FOCUS_RIGHT)
                        findNextFocus?.requestFocus()
                        return true
                    }
                }
                // UP inside the result list lets requestUpView decide whether focus jumps to the
                // tabs. If it returns false, the default dispatch moves focus.
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP && searchRecyclerView != null && searchRecyclerView.hasFocus()
                        && requestUpView(event, searchRecyclerView)) {
                    //如果处于条目的顶部则请求条目
                    return true
                }
            }
            return super.dispatchKeyEvent(event)
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Decides, for UP in the result list, whether focus goes to the tab grid (true) or stays with
     * default handling (false). Rows come from the grid's span lookup. For example, if every item
     * takes one span and spanCount is 4, position 5 is in group 1 and position 2 is in group 0.
     */
    private fun requestUpView(event: KeyEvent, searchRecyclerView: SearchRecyclerView?): Boolean {
        if (searchRecyclerView != null) {
            val canScrollVertically = searchRecyclerView.canScrollVertically(-1)
            // With the list at its top, an item in group 0 goes to the tabs. If it isn't in group
            // 0, focus also goes to the tabs when FocusFinder finds nothing above it inside the
            // list.
            if (!canScrollVertically) {
                val parent = searchRecyclerView.focusedChild
                val currentViewHolder = if (parent != null && !searchRecyclerView.canScrollVertically(-1)) {
                    searchRecyclerView.getChildViewHolder(searchRecyclerView.focusedChild)
                } else {
                    null
                }
                val layoutManager = searchRecyclerView.layoutManager
                if (layoutManager is GridLayoutManager) {
                    val gridLayoutManager = layoutManager
                    val spanCount = gridLayoutManager.spanCount
                    if (currentViewHolder != null) {
                        val index = currentViewHolder.adapterPosition
                        val rowIndex = gridLayoutManager.spanSizeLookup.getSpanGroupIndex(index, spanCount)
                        Log.d(TAG, "requestUpView: index=$index" + "rowIndex=$rowIndex")
                        if (rowIndex == 0){
                            Log.d(TAG, "requestUpView: requestTabFocusView")
                            requestTabFocusView()
                            return true
                        }
                    }
                }
                Logger.d(TAG,"requestUpView: findNextFocus...")
                val next = FocusFinder.getInstance().findNextFocus(searchRecyclerView, searchRecyclerView.focusedChild, View.FOCUS_UP)
                if (next == null){
                    Logger.d(TAG,"requestUpView: findNextFocus next == null...")
                    requestTabFocusView()
                    return true
                }
                return false
            }
            // With the list still able to scroll up, group 0 goes to the tabs. For a 12-span grid,
            // group 1 sends focus to the first attached child view instead, which is not
            // necessarily adapter position 0.
            val currentViewHolder = searchRecyclerView.getChildViewHolder(searchRecyclerView.focusedChild)
            val layoutManager = searchRecyclerView.layoutManager
            if (layoutManager is GridLayoutManager) {
                val gridLayoutManager = layoutManager
                val spanCount = gridLayoutManager.spanCount
                if (currentViewHolder != null) {
                    val index = currentViewHolder.adapterPosition
                    val rowIndex = gridLayoutManager.spanSizeLookup.getSpanGroupIndex(index, spanCount)
                    Log.d(TAG, "requestUpView: index=$index" + "rowIndex=$rowIndex")
                    if (rowIndex == 0) {
                        Log.d(TAG, "requestUpView: requestTabFocusView")
                        requestTabFocusView()
                        return true
                    }
                    if (rowIndex == 1 && spanCount==12){
                        searchRecyclerView.getChildAt(0)?.requestFocus()
                        return true
                    }
                }
            }
            return false
        }
        return false
    }

    /**
     * Reports whether focus may move in this direction inside the focused area: the tab grid, or
     * else the fragment's result list. It is false only at a left or right edge where canScroll
     * fails, and true when no fragment exists.
     */
    override fun findNextFocus(direction: Int): Boolean {
        if (mTabListView != null && mTabListView!!.hasFocus()) {
            if (!canScroll(mTabListView, direction)) {
                return false
            }
        } else {
            val historyFragment = mFragments?.get(0)
            mFragment = historyFragment
            if (historyFragment != null) {
                if (!canScroll(mFragment!!.searchRecyclerView, direction)) {
                    return false
                }
            } else {
                return true
            }
        }
        return true
    }


    /**
     * Copies the tab at position into the fragment. currentStatus becomes 1 when the bean's first
     * component equals "contentType" and 0 otherwise. Empty data or an out-of-range position
     * leaves the fragment untouched. A blank key also resets the fragment's data.
     */
    private fun setSearchParams(position: Int, resultFragment: SearchResultFragment) {
        if (data.size > 0 && position < data.size) {
            val statsField = data[position].component1()
            resultFragment.currentStatus = if (TextUtils.equals("contentType", statsField)) {
                1
            } else {
                0
            }
            resultFragment.mType = data[position].statsValue ?: ""
            if (statsField != null) {
                resultFragment.statsField = statsField
            }
            resultFragment.keyWord = searchKey ?: ""
            resultFragment.mTypeName = data[position].name ?: ""
            if (TextUtils.isEmpty(searchKey)) {
                resultFragment.resetDatas()
            }
        }
    }

    /**
     * Ignores both arguments and only recomputes which overlay is shown.
     */
    override fun updateFragmentList(fragment: AbstractBaseFragment, isGone: Boolean) {
        setEmptyViewVisible()
    }

    /**
     * A loading fragment gets the loading view. After loading, a present fragment with non-empty
     * tab data also takes that path, which hides the empty overlay. Only no fragment or no tabs
     * shows the empty view.
     */
    fun setEmptyViewVisible() {
        if (isLoadComplete()) {
            if (mFragments != null && mFragments!!.size > 0 && !isDataEmpty) {
                Logger.d(TAG, "setEmptyViewVisible111: show loading view.......")
                showLoadingView()
            } else {
                showEmptyView()
            }
        } else {
            Logger.d(TAG, "setEmptyViewVisible222: show loading view.......")
            showLoadingView()
        }
    }

    /**
     * loadingAnimation does nothing, so the net effect is hiding the empty text and image.
     */
    private fun showLoadingView() {
        Logger.d(TAG, "showLoadingView: =====================")
        loadingAnimation(View.VISIBLE)
        mSearchResultEmpty.visibility = View.GONE
        mSearchResultImg.visibility = View.GONE
    }

    fun hideEmptyView() {
        mSearchResultEmpty.visibility = View.GONE
        mSearchResultImg.visibility = View.GONE
    }

    /**
     * When an ad with a file path is held, the ad is handed to the fragment instead of showing the
     * empty text and image. The loading layout is hidden only in the non-ad branch.
     */
    fun showEmptyView() {
        Logger.d(TAG, "showEmptyView: data is empty..............")
        if (!TextUtils.isEmpty(adItem?.filePath)) {
            searchResultFragment?.setAdItem(adItem)
        } else {
            mSearchResultEmpty.visibility = View.VISIBLE
            mSearchResultImg.visibility = View.VISIBLE
            if (mLoadingLayout != null) {
                mLoadingLayout!!.visibility = View.GONE
                loadingAnimation(View.GONE)
            }
        }

    }

    // 当前不播放加载动画
    private fun loadingAnimation(visibility: Int) {
    }

    /**
     * True when there is no fragment. Otherwise it is the inverse of the first fragment's
     * isLoading.
     */
    fun isLoadComplete(): Boolean {
        if (mFragments != null && mFragments!!.size > 0) {
            return if (mFragments!![0].isLoading()) {
                false
            } else {
                true
            }
        }
        return true
    }

    /**
     * Checks children 0 to 2 of tabContainer in order and focuses the first one not GONE. If all
     * three are GONE, nothing gains focus.
     */
    fun requestFirstTab() {
        for (i in 0..2) {
            val childAt = tabContainer.getChildAt(i)
            if (childAt.visibility != View.GONE) {
                childAt.requestFocus()
                break
            }
        }
    }

    /**
     * Goes back to the last focused descendant recorded by requestChildFocus. After setKey clears
     * it, focus goes to the first child of the result list.
     */
    override fun requestDefaultFocus() {
        if (defaultFocusView == null) {
            mFragment = mFragments?.getOrNull(0)
            mFragment?.searchRecyclerView?.getChildAt(0)?.requestFocus()
        } else {
            defaultFocusView?.requestFocus()
        }
    }

    private var defaultFocusView: View? = null
    /**
     * Runs whenever a descendant gains focus and stores the deepest focused view as the default
     * for requestDefaultFocus.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        defaultFocusView = focused
        Logger.d(TAG,"hasFocus=${hasFocus()}")
    }

    /**
     * Removes all fragments in one transaction with commitAllowingStateLoss, so it can run after
     * state is saved. It then drops pending handler messages so no delayed switch or focus move
     * runs afterwards. Calls that use mHandler through ?. do nothing from then on.
     */
    fun destroy() {
        if (mFragments != null) {
            if (mFragments!!.size > 0) {
                val beginTransaction = if (manager != null) manager!!.beginTransaction() else null
                for (i in 0 until mFragments!!.size) {
                    beginTransaction?.remove(mFragments!![i])
                }
                beginTransaction?.commitAllowingStateLoss()
            }
            mFragments!!.clear()
            mFragments = null
        }
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }
    lateinit var mSearchResultImg: ImageView
    lateinit var mSearchResultEmpty: View
    var mLoadingLayout: ViewGroup? = null
    lateinit var mLoadingImg: View
    private var mFragmentLayout: FrameLayout? = null
    private var mFragment: AbstractBaseFragment? = null
    /**
     * Set from the count of the category named "全部" in each response, and reported to TencentLog
     * alongside the keyword.
     */
    var totalCount: String? = "0"
    var isEmpty = false
    lateinit var mLeftArrow: ImageView

    /**
     * The last ad from showAd, kept so a fragment created later by initFragment still receives it.
     */
    private var adItem: AdBeanV2.AdspacesItem? = null

    /**
     * Receives focus on its delete control when back is pressed while the tab grid is focused.
     */
    var mSearchViewKeyboard: SearchViewKeyboard? = null

    /**
     * The tab row. Its adapter is built from data in updateUI.
     */
    internal var mTabListView: LeanHorizontalGridView? = null

    init {
        initLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Inflates the page layout into this view, then looks up the children by id. MyHandler is
     * created here with no-arg Handler(), so it binds to the Looper of the thread that constructs
     * the view.
     */
    private fun initLayout() {
        inflate(context, R.layout.newtv_search_result_page_list_result, this)
        mHandler = MyHandler()
        mFragmentLayout = findViewById<FrameLayout>(R.id.rl_fragment_container)
        mSearchResultImg = (findViewById<ImageView>(R.id.id_search_result_empty_img))!!
        mSearchResultEmpty = (findViewById<View>(R.id.id_search_result_empty))!!
        mLeftArrow = findViewById<ImageView>(R.id.id_result_left_arrow)!!
        tabContainer = findViewById<ViewGroup>(R.id.tab_container)!!
        mTabListView = findViewById(R.id.id_result_recyclerview)

        mLoadingLayout = findViewById<ViewGroup>(R.id.search_loading)
        mLoadingImg = findViewById<View>(R.id.search_loading_image)!!
        initAD()

    }

    /**
     * 请求广告
     */
    private fun initAD() {
        // Starts an ad request for the search banner slot. The answer arrives in showAd.
        AdPresenter(this).loadAd("desk", "cbox_search_banner")
    }

    /**
     * May arrive before or after the fragment exists. Storing adItem covers the later case, and
     * the direct call covers the earlier one.
     */
    override fun showAd(adspacesItem: AdBeanV2.AdspacesItem?) {
        adItem = adspacesItem
        searchResultFragment?.setAdItem(adspacesItem)
    }


    /**
     * 按关键字请求搜索结果分类
     */
    fun initData() {
        // searchKey!! relies on setKey assigning the key before it calls this method. The
        // statsField list asks for video type, content type and person categories.
        try {
            val params = mutableMapOf<String, String>().apply {
                set("keyword", searchKey!!)
                set("statsField", "videoType,contentType,person")
                set("isLight", "1")
                set("wordId", mWordId)
            }
            // requestId is assigned only after searchVideoType returns its executorId, which is
            // why the error callback tolerates ids at or above it.
            requestId = CmsRequests.searchVideoType(params, object : CmsResultCallback {
                override fun onCmsError(threadId: Long, errorCode: String?, msg: String?) {
                    // On error for the latest request, the empty view is shown and the loading
                    // layout hidden. An offline error arrives before requestId is set, so only an
                    // older id (an earlier keyword's request) is dropped.
                    if (threadId < requestId) return
                    showEmptyView()
                    mLoadingLayout?.visibility = View.GONE
                    Logger.e("NewTVSearchResult", "onCmsError  $errorCode")
                }

                override fun onCmsResult(result: String?, threadId: Long) {
                    // Any response whose id differs from the latest request is dropped. clearUI
                    // then runs before parsing, so a malformed response leaves the tabs empty and
                    // the catch block shows the empty view.
                    if (threadId != requestId) return
                    clearUI()
                    try {
                        val jsonObject = JSONObject(result)
                        val jsonArray = jsonObject.getJSONArray("data")
                        for (i in 0 until jsonArray.length()) {
                            val model = SearchBean()
                            val itemJson = jsonArray.getJSONObject(i)
                            // getString throws when count or name is missing, which aborts the
                            // whole parse. optString leaves statsField and statsValue empty when
                            // they are absent.
                            model.count = itemJson.getString("count")
                            model.name = itemJson.getString("name")
                            model.statsField = itemJson.optString("statsField")
                            model.statsValue = itemJson.optString("statsValue")
                            // The "全部" category is logged and stored in totalCount but is still
                            // added as a tab. A person category records its index i, and if
                            // several appear the last one wins.
                            if ("全部" == model.name) {
                                TencentLog.get().searchClickAndResultNum(searchKey, model.count)
                                totalCount = model.count
                            }else if (TextUtils.equals(model.statsField,"person")){
                                Logger.d(TAG, "onCmsResult: currentTab = ${model.statsField}")
                                    personTabIndex = i
                            }
                            data.add(model)
                        }
                        updateUI()
                    } catch (e: Exception) {
                        Logger.d(TAG, "onCmsResult: " + e.message)
                        showEmptyView()
                        e.printStackTrace()
                    }
                }

            }).executorId
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新UI
     */
    fun updateUI() {
        Logger.e("NewTVSearchResult", "size  " + data.size)
        if (adapter == null) {
            adapter = SearchItemAdapter(data, object : SearchFocusChange {
                override fun onSearchFocusChange(id: Int) {
                    mHandler?.removeCallbacksAndMessages(MESSAGE)
                    // Focusing a different tab switches through showIndexPage with the debounce.
                    // Re-focusing the current tab does nothing.
                    if (currentSelect != id) {
                        AbstractBaseFragment.wordId = mWordId
                        showIndexPage(id, true)
                    }
                }
            }, true)


            mTabListView?.gridAdapter = adapter
        } else {
            adapter?.setFirst(true)
            adapter?.notifyDataSetChanged()
        }
        initFragment()
    }

    /**
     * 清除数据
     */
    fun clearUI() {
        // Empties the list shared with the adapter, drops the adapter, clears the grid's adapter
        // and removes the result fragment. Any exception is printed and swallowed.
        try {
            data.clear()
            adapter?.notifyDataSetChanged()
            adapter = null
            mTabListView?.let { tabListView -> tabListView.gridAdapter?.clear(tabListView) }
            searchResultFragment?.let { fragment ->
                manager?.beginTransaction()?.remove(fragment)?.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否有数据
     */
    val isDataEmpty: Boolean
        get() = data.isEmpty()

    /**
     * Requests results only when no key is stored yet or the key differs. Example: setKey("abc")
     * twice in a row makes one request. Each new key resets the tab, the person index and the
     * remembered focus.
     */
    fun setKey(key: String) {
        if (TextUtils.isEmpty(searchKey) || !TextUtils.equals(key, searchKey)) {
            personTabIndex = -1
            currentSelect = 0
            searchKey = key
            defaultFocusView = null
            initData()
        }
    }

    /**
     * Builds a new SearchResultFragment each time, set up for tab 0, and puts it in the container
     * with replace. The old fragment list is discarded, so the list always holds just this
     * fragment.
     */
    private fun initFragment() {
        Logger.d(TAG, "initFragment: keyWord == ${searchKey!!}")
        if (data.size == 0) {
            Logger.d(TAG, "initFragment: data is empty..............")
            showEmptyView()
        } else {
            mSearchResultImg.visibility = View.GONE
            mSearchResultEmpty.visibility = View.GONE
        }
        if (mFragments != null) {
            mFragments!!.clear()
            mFragments = null
        }
        mFragments = ArrayList()
        searchResultFragment = SearchResultFragment()

        searchResultFragment?.apply {
            setAdItem(this@SearchResultLayout.adItem)
            AbstractBaseFragment.wordId = mWordId
            setSearchParams(0, this@SearchResultLayout.searchResultFragment!!)
            setTopFocusListener(object : RecyclerFocus {
                // A "personMore" item jumps the tab grid to the person category when the last
                // response had one. Otherwise it shows a toast.
                override fun setPersonIndex(position: Int,subContent: SubContent) {
                    if (TextUtils.equals(subContent.getContentType(), "personMore")){
                        Logger.d(TAG, "onCmsResult: personTabIndex2 = $personTabIndex")
                        if (personTabIndex == -1){
                            ToastUtils.makeToast(this@SearchResultLayout.context,"暂无更多人物",Toast.LENGTH_SHORT).show()
                        }else{
                            mTabListView?.setSelectedPositionSmooth(personTabIndex)
                            mTabListView?.requestFocus()
                        }
                    }
                }


                override fun setRecyclerFocus() {
                    mTabListView?.requestFocus()
                }

            })
            // Registers this layout as the fragment's SearchResultDataInfo and shares the loading
            // views with it.
            attachDataInfoResult(this@SearchResultLayout)
            setLoadingLayout(this@SearchResultLayout.mLoadingLayout, this@SearchResultLayout.mLoadingImg)
        }
        mFragments!!.add(searchResultFragment!!)
        manager!!.beginTransaction().replace(R.id.rl_fragment_container, searchResultFragment!!).commit()
    }

    /**
     * INVISIBLE rather than GONE keeps the arrow's space in the layout.
     */
    fun showLeftBackView(focusStatus: Boolean) {
        if (focusStatus) {
            mLeftArrow.visibility = View.VISIBLE
        } else {
            mLeftArrow.visibility = View.INVISIBLE

        }
    }

    /**
     * 切换tab
     */
    fun showIndexPage(index: Int, isChange: Boolean) {
        // currentSelect is updated at once, so the delayed MESSAGE reads the latest tab. Example:
        // moving across tabs 1, 2 and 3 within 500 ms cancels each pending MESSAGE, so only tab
        // 3's parameters are applied. CLEAR_RESULT is queued on every call.
        currentSelect = index
        mHandler?.sendEmptyMessage(CLEAR_RESULT)
        Logger.e("NewTVSearchResult", " number $index")
        if (isChange) {
            mHandler?.removeMessages(MESSAGE)
            mHandler?.sendEmptyMessageDelayed(MESSAGE, 500)
        }
    }

    /**
     * 更换到指定的 fragment
     */
    inner class MyHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == CLEAR_RESULT) {
                if (searchResultFragment != null) {
                    searchResultFragment!!.resetDatas()
                    searchResultFragment?.reset()
                    searchResultFragment!!.onLoading()
                }
            } else if (msg.what == MESSAGE) {
                if (searchResultFragment != null) {
                    setSearchParams(currentSelect, searchResultFragment!!)
                    if (searchResultFragment != null) {
                        searchResultFragment!!.key = searchKey!!
                    }
                    if (searchResultFragment != null) {
                        searchResultFragment!!.currentPos = -1
                    }
                }
            } else if (msg.what == DOWN_FOCUS) {
                // DOWN_FOCUS focuses the result list only when its visibility equals this layout's
                // own visibility.
                if (mFragment!!.searchRecyclerView != null) {
                    if (mFragment != null && mFragment!!.searchRecyclerView != null && mFragment!!.searchRecyclerView!!.visibility == visibility) {
                        mFragment!!.searchRecyclerView!!.requestFocus()
                    }
                }
            }
        }
    }

    fun setViewKeyBoard(views: SearchViewKeyboard?) {
        mSearchViewKeyboard = views
    }

    fun setWordId(wordId: String) {
        mWordId = wordId
    }

    /**
     * The Handler message codes used by showIndexPage, the tab callback and dispatchKeyEvent. TAG
     * is also the log tag.
     */
    companion object {
        private const val TAG = "NewTVSearchResult"
        private const val MESSAGE = 1
        private const val DOWN_FOCUS = 2
        private const val CLEAR_RESULT = 3
    }

    override fun getSlideTag(): String {
        return "result"
    }

    /**
     * For the "result" tag, the loading layout's params are set to fill the parent. Other tags
     * leave them as they are. The left arrow is visible only for "result".
     */
    override fun onSlideChange(curTag: String?) {
        mCurTag = curTag
        layoutChanged = true
        val params = mLoadingLayout?.layoutParams
        when (curTag) {
            "result" -> {
                params?.width = LayoutParams.MATCH_PARENT
                params?.height = LayoutParams.MATCH_PARENT
            }
        }
        showLeftBackView(curTag == "result")
    }

    /**
     * When the tab grid is focused, the answer is true unless the focused tab is at adapter
     * position 0. When the fragment container is focused, it is true if FocusFinder finds a target
     * in the direction. Otherwise it is false, and event is not read.
     */
    fun hasNextFocus(direction: Int, event: KeyEvent): Boolean {
        if (mTabListView!!.hasFocus()) {
            val focusedChild = mTabListView!!.focusedChild
            if (focusedChild != null) {
                val holder = mTabListView!!.getChildViewHolder(focusedChild)
                if (holder != null) {
                    return holder.adapterPosition != 0
                }
            }
        } else if (mFragmentLayout!!.hasFocus()) {
            return FocusFinder.getInstance().findNextFocus(mFragmentLayout, mFragmentLayout!!.findFocus(), direction) != null
        }
        return false
    }

    private fun requestTabFocusView() {
        if (mTabListView != null) {
            mTabListView!!.requestFocus()
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
    }

    /**
     * Must be called before the first successful response, because initFragment uses this manager
     * with !!.
     */
    fun setFragmentManager(supportFragmentManager: FragmentManager) {
        this.manager = supportFragmentManager
    }
}
