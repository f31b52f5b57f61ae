/*
 * Shows the user-center page as a fragment. Once the view exists, it reads its arguments, binds
 * the layout's views, sets analytics values and asks a PageContract presenter for the page whose
 * id comes from BootGuide. The presenter answers through onPageResult or onError: a non-empty page
 * list builds a recycler adapter through AdapterFactory, and anything else shows the empty view.
 * Key handling moves focus between the list and a TopView supplied by the host through setTopView.
 * When hosted in UserCenterActivity, onPause saves the focused view and onResume restores it; the
 * NBS calls wrap the lifecycle callbacks for instrumentation.
 */
package com.renrofen.plugin.usercenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import tv.newtv.cboxtv.views.widget.ScrollSpeedLinearLayoutManger
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.contract.PageContract
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.core.log.Logger
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.plugin.details.views.TopView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.util.FocusKeeper
import tv.newtv.cboxtv.MainPageHelper
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterBridge
import tv.newtv.cboxtv.cms.mainPage.viewholder.AdapterFactory
import tv.newtv.cboxtv.cms.mainPage.viewholder.IUniversal
import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalAdapterV2
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class BaseUserCenterFragment : Fragment(), PageContract.ModelView, AdapterBridge {

    /**
     * Read from the "nav_text" argument; in this class it is only logged.
     */
    var mParams: String? = null
    var mContentId: String? = null
    var mActionType: String? = null
    /**
     * Read from the "isMainPage" argument (false when absent) and passed to the recycler in
     * initRecyclerView.
     */
    private var mMainPage: Boolean = false
    var mPageList: List<Page>? = null
    /**
     * Set only through setTopView, so it stays null unless the host supplies one; every use checks
     * for null first.
     */
    var mTopView: TopView? = null

    var mPageConfig: PageConfig? = null

    var mRootView: RelativeLayout? = null
    var mRecyclerView: AiyaRecyclerView? = null

    var mEmptyView: TextView? = null
    var mLoadingView: View? = null
    /**
     * Inflated once and kept across view recreations; onCreateView hands back this same instance
     * each time.
     */
    var contentView: View? = null
    var isResume: Boolean = false
    /**
     * Set in onPause and cleared in onResume, so the focus restore and the pageView event run only
     * when resuming after a pause.
     */
    var isPause: Boolean = false
    var mPresenter: PageContract.Presenter? = null
    private var mAdapter: RecyclerView.Adapter<*>? = null

    /**
     * The view that held focus at the last pause, restored after a delay in onResume.
     */
    private var focusView: View? = null

    /**
     * Uses the recycler's first attached child, not necessarily adapter position 0; a BlockView
     * supplies its own first focus target, and the result is null when the list is empty or unset.
     */
    val firstFocusView: View?
        get() {
            val view = mRecyclerView?.getChildAt(0)
            if (view is BlockView) {
                return view.getFirstFocusView()
            }
            return view
        }

    fun onBackPressed() {
        // The cast assumes the layout manager installed by initRecyclerView; with no layout
        // manager, nothing happens.
        val layoutManager = mRecyclerView?.layoutManager
        if (layoutManager != null) {
            val llManager = layoutManager as ScrollSpeedLinearLayoutManger
            if (mRecyclerView?.canScrollVertically(-1) == true) {
                llManager.scrollToPosition(0)
            }
        }
    }

    /**
     * Returns true when the key is consumed here; only ACTION_DOWN events for up and down are
     * examined, and every other event returns false so the caller handles it.
     */
    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        when {
            event != null && event.action == KeyEvent.ACTION_DOWN -> {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        var flag = false
                        if (mRecyclerView != null && mRecyclerView!!.hasFocus()) {
                            // Up counts as leaving the list when the list holds focus and either
                            // cannot scroll further up or reports no view above.
                            if (((mRecyclerView != null && !mRecyclerView!!.canScrollVertically(-1)) || (mRecyclerView != null && mRecyclerView!!.isNoUpView()))) {
                                flag = true
                            }
                        }
                        if (flag) {
                            if (mTopView != null && mTopView!!.visibility == View.VISIBLE) {
                                mTopView!!.requestFocus()
                            }

                            // The event is consumed even when TopView is absent or hidden, so
                            // focus stays in the list rather than moving elsewhere.
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Down from a focused, visible TopView hands focus back to the list.
                        if (mTopView != null && mTopView!!.visibility == View.VISIBLE) {
                            if (mTopView != null && mTopView!!.hasFocus()) {
                                mRecyclerView?.requestFocus()
                                return true
                            }
                        }
                    }
                }
            }
        }

        return false
    }

    private fun initView() {
        // Runs after onCreateView, because all four lookups read contentView; each field stays
        // null if its id is missing from the layout.
        mRootView = contentView?.findViewById(R.id.fl_container_fragment)
        mRecyclerView = contentView?.findViewById(R.id.rv_container_recycle)
        mEmptyView = contentView?.findViewById(R.id.tv_empty_view)
        mLoadingView = contentView?.findViewById(R.id.id_loading_view)
    }

    private fun initBundle() {
        val bundle = arguments
        if (bundle != null) {
            mParams = bundle.getString("nav_text")
            mContentId = bundle.getString("content_id")
            mActionType = bundle.getString("actionType")
            mMainPage = bundle.getBoolean("isMainPage")
            Logger.debug(TAG,"mParams = $mParams ,mContentId = $mContentId ,mActionType = $mActionType")
        }
    }

    private fun initData() {
        // Passes this fragment as the ModelView, so results come back through onPageResult and
        // onError.
        mPresenter = PageContract.ContentPresenter(MainPageHelper.getContext(), this)
        var pageId: String? = BootGuide.getBaseUrl("PAGE_SECOND_MY")
        val sdk = SensorDataSdk.getSensorTarget(context)
        if (sdk != null) {
            sdk.getDataStore().put("original_substanceid", pageId)
            sdk.getDataStore().put("original_substancename", "我的页" )
            sdk.putValue("original_substanceid", pageId)
            sdk.putValue("original_substancename", "我的页")
            sdk.setPubValue(SensorDataSdk.PubData("codePageID", ""))
            sdk.setPubValue(SensorDataSdk.PubData("codePageName", "用户中心"))
            sdk.setPubValue(SensorDataSdk.PubData("codePageType", "用户中心"))
            sdk.setPubValue(SensorDataSdk.PubData("rePageID", ""))
            sdk.setPubValue(SensorDataSdk.PubData("rePageName", "用户中心"))
            sdk.setPubValue(SensorDataSdk.PubData("pageType", "用户中心"))
            sdk.setPubValue(SensorDataSdk.PubData("playSource", "我的页"))
        }
        Logger.debug(TAG, "initData: pageId = $pageId")
        // With no page id, the presenter is never called; the code "" leaves the empty view's
        // layout text in place.
        if (TextUtils.isEmpty(pageId)) {
            this.onError(context, "", "暂无数据内容。")
            return
        } else {
            mLoadingView?.visibility = View.VISIBLE
        }
        // Asynchronous request; the loading view shown above is hidden again in onError or
        // initRecyclerView.
        mPresenter!!.getPageContent(pageId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment", container)
        // A view can have only one parent, so a reused contentView is first detached from its old
        // container before being returned again.
        if (contentView == null) {
            contentView =
                    LayoutInflater.from(context).inflate(R.layout.fragment_new_user_center, container, false)
        } else {
            val parent = contentView!!.parent as ViewGroup?
            if (parent != null) {
                parent.removeView(contentView)
            }
        }
        val view = contentView
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initView must precede initData, because initData touches mLoadingView and
        // may call onError.
        initBundle()
        initView()
        initData()
    }

    override fun loadingComplete() {

    }

    override fun startLoading() {

    }

    override fun onError(context: Context?, code: String?, desc: String?) {
        mLoadingView?.visibility = View.GONE
        // Only this code replaces the empty view's text with desc; with any other code, desc is
        // ignored and only visibility changes.
        if (code == "2003,001") {
            mEmptyView?.text = desc
        }
        mEmptyView?.visibility = View.VISIBLE
    }

    override fun getCateId(): String {
        TODO("Not yet implemented")
    }

    override fun onPageResult(pageList: ModelResult<ArrayList<Page>>) {
        // A null menuStyle falls back to 0.
        mPageConfig = PageConfig(if (pageList.menuStyle == null) 0 else pageList.menuStyle!!, "1")
        Logger.error(TAG, "pageList = $pageList")
        // A missing or empty list hides the loading view and shows the empty view.
        if (!pageList.data.isNullOrEmpty()) {
            initRecyclerView(pageList.data)
        } else {
            onError(context, "", "暂无数据内容。")
            return
        }

    }

    /**
     * Accepts only a non-empty list. Each page with a focusPosition registers an anchor at its
     * index: for pages [A, B with focusPosition "x"], this calls addAnchor("x", 1). indexOf
     * returns the first equal element, so equal pages share that first index.
     */
    private fun initRecyclerView(usercenterObj: ArrayList<Page>?) {
        if (usercenterObj != null && usercenterObj.size > 0) {
            for (item in usercenterObj) {
                if (!TextUtils.isEmpty(item.focusPosition)) {
                    mRecyclerView?.addAnchor(item.focusPosition, usercenterObj.indexOf(item))
                }
            }

            // Any exception during setup is printed and swallowed, leaving whatever views had
            // already changed.
            try {
                mPageList = usercenterObj

                mLoadingView?.visibility = View.GONE
                mEmptyView?.visibility = View.GONE

                // Throws if the fragment is detached, since activity is forced non-null; the catch
                // below absorbs that.
                val manger = ScrollSpeedLinearLayoutManger(activity?.applicationContext!!)
                manger.setSpeed(0.08f)
                manger.setSmoothScrollbarEnabled(true)
                mRecyclerView?.layoutManager = manger
                mRecyclerView?.setMainPage(mMainPage)
                mRecyclerView?.setCanReversMove(false)
                mRecyclerView?.setPageUUID(mContentId)
                mAdapter = AdapterFactory.build(context,
                        usercenterObj,
                        AppLifecycleProvider(this,viewModelStore),
                        mPageConfig, this)
                // Adapters implementing IUniversal are told they are visible right away, before
                // being attached.
                if (mAdapter is IUniversal) {
                    (mAdapter as IUniversal).setUserVisibleHint(true)
                }

                Logger.debug(TAG, "setAdapter  data=${usercenterObj}")
                mRecyclerView?.adapter = mAdapter

                mAdapter?.notifyDataSetChanged()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Logger.error(TAG, "pageList is null")
        }
    }

    /**
     * pageExposure is tracked on every resume, including the first; pageView only after a pause.
     */
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment")
        super.onResume()
        isResume = true
        val sdk = SensorDataSdk.getSensorTarget(context)
        if (sdk != null) {
            sdk.setPubValue(SensorDataSdk.PubData("playSource", "我的页"))
            sdk.putValue("pagename", "我的页")
            sdk.trackEvent("pageExposure")
        }

        if (isPause) {
            if (context is UserCenterActivity) {
                FocusKeeper.keepFocus(context)
                // The 200 ms delay lets the restored views settle first; the saved focusView is
                // tried, and only when it is null does the first focusable item of the list take
                // focus.
                contentView?.postDelayed(Runnable {
                    if (focusView?.apply { this.requestFocus() } == null) {
                        firstFocusView?.apply { this.requestFocus() }
                    }
                }, 200)
            }
            isPause = false
            val sdk = SensorDataSdk.getSensorTarget(activity)
            if (sdk != null) {
                sdk.trackEvent("pageView")
            }

        }
        // A UniversalAdapterV2 refreshes its history data on each resume, so returning to the page
        // shows current history.
        if (mAdapter is UniversalAdapterV2) {
            (mAdapter as UniversalAdapterV2).notifyHistoryDataChanged()
        }
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
        isPause = true
        if (context is UserCenterActivity) {
            // 记录遥控器焦点
            focusView = mRootView?.findFocus()
            if (focusView == null) {
                focusView = mTopView?.findFocus()
            }
        }
    }

    fun setTopView(topView: TopView?) {
        mTopView = topView
    }

    /**
     * The presenter is destroyed and cleared; the adapter is destroyed only when it implements
     * IUniversal.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null) {
            mPresenter?.destroy()
            mPresenter = null
        }

        if (mAdapter is IUniversal) {
            (mAdapter as IUniversal).destroy()
            mAdapter = null
        }

        val provider = HostProviders.getProvider(UserProvider::class.java)
        if (provider != null) {
            // Re-attaches the user provider to the application context, or to null when the
            // fragment has no context.
            provider.attachContext(context?.applicationContext)
        }
    }

    override fun getPanelLevel(): Int {
        return 1
    }

    /**
     * Puts a "center_head" page at the front of the result, creating an empty list first if data
     * is null, so the header is always at index 0.
     */
    private fun addPageBean(pageList: ModelResult<ArrayList<Page>>) {
        val centerHead = Page(ccid = "center_head", pageName = "center_head")
        if (pageList.data == null) {
            pageList.data = arrayListOf()
        }
        pageList.data?.add(0, centerHead)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.renrofen.plugin.usercenter.BaseUserCenterFragment")
    }

    companion object {
        const val TAG: String = "NewUserCenterFragment"

        @JvmStatic
        fun newInstance(bundle: Bundle): BaseUserCenterFragment {
            val fragment = BaseUserCenterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
