/*
 * Runs the search screen, which holds an on-screen keyboard, a middle keyword list, a
 * hot-recommend panel and a results layout. After the layout is set, initView gives the child
 * views the fragment manager and the keyboard, and init routes keyboard text into notifyKeywords.
 * A non-empty keyword swaps the results layout in for the hot-recommend panel. A pick in the
 * middle list arrives through keyCallBack and re-targets the results by keyword and word id.
 * SearchPresenter fetches a recommended program and calls back into showRecommendContentView or
 * hideRecommendContentView, while dispatchKeyEvent throttles held keys and analytics values are
 * pushed on each keyword and each resume.
 */
package com.renrofen.cboxtv.plugin.search

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.renrofen.cboxtv.plugin.search.custom.SearchFrameLayout
import com.renrofen.cboxtv.plugin.search.custom.SearchResultLayout
import com.renrofen.cboxtv.plugin.search.custom.SearchViewKeyboard
import com.renrofen.cboxtv.plugin.search.fragment.AbstractBaseFragment
import com.renrofen.cboxtv.plugin.search.listener.OnGetKeyListener
import com.renrofen.cboxtv.plugin.search.listener.OnReturnInputString
import com.renrofen.cboxtv.plugin.search.view.KeyCallBack
import com.renrofen.cboxtv.plugin.search.view.SearchMiddleList
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SuggestionBean
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.XBaseActivity
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.pub.uplog.UpLogProxy
import com.renrofen.util.ActivityUtils
import tv.newtv.plugin.mainpage.R

@NBSInstrumented
class SearchActivity() : XBaseActivity(), KeyCallBack, ISearchView {

    companion object {
        private val TAG: String = SearchActivity::class.java.simpleName
    }

    /**
     * Time of the latest keyword notification, written in notifyKeywords.
     */
    private var searchTimeMillis: Long = 0
    /**
     * Set to true after each keyboard input and never reset to false in this class.
     */
    private var keyWordChange: Boolean = false
    /**
     * Last keyword seen by notifyKeywords. keyCallBack re-applies it when "全部" is chosen and
     * applies nothing while it is still null.
     */
    private var currentKey: String? = null
    override fun getNeedPlugins(): Array<String> {
        return emptyArray()
    }

    /**
     * Created in onCreateComplete and null before then.
     */
    private var mSearchPresenter: SearchPresenter? = null

    private var sensorToken:String =""

    /**
     * The one keyword path in this class. init reassigns the field to this same object, so
     * keyboard input always lands here.
     */
    private var onGetKeyListener: OnGetKeyListener? = object : OnGetKeyListener {
        override fun notifyKeywords(key: String) {
            try {
                searchTimeMillis = System.currentTimeMillis()
                currentKey = key
                // If the result layout is missing, the !! throws and the catch below clears the
                // key and logs instead of crashing.
                val mSearchResult = findViewById<SearchResultLayout>(R.id.mSearchResult)!!
                // Drops any word id left by an earlier middle-list pick in keyCallBack.
                mSearchResult.setWordId("")
                // The middle list refetches its entries for every keyword, including an empty one.
                findViewById<SearchMiddleList>(R.id.middleList)?.requestMenuData(key)
                // A non-empty keyword shows results and hides hot recommend. An empty one, for
                // example after clearing the input, blanks the result key and brings the
                // hot-recommend panel back.
                if (!TextUtils.isEmpty(key)) {
                    mSearchResult?.let {
                        it.visibility = View.VISIBLE
                    }
                    findViewById<SearchResultLayout>(R.id.mSearchResult)!!.hideEmptyView()
                    findViewById<SearchFrameLayout>(R.id.mHotRecommend)?.let { it.visibility = View.GONE }
                } else {
                    findViewById<SearchResultLayout>(R.id.mSearchResult)!!.setKey("")
                    mSearchResult?.let { it.visibility = View.GONE }
                    findViewById<SearchFrameLayout>(R.id.mHotRecommend)?.let { it.visibility = View.VISIBLE }
                }

                // Analytics gets the keyword on every change, even when it is empty, and uploadLog
                // receives 2 with the raw key.
                SensorDataSdk.getSensorTarget(this@SearchActivity)?.putValue("keyWord",currentKey)
                UpLogProxy.getInstance().uploadLog(2,key)
            } catch (e: Exception) {
                findViewById<SearchResultLayout>(R.id.mSearchResult)?.setKey("")
                Logger.e(TAG, e.toString())
            }
        }
    }

    /**
     * Last value passed to the middle list's setLeftKeyEvent; starts false.
     */
    private var isLeftKeyEvent: Boolean? = false
    /**
     * Must run after setContentView because it looks up the keyboard with !!; it connects keyboard
     * output to onReturnInputString.
     */
    private fun init() {
        findViewById<SearchViewKeyboard>(R.id.mSearchViewKeyboard)!!.setOnReturnInputString(onReturnInputString);
        setOnKeyListener(onGetKeyListener)
    }

