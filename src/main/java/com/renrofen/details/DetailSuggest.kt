/*
 * Shows a vertical list of recommendation floors for one content id, hidden until data arrives. A
 * load request stores the id, posts this view as a delayed Runnable, and `run` asks
 * `PageViewModel` for the pages. `onPageResult` trims the list by flavor, source tag and a remote
 * floor cap, then passes it to `PageCreator`. That adapter is built with this view as its
 * `FloorCreateListener`, and `onFloorCreated` inflates and binds one row per floor. `dataMap`,
 * `holderMap` and the sensor target are keyed by each row's generated view id and shared with
 * holders and focus reporting. D-pad keys can be routed row by row to cells tagged from layout
 * codes, and `ON_DESTROY` cancels pending work and clears the shared maps.
 */
package com.renrofen.details

import com.renrofen.util.UrlParamParser
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.renrofen.cms.bean.BlockState
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.core.log.Logger
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Libs
import com.renrofen.plugin.details.views.DetailPanel
import com.renrofen.plugin.details.views.DetailViewUtils
import com.renrofen.plugin.details.views.VisibleChangeListener
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity
import com.renrofen.util.KeyEventUtils
import com.renrofen.util.ShakeUtil
import kotlin.concurrent.thread
import kotlin.math.abs
import tv.newtv.cboxtv.ExitActivity
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.model.PageViewModel
import tv.newtv.cboxtv.cms.mainPage.model.ViewModelCallback
import tv.newtv.cboxtv.v2.widget.SwapLinearLayout
import tv.newtv.plugin.mainpage.R

/**
 * 详情推荐
 */
