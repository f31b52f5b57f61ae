/*
 * A TV home-page block that lays out match cards in a horizontal Leanback grid and reports sensor
 * analytics for clicks and exposures. Data loads only once both a MatchModel (from
 * setAppLifeCycle) and a Page (from setData) are present. After the first non-empty result, an
 * interval request re-runs the load. Every load rebuilds the adapter with a CategoryWrapper at
 * position 0 followed by one presenter item per match, so list positions sit one ahead of match
 * indices. Exposure reporting is driven by focus entering and leaving the block, grid scrolling,
 * and per-item uploaded flags that reset when focus leaves or the view detaches.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.core.log.Logger
import com.renrofen.model.MatchModel
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.viewmodel.AppHelper
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.util.FocusKeeper
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchViewBinder
import tv.newtv.plugin.mainpage.R

/**
 * 赛事
 */
class AutoCompMatchBlock @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwapRelativeLayout(context, attrs),
    BlockView, CoroutineScope, DefaultLifecycleObserver, MatchPresenterSelector.Listener, Runnable {

    private var viewModelStore: ViewModelStore? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var matchModel: MatchModel? = null
    private var listView: HorizontalGridView? = null
    private var resultAdapter: ArrayObjectAdapter? = null
    private var page: Page? = null
    /**
     * Keeps a second load from starting while one is in flight; it is cleared only in showResults
     * or showError.
     */
    private var requesting = false
    private var menuStyle: PageConfig? = null
    /**
     * Turns true the first time a child takes focus and turns false 100 ms after focus leaves (see
     * addFocusables and run). While it is true, items that become visible are reported.
     */
    private var uploadPending = false
    /**
     * The latest result list, indexed like visibilityPositions, so match index i appears at
     * adapter position i + 1.
     */
    private var matches: List<MatchBean.Match>? = null
    /**
     * One entry per match, holding whether its view holder is bound and whether its exposure was
     * already sent.
     */
    val visibilityPositions: MutableList<MatchBean.ItemBean> = mutableListOf()

    init {
        // The layout is inflated first because initView looks up list_view inside it.
        LayoutInflater.from(context).inflate(R.layout.match_comp_block_layout, this, true)
        initView(this)
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }

    override fun setMenuStyle(pageConfig: PageConfig?) {
        this.menuStyle = pageConfig
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {

    }

    override fun getFirstFocusView(): View {
        val findViewWithTag = findViewWithTag<ViewGroup>("holder")
        if (findViewWithTag != null && findViewWithTag.visibility == View.VISIBLE) {
            return findViewWithTag
        }
        return listView ?: this
    }

    private fun initView(view: View?) {
        view ?: return
        listView = view.findViewById(R.id.list_view)
        listView?.let { lv ->
            val spacing = context?.resources?.getDimensionPixelSize(R.dimen.width_48px) ?: 0
            lv.setHorizontalSpacing(spacing)
        }
        // menuStyle is read here, during construction, so a later setMenuStyle call does not reach
        // this selector.
        val rowPresenter = MatchPresenterSelector(menuStyle, this)
        val objectAdapter = ArrayObjectAdapter(rowPresenter)
        resultAdapter = objectAdapter
        val adapter = ItemBridgeAdapter(objectAdapter)
        listView?.adapter = adapter
        // Updates selectedIndex from grid selection, which the click analytics use to find the
        // matching Page program.
        listView?.setOnChildSelectedListener { parent, view, position, id ->
            selectedIndex = position
        }

        // At construction matchModel is still null, so this call returns without loading.
        tryToRequestData()
    }

    override fun setData(page: Page?) {
        this.page = page
        tryToRequestData()
    }

    private fun setPlaceholder(categoryId: String?) {
        // Clearing and re-adding the CategoryWrapper makes it the first adapter item, which is why
        // other code adds 1 to match indices.
        resultAdapter?.clear()
        resultAdapter?.add(CategoryWrapper(categoryId))
    }

    /**
     * This is an adapter position, so 0 means the CategoryWrapper and match i sits at i + 1; the
     * analytics subtract 1 before looking up page.programs.
     */
    private var selectedIndex = 0
    /**
     * Becomes true on the first result item; only that false-to-true change starts the interval
     * job.
     */
    private var dataReady = false

    override fun onItemClick(item: Any?) {
        Log.d(tag, "onClick: position =  $selectedIndex  item = $item")
        if (item is MatchBean.Match) {
            uploadClickEvent(item)
            uploadDetailClick(item)
        } else if (item is CategoryWrapper) {
            // Clicking the category entry sends the same events as a match, using a Match built
            // with the category id as both ids. Its title switches ClickType to the button value.
            val m = MatchBean.Match()
            m.contentId = item.categoryId
            m.programId = item.categoryId
            m.title = "全部赛程"
            uploadClickEvent(m)
            uploadDetailClick(m)
        }
    }

    override fun onItemFocusChange(item: Any?, hasFocus: Boolean) {
    }

    private fun uploadClickEvent(match: MatchBean.Match) {
        try {
            val target = SensorDataSdk.getSensorTarget(context)
            if (target != null) {
                target.putValue("topicID", page?.blockId)
                target.putValue(
                    "topicName",
                    if (TextUtils.isEmpty(page?.blockImg)) page?.blockTitle else page?.blockImg
                )
                target.putValue("masterplateid", page?.layoutCode)
                // If selectedIndex is 3, this looks up the program at index 2. When no cell code
                // is found, the raw adapter position is sent instead.
                target.putValue("recommendPosition", resolveCellCode(selectedIndex - 1) ?: selectedIndex.toString())
                target.putValue("ClickType", "内容")
                if (match.title == "全部赛程") {
                    target.putValue("ClickType", "按钮")
                }
                target.putValue("contentType", match.contentType)
                target.putValue("actiontype", page?.programs?.getOrNull(selectedIndex - 1)?.l_actionType ?: "")
                // programId takes precedence, and contentId is used only when programId is empty.
                target.putValue("substanceid", if (!TextUtils.isEmpty(match.programId)) {
                    match.programId
                } else match.contentId.orEmpty())
                target.putValue("substancename", match.title.orEmpty())
                target.trackEvent("contentClick")
            }
        } catch (e: Exception) {
            Log.e(this::class.java.simpleName, "uploadSensorPageClick: ${e.message}")
        }
    }

    private fun uploadDetailClick(match: MatchBean.Match) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("ClickType", "内容")
            if (match.title == "全部赛程") {
                jsonObject.put("ClickType", "按钮")
            }
            val nextSensorData = JSONObject()
            nextSensorData.put("playSource", "其他")
            // Sets the play source that the next sensor event will carry before the tracker fires.
            SensorDataSdk.setNextSensorData(nextSensorData)
            val ctx = context ?: return
            try {
                // Any failure while building or firing the tracker is caught by the inner handler,
                // so it never reaches the outer log.
                val tracker = ContentClickTracker::class.java.newInstance()
                tracker.substanceId = if (!TextUtils.isEmpty(match.programId)) {
                    match.programId
                } else match.contentId.orEmpty()
                tracker.substanceName = match.title
                tracker.contentType = match.contentType.orEmpty()
                tracker.topicId = page?.blockId.orEmpty()
                tracker.topicName = page?.blockTitle.orEmpty()
                tracker.recommendPosition = resolveCellCode(selectedIndex - 1) ?: selectedIndex.toString()
                tracker.recommendTitle = page?.programs?.getOrNull(selectedIndex - 1)?.title.orEmpty()
                tracker.actionType = page?.programs?.getOrNull(selectedIndex - 1)?.l_actionType.orEmpty()
                Log.d(tag, "track: $tracker")
                tracker.onCornerAction(ctx, jsonObject)
            } catch (e: Exception) {
                // tracking failures are ignored
            }
        } catch (e: Exception) {
            Log.e(tag, "uploadSensorPageClick: ${e.message}")
        }
    }

    private fun resolveCellCode(i: Int): String? {
        var s: String? = null
        // Returns the recommendation position for match index i. For block type "1" it is simply i
        // + 1, so index 2 gives "3". Otherwise it returns null when there are no programs, "0" for
        // the category entry (i = -1), null beyond the end, and the program's cellCode in range.
        if (TextUtils.equals(page?.blockType, "1")) {
            return (i + 1).toString()
        } else if (page?.programs.isNullOrEmpty()) {
            s = null
        } else if (i < 0) {
            s = "0"
        } else if (i >= (page?.programs?.size ?: 0)) {
            return null
        } else {
            s = page?.programs?.getOrNull(i)?.cellCode
        }
        return s
    }

    private fun uploadShowEvent(matches: List<MatchBean.Match>, index: Int) {
        // Exposure events are sent only when Constant.CVID equals "1".
        if (!TextUtils.equals("1", Constant.CVID)) {
            return
        }
        if (index >= matches.size) {
            return
        }
        // The flag is set on the stored list, while the event fields come from the list that was
        // passed in.
        this.matches?.getOrNull(index)?.upload = 1
        val target = SensorDataSdk.getSensorTarget(context)
        if (target != null) {
            target.putValue("substanceid", matches[index].contentId)
            target.putValue("substancename", matches[index].title)
            target.putValue("contentType", matches[index].contentType)
            // When resolveCellCode gives null, the 1-based index is used, so index 0 reports "1".
            target.putValue("recommendPosition", resolveCellCode(index) ?: (index + 1).toString())
            target.putValue("masterplateid", page?.layoutCode)
            target.putValue("currentPageType", "推荐位")
            target.putValue("original_contentType", "")
            target.putValue("original_firstLevelProgramType", "")
            target.putValue("topicID", page?.blockId)
            target.putValue("topicName", page?.blockTitle)
            target.trackEvent("contentView")
        }
    }

    private var dataJob: Job? = null
    private fun tryToRequestData() {
        if (requesting) {
            return
        }
        // The load needs both the model and the page; a missing one makes this a no-op, and
        // requesting stays false.
        val model = matchModel ?: return
        val page = page ?: return

        requesting = true
        // Block type "16" loads competitions by category. It passes the second comma-separated
        // part of categoryId, or the whole id when it has no comma.
        if (page.blockType == "16") {
            if (page.categoryId.isNullOrEmpty()) {
                // showError resets requesting, so a later tick or setData can try again.
                showError(null, "1005", "栏目ID为空", null)
            } else {
                val categoryId = page.categoryId
                model.getMatchAutoCompetitions2(safeSplitGet(page.categoryId, ",", 1)) {
                    onSuccess { result ->
                        showResults(categoryId, result?.data)
                    }
                    onError { code, desc, error ->
                        showError(categoryId, code, desc, error)
                    }
                }
            }
        } else {
            val categoryId = page.categoryId
            // Other block types look up matches by the page's programs, then add placeholder
            // matches for programs that are not CT, TX-CT, TV or TX-TV.
            model.getMatchByMatchIds(page.programs) {
                onSuccess { result ->
                    val results = result?.data?.toMutableList()

                    page.programs!!.forEachIndexed { index, program ->
                        if (program.l_contentType != "CT" && program.l_contentType != "TX-CT" &&
                            program.l_contentType != "TV" && program.l_contentType != "TX-TV"
                        ) {
                            val match = MatchBean.Match()
                            match.program = program
                            match.substanceid = program.substanceid
                            match.substancename = program.substancename
                            match.l_actionType = program.l_actionType
                            // Inserting at minOf(index, size) keeps each placeholder near its
                            // program's place. For example, with 2 results, a placeholder for
                            // program 5 is appended at index 2.
                            results?.let { it.add(minOf(index, it.size), match) }
                        }
                    }
                    showResults(categoryId, results)
                }
                onError { code, desc, error ->
                    showError(categoryId, code, desc, error)
                }
            }
        }
    }

    private fun showResults(categoryId: String?, results: List<MatchBean.Match>?) {
        // Records the selected position only when the grid holds focus; -1 tells restoreFocus not
        // to move focus.
        val focusIndex = if (listView?.hasFocus() == true) listView?.selectedPosition ?: 0 else -1
        setPlaceholder(categoryId)
        this.matches = results
        results?.forEach {
            // View type 1 maps to MatchSingle, 3 to MatchEnd, and any other value to MatchNormal.
            val itemViewType = matchTypeResolver.getItemViewType(it)
            when (itemViewType) {
                1 -> {
                    resultAdapter?.add(MatchSingle(categoryId, it))
                }

                3 -> {
                    resultAdapter?.add(MatchEnd(categoryId, it))
                }

                else -> {
                    resultAdapter?.add(MatchNormal(categoryId, it))
                }
            }
            // This runs once per item, so an empty or null result never starts the interval
            // refresh.
            setMDataReady(true)
        }
        restoreFocus(focusIndex)
        requesting = false
        // Tracking is delayed so the grid can bind view holders first; visibility is judged by
        // whether a holder exists.
        listView?.postDelayed({
            initVisibilityTracking(results)
        }, 500)
    }

    private fun initVisibilityTracking(results: List<MatchBean.Match>?) {
        try {
            // Removing older listeners stops repeated loads from stacking scroll callbacks that
            // point at stale results.
            listView?.clearOnScrollListeners()
            val size = results?.size
            visibilityPositions.clear()
            // A null result makes this throw, which the catch below absorbs, so no tracking is set
            // up.
            repeat(size!!) { position ->
                val itemBean = MatchBean.ItemBean()
                itemBean.positon = position
                // Adapter position is position + 1 because of the CategoryWrapper at 0.
                itemBean.visibility = listView?.findViewHolderForAdapterPosition(position + 1)?.let {
                    true
                } ?: false
                // Items visible at setup are reported now only if the block already has focus;
                // otherwise requestChildFocus reports them later.
                if (uploadPending && itemBean.visibility) {
                    if (!itemBean.uploaded) {
                        itemBean.uploaded = true
                        uploadShowEvent(results!!, itemBean.positon)
                    }
                }
                visibilityPositions.add(itemBean)
            }

            listView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Each scroll recomputes visibility for all items and reports any that are
                    // newly visible and not yet uploaded.
                    repeat(size) { position ->
                        visibilityPositions[position].visibility = recyclerView.findViewHolderForAdapterPosition(position + 1)?.let {
                            true
                        } ?: false
                    }

                    visibilityPositions.forEach {
                        if (it.visibility) {
                            if (!it.uploaded) {
                                it.uploaded = true
                                uploadShowEvent(results!!, it.positon)
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resetUpload() {
        // Clearing both flag sets lets every visible item be reported again the next time focus
        // enters.
        visibilityPositions.forEach {
            it.uploaded = false
        }
        matches?.forEach {
            it.upload = 0
        }
    }

    private fun showError(categoryId: String?, code: String?, desc: String?, error: Throwable?) {
        // On failure the list keeps only the category entry.
        setPlaceholder(categoryId)
        Logger.error(tag, "code=$code desc=$desc", error)
        restoreFocus(-1)
        requesting = false
    }

    private fun restoreFocus(position: Int) {
        var pos = position
        // Focus must be read before the holder is removed, because removal can take focus away
        // from this view.
        val hadFocus = hasFocus()
        val holder = findViewWithTag<ViewGroup>("holder")
        if (holder != null) {
            if (holder.hasFocus()) {
                // If focus was inside the holder, the focused view's index among the holder's
                // children is used as the target position.
                pos = holder.indexOfChild(holder.findFocus())
            }
            (holder.parent as? ViewGroup)?.removeView(holder)
        }
        // Focus is restored only if this block had it. If the grid itself still has focus, its
        // current selection overrides the passed position.
        if (!hadFocus) {
            pos = -1
        } else if (listView?.hasFocus() == true) {
            pos = listView?.selectedPosition ?: -1
        }
        if (pos < 0) {
            return
        }
        // FocusKeeper.keepFocus(context) is called before the adapter swap settles, for the same
        // context.
        FocusKeeper.keepFocus(context)
        resultAdapter?.also { adapter ->
            if (pos >= adapter.size()) {
                pos = adapter.size() - 1
            }
        }
        // Posting waits until the adapter changes are laid out before selecting.
        listView?.post {
            if (pos >= 0) {
                listView?.selectedPosition = pos
                listView?.requestFocus()
            }
        }
    }

    private val tag = "AutoCompMatchBlock"

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // Only the first focus entry reports what is visible; later child focus changes inside the
        // block do nothing here.
        if (!uploadPending) {
            uploadPending = true
            visibilityPositions.forEachIndexed { index, bean ->
                bean.visibility = listView?.findViewHolderForAdapterPosition(index + 1)?.let {
                    true
                } ?: false
                if (bean.visibility && !bean.uploaded) {
                    bean.uploaded = true
                    matches?.let {
                        uploadShowEvent(it, bean.positon)
                    }
                }
            }
        }
    }

    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        super.addFocusables(views, direction, focusableMode)
        // Focus search calls this. While the block still has focus, a pending reset is cancelled.
        // After focus leaves, run is scheduled 100 ms later.
        if (hasFocus()) {
            removeCallbacks(this)
        } else if (uploadPending) {
            // run clears uploadPending and all uploaded flags, so re-entering the block reports
            // visible items again.
            postDelayed(this, 100)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching clears uploaded flags so items are reported again after the block is
        // re-attached.
        resetUpload()
    }

    override fun run() {
        uploadPending = false
        resetUploadState()
    }

    private fun resetUploadState() {
        resetUpload()
    }

    override fun requestDefaultFocus(): Boolean {
        val holder = findViewWithTag<ViewGroup>("holder")
        // A visible view tagged "holder" takes focus before the grid, matching getFirstFocusView.
        if (holder != null && holder.visibility == View.VISIBLE) {
            return holder.requestFocus()
        }
        return listView?.requestFocus() ?: false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Stopping the interval job and dropping page keeps any later tryToRequestData from
        // loading.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        dataJob?.cancel()
        dataJob = null
        page = null
        items.clear()
    }

    override fun setAppLifeCycle(
        provider: AppLifecycleProvider?
    ) {
        super.setAppLifeCycle(provider)
        this.viewModelStore = provider?.viewModelStore
        // A model is obtained only when the provider gives a ViewModelStore. This call does not
        // load data itself; setData must follow.
        matchModel = viewModelStore?.let { AppHelper.getViewModel(it, MatchModel::class.java) }
        lifecycleOwner = provider?.lifecycleOwner
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    private fun setMDataReady(b: Boolean) {
        // Only the first false-to-true change starts polling; later results leave the running job
        // alone.
        if (!dataReady && b) {
            startDataLoading()
        }
        dataReady = b
    }

    private fun startDataLoading() {
        dataJob?.cancel()
        dataJob = null
        // The interval request calls tryToRequestData on each tick; the requesting flag skips
        // ticks that overlap a running load.
        dataJob = matchModel?.startIntervalRequest(0L, MatchModel.MatchFrom.BLOCK, action = {
            tryToRequestData()
        })
    }

    private fun safeSplitGet(text: String?, delimiters: String, index: Int): String? {
        if (text.isNullOrEmpty()) {
            return text
        }
        // Text without the delimiter is returned whole, so "12" gives "12" for any index.
        if (text.indexOf(delimiters) < 0) {
            return text
        }
        // "12,34" with index 1 gives "34"; "12," gives an empty string.
        val split = text.split(delimiters)
        return split[index]
    }

    private val items = mutableListOf<Any>()
    private val matchTypeResolver: MatchViewBinder = MatchViewBinder()
    private val scope: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() {
            return scope.coroutineContext
        }
}