    /**
     * Fetches each view with !!, so it must follow setContentView. The hot-recommend panel gets
     * its fragment manager before setUp runs.
     */
    private fun initView() {
        findViewById<SearchResultLayout>(R.id.mSearchResult)!!.setFragmentManager(supportFragmentManager)
        findViewById<SearchFrameLayout>(R.id.mHotRecommend)!!.setFragmentManager(supportFragmentManager)
        findViewById<SearchMiddleList>(R.id.middleList)!!.setKeyCallBack(this)
        findViewById<SearchFrameLayout>(R.id.mHotRecommend)!!.setUp()
        findViewById<SearchResultLayout>(R.id.mSearchResult)!!.setViewKeyBoard(findViewById(R.id.mSearchViewKeyboard))
        findViewById<SearchMiddleList>(R.id.middleList)!!.setViewKeyBoard(findViewById(R.id.mSearchViewKeyboard))
        findViewById<SearchFrameLayout>(R.id.mHotRecommend)!!.setViewKeyBoard(findViewById(R.id.mSearchViewKeyboard))
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Tracing starts before super.onCreate and the create-end mark follows it; the layout work
     * happens in onCreateComplete.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }
    /**
     * setContentView must precede initView and init, which look views up with !!, and the
     * presenter request comes last so the keyboard view exists when its callbacks arrive.
     */
    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_search)

        ActivityUtils.setupActivity(this)
        initView()
        init()

        mSearchPresenter = SearchPresenter(this)
        mSearchPresenter?.requestRecommendContent()
    }


    /**
     * interruptKeyEvent sees every event first. Back and the right-key flag are handled before the
     * repeat throttle, and interruptBackPress only sees events that pass the throttle.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        super.interruptKeyEvent(event);
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val mHotRecommend = findViewById<SearchFrameLayout>(R.id.mHotRecommend)
            // Back while hot recommend holds focus calls requestDeleteFocus and is consumed here,
            // so it never reaches the throttle.
            if (mHotRecommend?.hasFocus() == true) {
                findViewById<SearchFrameLayout>(R.id.mHotRecommend)!!.requestDeleteFocus()
                return true
            }
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return super.dispatchKeyEvent(event);
            }
        } else {
            // Every non-back key, whether down or up, updates the middle list's flag, which is
            // true only for DPAD_RIGHT.
            isLeftKeyEvent = KeyEvent.KEYCODE_DPAD_RIGHT == event.keyCode
            findViewById<SearchMiddleList>(R.id.middleList)?.setLeftKeyEvent(isLeftKeyEvent!!)
        }

        // only every sixth repeat of a held key gets through
        if (event.repeatCount % 6 != 0) {
            return true
        }
        // A true return from interruptBackPress consumes the event; otherwise the base class
        // dispatches it.
        if ((event?.let { interruptBackPress(event) } == true)) {
            return true
        }
        return super.dispatchKeyEvent(event);
    }

    private val onReturnInputString: OnReturnInputString = object : OnReturnInputString {
        override fun onReturnInputString(inputStr: String) {
            // keyWordChange is set only after notifyKeywords returns.
            onGetKeyListener?.let { it.notifyKeywords(inputStr);keyWordChange=true }
        }
    }

    private fun setOnKeyListener(listener: OnGetKeyListener?) {
        onGetKeyListener = listener
    }

    /**
     * For example, key "全部" clears the word id and turns suggestion off, then re-applies
     * currentKey. Key "x" with a null wordId turns suggestion on with "", sets word id "" and sets
     * key "x".
     */
    override fun keyCallBack(key: String?, wordId: String?) {
        if (TextUtils.equals("全部", key)) {
            findViewById<SearchResultLayout>(R.id.mSearchResult)?.setWordId("")
            AbstractBaseFragment.setSuggest(false, "")
            currentKey?.let {
                 findViewById<SearchResultLayout>(R.id.mSearchResult)?.setKey(it)
            }
        } else {
            AbstractBaseFragment.setSuggest(true, wordId ?:"")
            findViewById<SearchResultLayout>(R.id.mSearchResult)?.setWordId(wordId?:"")
            findViewById<SearchResultLayout>(R.id.mSearchResult)?.setKey(key?:"")
        }
    }

    /**
     * The child views are released after super.onDestroy, and the ?. lookups skip any view that is
     * not found.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<SearchViewKeyboard>(R.id.mSearchViewKeyboard)?.destroy()
        findViewById<SearchFrameLayout>(R.id.mHotRecommend)?.destroy()
        findViewById<SearchResultLayout>(R.id.mSearchResult)?.destroy()
    }

    /**
     * SearchPresenter checks this in both callbacks before touching views, so late network replies
     * are dropped after destruction.
     */
    override fun isActivityDestroy(): Boolean {
        return isDestroyed
    }

    /**
     * Passes the presenter's program, page and menu style to the keyboard, together with an
     * AppLifecycleProvider built from this activity and its viewModelStore.
     */
    override fun showRecommendContentView(menuStyle: Int, program: Program, page: Page) {
        findViewById<SearchViewKeyboard>(R.id.mSearchViewKeyboard)!!.run {
            showRecommendContentView(menuStyle, AppLifecycleProvider(this@SearchActivity, viewModelStore), program, page)
        }
    }

    override fun hideRecommendContentView() {
        findViewById<SearchViewKeyboard>(R.id.mSearchViewKeyboard)!!.hideRecommendContentView()
    }

    // 读取推荐词返回
    override fun onSuggestResult(key: String, result: List<SuggestionBean.DataBean>) {

    }
    /**
     * Each resume sets playSource to "搜索", reads exp_id from the cached config with "" as the
     * default, and tracks a "searchResult" event.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        val sensorTarget = SensorDataSdk.getSensorTarget(this)
        sensorTarget?.setPubValue(SensorDataSdk.PubData("playSource","搜索"))
        sensorTarget?.putValue("exp_id", CacheManager.getConfig().getString("exp_id",""))
        SensorDataSdk.getSensorTarget(this)?.trackEvent("searchResult")
        NBSAppInstrumentation.activityResumeEndIns()

    }
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }
    override fun onKeyDown(keycode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keycode, event)

    }
    /**
     * No results: the key is set first so the empty view shows against that keyword.
     */
    override fun onSuggestEmptyResult(key: String) {
        findViewById<SearchResultLayout>(R.id.mSearchResult)?.setKey(key)
        findViewById<SearchResultLayout>(R.id.mSearchResult)?.showEmptyView()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }


    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()

    }
}