class DetailSuggest : SwapLinearLayout, DetailPanel, ViewModelCallback<ModelResult<List<Page>>>,
    LifecycleObserver, Runnable, FloorCreateListener {
    /**
     * 上报参数
     */
    private var sensorTarget: ISensorTarget? = null

    /**
     * Set only when the context is a FragmentActivity; otherwise it stays null and `run` requests
     * nothing.
     */
    private var pageViewModel: PageViewModel? = null

    private var intent: Intent? = null
    private var pageConfig: PageConfig? = null
    /**
     * Id of the content currently loaded or queued; `loadSuggest` ignores a repeat request for the
     * same id and clears this before any new load.
     */
    private var pageId: String? = null
    /**
     * Host activity lifecycle, also handed to every SuggestViewHolder; nulled in `onDestroy` after
     * the observer is removed.
     */
    private var lifecycle: Lifecycle? = null
    var pageList: List<Page>? = null
    private var content: Content? = null
    /**
     * Set only for the basic-layout floor at position 0; `getDataList` reads its auto data.
     */
    var firstPageViewHolder: SuggestViewHolder? = null
    private var listener: SuggestListener? = null
    /**
     * Once true, `dispatchKeyEvent` runs `interruptKeyEvent` before normal dispatch; nothing here
     * sets it back to false.
     */
    private var interruptEnabled = false
    /**
     * Id-to-view memo filled by `findCachedView`; entries stay after their views are removed until
     * `clearViewCache` is called.
     */
    val viewCache = mutableMapOf<Int, View>()

    private var adapter: PageCreator = PageCreator(this)
    /**
     * Edge flags passed to ShakeUtil when handling focus keys; top is off by default and
     * `setCheckRect` can change all four.
     */
    private val checkRect = CheckRect(left = true, top = false, right = true, bottom = true)

    /**
     * When true, odd-numbered key auto-repeats are swallowed in `interruptKeyEvent`.
     */
    private var controlScrollSpeed = true
    /**
     * Row view id mapped to that floor's programs; passed to every holder and to the focus report
     * bean.
     */
    private val dataMap = HashMap<Int, Any>()
    /**
     * Passed to each holder's bind and read by the focused child's id in `requestChildFocus`.
     */
    private val holderMap = HashMap<Int, SuggestItemInfo>()
    /**
     * Source tag from the last load; "exit_" and "retention_" change trimming in `onPageResult`,
     * and `setPageId` uses "content_".
     */
    private var fromPage: String = ""
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
        // Only an activity context gives access to a shared view model and a lifecycle to observe.
        if (context is FragmentActivity) {
            pageViewModel = ViewModelProviders.of(context).get(PageViewModel::class.java)
            lifecycle = context.lifecycle
            lifecycle?.addObserver(this)
        }
        sensorTarget = SensorDataSdk.getSensorTarget(context)
        // Stays hidden until `onPageResult` receives a non-empty, non-intercepted list.
        visibility = View.GONE
    }

    /**
     * The generated id is the key shared by `dataMap`, `holderMap` and the sensor target, so it
     * must be set before the row is bound.
     */
    private fun bindIdAndSensor(holder: SuggestViewHolder, page: Page) {
        holder.itemView.id = abs(holder.itemView.hashCode())
        dataMap[holder.itemView.id] = page.programs
        sensorTarget?.putValue(page.blockId.toString(), page)
        sensorTarget?.putValue(
            holder.itemView.id.toString(),
            "${page.blockId}&${page.blockTitle}"
        )
    }

    /**
     * Order matters: id and `dataMap` entry are set before `addView` and bind, so the holder
     * already sees its own programs in the map.
     */
    private fun addSuggestView(
        page: Page,
        config: PageConfig,
        holder: SuggestViewHolder
    ) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        holder.itemView.layoutParams = params
        bindIdAndSensor(holder, page)
        addView(holder.itemView, params)
        holder.bind(content, page, fromPage, config, page.programs, intent, dataMap, holderMap)
    }

    override fun onFloorCreated(from: Int?, position: Int, page: Page) {
        val layoutCode = page.layoutCode
        reportSceneType(page)
        // Works on a copy so per-floor changes such as the title position never alter the shared
        // `pageConfig`; with none set it falls back to the `from` style or 0.
        val config: PageConfig = pageConfig?.copy() ?: PageConfig(from ?: 0, "1")

        // Unknown layouts are marked IGNORE and produce no row.
        if (!LayoutIdMap.isKnownLayout(layoutCode)) {
            page.blockState = BlockState.IGNORE
            return
        }

        if (LayoutIdMap.isBasicLayout(layoutCode)) {
            val root = LayoutInflater.from(context)
                    .inflate(R.layout.detail_suggest_list_view_layout, this, false)
            // Only basic rows get a String tag starting with "layout", which is what
            // `handleLayoutKey` needs to route keys into them.
            root.setTag(layoutCode)
            root.setTag(R.id.data_position, position)
            // Position is shifted by one except in the member center and exit screens, e.g. floor
            // 2 becomes 3 in a detail page but stays 2 in those screens.
            val pos = if (context is MemberCenterActivity || context is ExitActivity) {
                position
            } else {
                position + 1
            }
            val holder = SuggestViewHolder(layoutCode, root, true, pos, lifecycle)
            if (position == 0) {
                firstPageViewHolder = holder
            }
            addSuggestView(page, config, holder)
            return
        }

        // A non-positive resource id means the layout code has no row view, so the floor is marked
        // IGNORE.
        val layoutResId = LayoutIdMap.getLayoutResIdV2(layoutCode)
        if (layoutResId > 0) {
            // This layout always gets title position "1" on its own config copy.
            if (layoutCode == "layout_005") {
                config.blockTitlePosition = "1"
            }
            val root = LayoutInflater.from(context).inflate(layoutResId, this, false)
            root.setTag(R.id.data_position, position)
            val pos = if (context is MemberCenterActivity || context is ExitActivity) {
                position
            } else {
                position + 1
            }
            val holder = SuggestViewHolder(layoutCode, root, false, pos, lifecycle)
            addSuggestView(page, config, holder)
        } else {
            page.blockState = BlockState.IGNORE
        }
    }

    /**拦截dispatchKeyEvent*/
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Without `setInterruptEnabled` this view uses plain ViewGroup dispatch.
        if (interruptEnabled) {
            if (interruptKeyEvent(event)) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns null when there is no first basic holder or no auto data; otherwise a new mutable
     * copy of the list.
     */
    fun getDataList(): MutableList<Any?>? {
        return firstPageViewHolder?.getAutoData()?.dataList?.toMutableList<Any?>()
    }

    override fun autoAlign(): Boolean {
        return DetailViewUtils.allowAutoAlign(this)
    }

    override fun destroy() {
    }

    override fun getFocusTarget(): View {
        // Falls back to this view when no child has focus.
        return getFocusedChild() ?: this
    }

    override fun getContentUUID(): String? {
        return null
    }

    override fun onError(uuid: String?, title: String?) {
        super<ViewModelCallback>.onError(uuid, title)
    }

    /**
     * Failed results are ignored and the view stays hidden. Example: 8 pages under flavor
     * "zhiboxing" become 5, and for a normal source with `detailStoreyCount` 3 they become 3
     * before reaching the adapter.
     */
    override fun onPageResult(result: ModelResult<List<Page>>) {
        if (result.isOk) {
            pageList = result.data
            Logger.log("onPageResult", "onPageResult: size = ${pageList?.size}")
            if ((pageList?.size ?: 0) > 5 && Libs.get().getFlavor() == "zhiboxing") {
                pageList = pageList?.subList(0, 5)
            }
            Logger.log("onPageResult", "onPageResult: size2 = ${pageList?.size}")
            // The item-flow flag is recorded before the empty check, so it is set even when
            // nothing is shown.
            SensorDataSdk.getSensorTarget(context)?.putValue("isItemFlow", result.isExtension == 1)
            //如果数据为空
            if (pageList.isNullOrEmpty()) {
                return
            }
            when (fromPage) {
                "exit_" -> { //离开click就只拿第一条
                    pageList = pageList?.subList(0, 1)
                }
                "retention_" -> { //留存只拿第一条
                    pageList = pageList?.subList(0, 1)
                    // Retention shows one floor with its block title turned off and hands that
                    // title to the listener instead.
                    pageList?.get(0)?.setHaveBlockTitle("0")
                    listener?.onTitleChanged(pageList?.get(0)?.blockTitle)

                }
                else -> {
                    //控制数据条数
                    val dmlSize = SystemConfig.dmlCenter.detailStoreyCount
                    // A cap of 0 or less means no limit.
                    if (dmlSize > 0 && (pageList?.size ?: 0) > dmlSize) {
                        pageList = pageList?.subList(0, dmlSize)
                    }
                }
            }
            // A listener can veto display; the view then stays hidden and the adapter gets no
            // pages.
            if (listener?.shouldIntercept(result) == true) {
                return
            }
            visibility = View.VISIBLE
            // A config from `setPageConfig` wins; otherwise one is built from the result's menu
            // style or 0.
            if (pageConfig == null) {
                pageConfig = PageConfig(result.menuStyle ?: 0, "1")
            }
            adapter.setPages(result.menuStyle, pageList)

            pageList?.forEachIndexed { _, _ -> }
        }
    }

    override fun onSmartThemePageResult(result: ModelResult<List<Page>>) {
    }

    /**
     * Checks run in order: a busy adapter swallows every key, then repeat throttling, ShakeUtil,
     * the focused row, and finally a scan of rows above or below.
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            if (adapter.isBusy()) {
                return true
            }

            // Example: repeat counts 1, 3 and 5 are consumed while 2 and 4 pass, roughly halving
            // auto-repeat speed.
            if (controlScrollSpeed && it.repeatCount > 0 && it.repeatCount % 2 != 0) {
                return true
            }

            if (ShakeUtil.getInstance().handleFocusKeyWithScroll(
                    this,
                    getFocusedChild() as ViewGroup?,
                    it,
                    checkRect.top,
                    checkRect.bottom,
                    checkRect.left,
                    checkRect.right
                )
            ) {
                // When called from `dispatchKeyEvent`, `interruptEnabled` is true, so this returns
                // false and the event still reaches normal dispatch.
                return !interruptEnabled
            }

            if (handleLayoutKey(getFocusedChild(), it)) {
                return true
            }

            if (KeyEventUtils.isDirectionKey(it)) {
                when (it.keyCode) {
                    // Tries the row that focus would move to, then walks from the focused row up
                    // to index 0 until one row handles the key.
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (handleLayoutKey(
                                FocusFinder.getInstance()
                                    .findNextFocus(this, focusedChild, FOCUS_UP), it
                            )
                        ) {
                            return true
                        }
                        // With no focused child, `indexOfChild` gives -1 and the scan is skipped.
                        var i = indexOfChild(getFocusedChild())
                        while (i > -1) {
                            if (handleLayoutKey(getChildAt(i), it)) {
                                return true
                            }
                            i--
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {

                        // Down uses the deepest focused view as the search origin, then scans from
                        // the focused row to the last child.
                        if (handleLayoutKey(
                                FocusFinder.getInstance().findNextFocus(
                                    this,
                                    findFocus(),
                                    FOCUS_DOWN
                                ), it
                            )
                        ) {
                            return true
                        }
                        var i = indexOfChild(getFocusedChild())
                        val count = childCount
                        while (i < count) {
                            if (handleLayoutKey(getChildAt(i), it)) {
                                return true
                            }
                            i++
                        }
                    }
                }
            }

        }

        return false
    }

    /**
     * Only ACTION_DOWN events on ViewGroup rows whose String tag starts with "layout" are handled;
     * everything else returns false.
     */
    private fun handleLayoutKey(view: View?, event: KeyEvent?): Boolean {
        if (view == null) {
            return false
        }
        val tag = view.tag
        if (tag == null || tag !is String) {
            return false
        }

        if (!tag.startsWith("layout")) {
            return false
        }

        if (view is ViewGroup && event != null && event.action == KeyEvent.ACTION_DOWN) {
            // Derives the first cell's tag from the row's, e.g. "layout_005" becomes "cell_005_1".
            val tagName = tag.replace("layout", "cell") + "_1"
            val cell = view.findViewWithTag<View>(tagName)
            if (cell is KeyFocusHandler) {
                if (!view.hasFocus()) {
                    // Up and down map to a focus direction; any other key passes 0 to the cell's
                    // default-focus request.
                    val direct = when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> FOCUS_UP
                        KeyEvent.KEYCODE_DPAD_DOWN -> FOCUS_DOWN
                        else -> 0
                    }
                    if (cell.requestDefaultFocus(direct)) {
                        return true
                    }
                }
                if (cell.interruptKeyEvent(event)) {
                    return true
                }
            } else {
                // Rows without a KeyFocusHandler cell just take focus when they lack it, and that
                // result is returned.
                if (!view.hasFocus()) {
                    return view.requestFocus()
                }
            }

            // Left and right first try to move focus inside the row.
            val direct = when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> FOCUS_LEFT
                KeyEvent.KEYCODE_DPAD_RIGHT -> FOCUS_RIGHT
                else -> -1
            }
            if (direct > -1) {
                val newFocus =
                    FocusFinder.getInstance().findNextFocus(view, view.findFocus(), direct)
                if (newFocus != null) {
                    newFocus.requestFocus()
                    return true
                }
            }

            // Reached for left or right only when no next focus exists, so the key is consumed at
            // the row's edge; other keys return false.
            return when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT ->
                    FocusFinder.getInstance()
                        .findNextFocus(view, view.findFocus(), FOCUS_LEFT) == null

                KeyEvent.KEYCODE_DPAD_RIGHT ->
                    FocusFinder.getInstance()
                        .findNextFocus(view, view.findFocus(), FOCUS_RIGHT) == null

                else -> false
            }
        }
        return false
    }

    override fun setOnVisibleChangeListener(visibleListener: VisibleChangeListener) {
        DetailViewUtils.bindVisibleListener(this, visibleListener)
    }

    /**
     * Overrides the edge flags ShakeUtil receives for every later key.
     */
    fun setCheckRect(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        checkRect.left = left
        checkRect.top = top
        checkRect.right = right
        checkRect.bottom = bottom
    }

    /**
     * One-way switch; see `interruptEnabled`.
     */
    fun setInterruptEnabled() {
        interruptEnabled = true
    }

    /**
     * Only block type "8" with isAI "1", "5" or "6" records a scene id; sceneType comes from the
     * first program's dataUrl parameters and stays empty when absent.
     */
    private fun reportSceneType(page: Page) {
        Logger.log(
            "DetailSuggest",
            "getSceneType: ${page.blockId}——${page.blockTitle}——${page.blockType}——${page.isAI}"
        )
        if (page.blockType == "8" && (page.isAI == "1" || page.isAI == "5" || page.isAI == "6")) {
            var sceneType = ""
            val dataUrl = page.programs?.firstOrNull()?.dataUrl
            val map = UrlParamParser.parse(dataUrl)
            for (key in map.keys) {
                if (TextUtils.equals("sceneType", key)) {
                    sceneType = map[key].toString()
                }
            }
            // A null block id is stored under an empty key.
            SensorDetailSuggest.setSceneIdOf(page.blockId ?: "", sceneType)
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Hits from `findViewById` are cached, but misses are not, so an absent id is searched again
     * on each call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Loads with no listener after the given delay.
     */
    fun showSuggest(contentUUID: String?, fromPage: String, delayMillis: Long) {
        loadSuggest(contentUUID, fromPage, delayMillis, null)
    }

    /**
     * Loads at once and keeps the listener for interception and title callbacks.
     */
    fun loadSuggestWithListener(contentUUID: String?, fromPage: String, listener: SuggestListener) {
        loadSuggest(contentUUID, fromPage, 0, listener)
    }

    fun loadSuggest(
        contentUUID: String?,
        fromPage: String,
        delayMillis: Long,
        listener: SuggestListener?
    ) {
        // Same id as the current load means nothing is reset or requested.
        if (pageId != null && pageId == contentUUID) {
            return
        }
        // Rows, the first holder and the id are cleared before the empty check, so an empty id
        // leaves the list blank with no request.
        removeAllViews()
        firstPageViewHolder = null
        pageId = null
        if (contentUUID.isNullOrEmpty()) {
            return
        }
        pageId = contentUUID
        this.fromPage = fromPage
        this.listener = listener
        // This view is the Runnable; `run` fires the page request after the delay.
        postDelayed(this, delayMillis)
    }

    fun refresh() {
        adapter.checkAutoLoad()
    }

    /**
     * Every focus change notifies the adapter and reports the focused row, with its shared tags
     * and holder info, for content-view tracking.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        if (child != null) {
            adapter.onChildAttached(child)
        }

        val contentBean = SuggestContentBean()
        contentBean.setParent(this)
        contentBean.setItemView(child)
        contentBean.setTags(dataMap)
        contentBean.setCallback(holderMap[child?.id])
        // The report upload runs on a new background thread for each focus change.
        thread {
            SensorDetailSuggest.uploadContentView(contentBean, this.fromPage)
        }

    }

    /**
     * Cancels a pending `run`, detaches from the lifecycle, destroys the adapter and empties the
     * id-keyed maps.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        removeCallbacks(this)
        lifecycle?.removeObserver(this)
        lifecycle = null
        adapter.destroy()
        dataMap.clear()
        holderMap.clear()
    }

    // The view model hands back a MutableList, which is the List this callback reads.
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Does nothing when no id is queued or no view model exists.
        pageId?.let { pageViewModel?.getPageContent(it, this as ViewModelCallback<ModelResult<MutableList<Page>>>) }
    }

    fun setContent(content: Content) {
        this.content = content
    }

    fun setControlScrollSpeed(value: Boolean) {
        controlScrollSpeed = value
    }

    fun setIntent(intent: Intent?) {
        this.intent = intent
    }

    fun setPageConfig(pageConfig: PageConfig) {
        this.pageConfig = pageConfig
    }

    /**
     * Loads as a "content_" source after a 2000 ms delay with no listener.
     */
    fun setPageId(pid: String?) {
        loadSuggest(pid, "content_", 2000, null)
    }

    /**
     * Mutable edge flags for ShakeUtil focus handling.
     */
    data class CheckRect(
        var left: Boolean, var top: Boolean,
        var right: Boolean, var bottom: Boolean
    )

    /**
     * `shouldIntercept` runs after trimming and before display; `onTitleChanged` is called only
     * for the "retention_" source.
     */
    interface SuggestListener {
        fun shouldIntercept(result: ModelResult<List<Page>>): Boolean
        fun onTitleChanged(title: String?)
    }


}
