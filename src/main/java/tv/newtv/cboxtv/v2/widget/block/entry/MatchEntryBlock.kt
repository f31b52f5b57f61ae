/*
 * Shows a category's match list as a home-page block, switching between a focusable grid and an
 * auto-scrolling MatchAutoScrollView. setData stores the Page and resets the scroll view.
 * onAttachedToWindow starts a periodic MatchModel request that runs requestMatchBlockData, and the
 * model answers through onMatchListResult or onFailed. Results are merged with the page's
 * recommendation programs and handed to setRaceList, which fills the presenter and decides whether
 * auto-scroll runs. Item focus stops auto-scroll and sends exposure events, with each match's
 * upload flag preventing repeats until focus leaves or the view detaches.
 */
package tv.newtv.cboxtv.v2.widget.block.entry

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.util.LoadingGenerator
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.core.log.Logger
import com.renrofen.model.MatchModel
import com.renrofen.plugin.details.RaceScheduleActivity
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.tvlog.Log
import com.renrofen.util.DeviceUtil
import com.renrofen.util.EnvironmentInitializer
import com.renrofen.util.ToastUtils
import kotlinx.coroutines.Job
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageBlock
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.SwapRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchItemHost
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchItemSelector
import tv.newtv.plugin.mainpage.R

/**
 * Acts as block, item host, model callback, lifecycle observer and global focus listener at once.
 * Its listeners are registered in onAttachedToWindow and setAppLifeCycle and removed in
 * onDetachedFromWindow and onDestroy.
 */
class MatchEntryBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SwapRelativeLayout(context, attrs, defStyleAttr), BlockView, MatchItemHost, PageBlock,
    MatchModel.MatchListCallback, LifecycleObserver, ViewTreeObserver.OnGlobalFocusChangeListener {

    private var mPage: Page? = null


    /**
     * Taken from the page in setData. In auto-data mode only the part after the first comma is
     * sent to the model.
     */
    private var categoryId: String? = null
    /**
     * Saved from the grid's selection before each request, then clamped to the last valid index in
     * setRaceList.
     */
    private var keepFocusIndex = 0
    private var mMenuStyle: PageConfig? = null
    /**
     * 是否启用自动滚动
     */
    private var mEnableAutoScroll: Boolean = false
    private var mLifeCycle: Lifecycle? = null
    private var mMatchListView: LeanVerticalGridView? = null
    /**
     * Owns the grid adapter and receives this block as its MatchItemHost.
     */
    private var mMatchPresenter = MatchItemSelector(this, true)
    /**
     * While true, getDrawingRect reports screen coordinates instead of local ones.
     */
    private var resetDrawingRect: Boolean = true
    /**
     * Periodic request job; it is created on attach and cancelled on detach and on destroy.
     */
    private var mIntervalJob: Job? = null
    private var mMatchModel: MatchModel? = null
    /**
     * True until an item gains focus; auto-scroll can start only while it is true. setData and
     * onDestroy set it back.
     */
    private var mIsCanShowMatch = true
    private var mMatchMoreBtn: StandardPosterView? = null
    /**
     * Page programs from index 6 onward, used in non-auto mode both as the request input and for
     * merging into the result.
     */
    private var recommendationData: List<Program>? = null
    /**
     * Read from the XML attribute; it picks between requesting by category id and requesting by
     * page programs.
     */
    private var mIsAutoData = false
    /**
     * Last list passed to setRaceList; exposure tracking and resetUpload work on it.
     */
    private var mMatchList: List<MatchBean.Match>? = null

    init {
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.MatchEntryBlock)

        mIsAutoData =
            ta.getBoolean(R.styleable.MatchEntryBlock_match_is_auto_data, false)

        // The typed array must be recycled once the attribute has been read.
        ta.recycle()

        LayoutInflater.from(context).inflate(R.layout.match_block_layout, this, true)
        mMatchMoreBtn = findViewWithTag("match_more")
        mMatchListView = findViewById(R.id.match_list)
        mMatchListView?.let {
            // Aligns the focused row at a fixed pixel offset from the grid's edge.
            it.setAlignmentOffSet(
                resources.getDimensionPixelOffset(
                    R.dimen
                        .height_177px
                )
            )
            it.adapter = mMatchPresenter.getAdapter()
        }

        // 点击更多进入赛程页
        mMatchMoreBtn?.setBlockOnCLickListener {
            // The click is tracked before the network check, so clicks made while offline are
            // counted too.
            upLoadContentClick(getContext(), mPage)
            if (EnvironmentInitializer.getInstance().isNetworkConnected()) {
                val id = categoryId
                // With no category id yet, the click opens nothing.
                if (id != null) {
                    val intent = Intent(getContext(), RaceScheduleActivity::class.java)
                    intent.putExtra("categoryId", id)
                    // Required because the view's context is not guaranteed to be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getContext().startActivity(intent)
                }
            } else {
                ToastUtils.makeToastFromResource(
                    context,
                    R.string.net_error, 0
                ).show()
            }
        }

        // The placeholder stays until onMatchListResult clears it or a failure replaces it with
        // text.
        LoadingGenerator.showLoading(findViewById(R.id.list_container), "读取数据")
        // A shared model instance; onDestroy drops this reference, so later attaches start no
        // requests.
        mMatchModel = MatchModel.Companion.getInstance(context)
    }

    /**
     * Called only when setAppLifeCycle has registered this block with a lifecycle; it releases
     * references and unregisters itself.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mMenuStyle = null
        mPage = null
        mMatchListView = null
        mMatchModel = null
        mIntervalJob?.cancel()
        mIntervalJob = null
        mMatchMoreBtn = null
        recommendationData = null
        mIsCanShowMatch = true
        mLifeCycle?.removeObserver(this)
        mLifeCycle = null
    }

    /**
     * 接口开关，以及时候符合自动滚动的条件
     */
    private fun judgeIsAutoScroll(isListItemEnought: Boolean): Boolean {
        // A missing or non-numeric rollInterval becomes 0, which turns auto-scroll off.
        val intervalTime = mPage?.rollInterval?.toLongOrNull() ?: 0L

        // Example: rollInterval "5", 6 matches, not a car device gives true. "abc" or "0" gives
        // false, and so does any list of four or fewer items.
        mEnableAutoScroll = (isListItemEnought && !DeviceUtil.isCarDevice()) &&
                (!TextUtils.isEmpty(mPage?.rollInterval) && intervalTime > 0)
        Logger.debug(
            TAG,
            "==mEnableAutoScroll===" +
                    "$mEnableAutoScroll===接口开关===" +
                    "$isListItemEnought==${!DeviceUtil.isCarDevice()}==" +
                    "${(!TextUtils.isEmpty(mPage?.rollInterval))}" +
                    "====${(!TextUtils.isEmpty(mPage?.rollInterval) && intervalTime > 0)}"
        )
        return mEnableAutoScroll
    }

    /**
     * Returns false when the grid has no rows, because getFirstFocusView is null then.
     */
    override fun requestDefaultFocus(): Boolean {
        val view = getFirstFocusView()
        return view != null && view.requestFocus()
    }


    /**
     * Resets block state for a new page without requesting anything; data comes from the interval
     * job started on attach.
     */
    override fun setData(page: Page?) {
        mPage = page
        mMatchPresenter.clear()
        findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.reset()
        findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.mPage = page
        findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.setFirstShow(true)
        mIsCanShowMatch = true
        mPage?.let {
            categoryId = it.categoryId
        }
    }

    /**
     * Runs on each tick of the interval job.
     */
    private fun requestMatchBlockData() {

        if (!categoryId.isNullOrEmpty()) {
            // Remembers the current row so setRaceList can clamp it to the new list size.
            keepFocusIndex = mMatchListView?.selectedPosition ?: 0
            if (mIsAutoData) {
                // Example: categoryId "12,34" requests "34"; "34" alone is used as is.
                mMatchModel?.requestMatchList(safeSplitGet(categoryId!!, ",", 1), this)
            } else {
                val data = mPage
                if (data != null) {
                    val programs = data.programs
                    // The first six programs are skipped. With six or fewer programs no request is
                    // made, and the loading placeholder stays.
                    if (programs != null && programs.size > 6) {
                        recommendationData = programs.subList(6, programs.size)
                        mMatchModel?.requestMatchListByPrograms(recommendationData, this)
                    }
                }
            }
        } else {
            LoadingGenerator.showTextLoading(findViewById(R.id.list_container), "栏目ID配置为空")
        }
    }

    /**
     * Clears every match's upload flag so its exposure can be sent again on the next focus.
     */
    private fun resetUpload() {
        mMatchList?.forEach {
            it.setUpload(0)
        }
    }

    /**
     * When spec occurs, split yields at least two parts, so index 1 always exists. Example: "a,"
     * with "," gives "".
     */
    private fun safeSplitGet(source: String, spec: String, index: Int): String {
        return if (source.indexOf(spec) >= 0) {
            // The inner return exits the function directly with the split element.
            return source.split(spec)[index]
        } else {
            source
        }
    }

    override fun getDataIndex(data: Any?): Int {
        return mMatchPresenter.indexOf(data)
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {

    }

    /**
     * Returns the grid itself, not a row, and only once it has at least one child.
     */
    override fun getFirstFocusView(): View? {
        return if (mMatchListView?.childCount?.compareTo(0) ?: 0 > 0) {
            mMatchListView
        } else {
            null
        }
    }

    /**
     * 更多按钮有焦点时按上键，焦点回到比赛列表
     */
    override fun interruptKeyEvent(event: KeyEvent?): Boolean {
        // Handles only a DPAD_UP key-down pressed while the "more" button has focus and the grid
        // has rows; every other key is left to the caller.
        if (event != null && event.action == KeyEvent.ACTION_DOWN
            && mMatchMoreBtn != null && mMatchMoreBtn!!.hasFocus()
            && mMatchListView != null
            && event.keyCode == KeyEvent.KEYCODE_DPAD_UP
            && mMatchListView!!.childCount > 0
        ) {
            return mMatchListView!!.requestFocus()
        }

        return false
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {

    }

    override fun getPageData(): Page? {
        return mPage
    }

    /**
     * Registers this block so onDestroy runs when the provided owner's lifecycle ends.
     */
    override fun setAppLifeCycle(lifecycle: AppLifecycleProvider?) {
        mLifeCycle = lifecycle?.getLifecycleOwner()?.lifecycle
        mLifeCycle?.addObserver(this)
    }

    /**
     * Only direct StandardPosterView children get the style; nested posters are not reached here.
     */
    override fun setMenuStyle(config: PageConfig) {
        mMenuStyle = config

        findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.mMenuStyle = config

        for (index in 0 until childCount) {
            val view = getChildAt(index)
            if (view is StandardPosterView) {
                view.setMenuStyle(mMenuStyle)
            }
        }
    }

    override fun getMenuStyle(): PageConfig? {
        return mMenuStyle
    }

    /**
     * Once an item is focused, mIsCanShowMatch stays false, so auto-scroll does not restart until
     * setData.
     */
    override fun onItemGetFocus(data: MatchBean.Match) {
        //在焦点富连接的时候直接关闭自动轮播显示
        changeMatchAutoScrollStatus(false)
        mIsCanShowMatch = false
        if (TextUtils.equals(mPage?.layoutCode, "layout_199")) {
            mMatchList?.let {
                if (it.contains(data)) {
                    // Example: with 6 matches, focusing index 2 while its flag is 0 sends exposure
                    // for indexes 0 to 3. Focusing index 5 sends exposure for index 5 alone.
                    val maxCount = if (it.size > 4) 4 else it.size
                    // 前几条一起上报曝光
                    if (it.indexOf(data) < maxCount) {
                        if (data.isUpload() == 0) {
                            for (index in 0 until maxCount) {
                                uploadContentView(this.context, it[index], index)
                            }
                        }
                    }
                    //当滑动的时候执行 小卡片的上报
                    if (it.indexOf(data) >= maxCount) {
                        if (data.isUpload() == 0) {
                            uploadContentView(
                                this.context,
                                data,
                                it.indexOf(data)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The loading placeholder is cleared for every result, including null and error results.
     */
    override fun onMatchListResult(result: MatchBean.MatchResult<List<MatchBean.Match>>?) {
        LoadingGenerator.finishLoading(findViewById(R.id.list_container))
        result?.apply {
            if (this.errorCode == "0") {
                // Equal sizes are treated as a one-to-one match, so program i's substance fields
                // and action type are copied onto match i. In auto mode recommendationData is
                // null, so any non-null data goes to the else branch.
                if (this.data?.size == recommendationData?.size) {
                    if (!recommendationData.isNullOrEmpty()) {
                        val rcmList = this.data?.toMutableList()
                        recommendationData?.forEachIndexed { index, program ->
                            val rcmMatch = rcmList?.getOrNull(index)
                            rcmMatch?.setSubstanceid(program.substanceid)
                            rcmMatch?.setSubstancename(program.substancename)
                            rcmMatch?.l_actionType = program.l_actionType
                        }
                        setRaceList(rcmList)
                    } else {
                        setRaceList(this.data)
                    }
                } else {
                    // Sizes differ, so each non-live program becomes its own Match and is inserted
                    // at its program index. The index is clamped to the current size, so insertion
                    // never goes out of bounds.
                    if (!recommendationData.isNullOrEmpty()) {
                        val rcmList = this.data?.toMutableList()

                        recommendationData?.forEachIndexed { index, program ->
                            // 过滤所有的直播
                            if (!(program.l_contentType == "CT" || program.l_contentType == "TX-CT" ||
                                        program.l_contentType == "TV" || program.l_contentType == "TX-TV")
                            ) {
                                val convertMatch = MatchBean.Match().apply {
                                    setProgram(program)
                                    setSubstanceid(program.substanceid)
                                    setSubstancename(program.substancename)
                                    l_actionType = program.l_actionType
                                }
                                // Example: 3 matches and 2 non-live programs. Program 0 is
                                // inserted at 0, then program 1 at 1, giving 5 items.
                                rcmList?.let { it.add(minOf(index, it.size), convertMatch) }
                            }
                        }
                        setRaceList(rcmList)
                    } else {
                        setRaceList(this.data)
                    }
                }
            } else {
                // Any errorCode other than "0" leaves the current list as it is and only stops
                // auto-scroll.
                ToastUtils.makeToast(getContext().applicationContext, "比赛列表数据为空", 0).show()
                changeMatchAutoScrollStatus(false)
            }
        }

    }

    /**
     * 切换逐条上移和自动滚动的状态
     * true 展示自动滚动
     * false 展示逐条上移
     */
    fun changeMatchAutoScrollStatus(needShow: Boolean) {
        // The grid is made transparent rather than removed, so it stays laid out and onAdvanced
        // can keep its selection in step with the scroll view.
        if (needShow) {
            mMatchListView?.alpha = 0f
            findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.visibility = View.VISIBLE
        } else {
            findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.cancelScroll()
            findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.visibility = View.GONE
            mMatchListView?.alpha = 1f
        }
    }

    /**
     * An empty or null list hides both the grid and the scroll view. Otherwise the list replaces
     * the presenter items and mMatchList.
     */
    fun setRaceList(b: List<MatchBean.Match>?) {
        if (b == null || b.isEmpty()) {
            findViewById<MatchAutoScrollView>(R.id.match_auto_list)?.visibility = View.GONE
            mMatchListView?.visibility = View.GONE
            return
        }

        mMatchListView?.visibility = View.VISIBLE

        // Safe because empty lists returned earlier, so size - 1 is at least 0.
        if (keepFocusIndex >= b.size) {
            keepFocusIndex = b.size - 1
        }
        mMatchPresenter.setItems(b)
        mMatchList = b

        // 列表有焦点时不切换自动滚动状态
        if (mMatchListView?.hasFocus() == true) {
            return
        }
        if (mIsCanShowMatch && judgeIsAutoScroll((b.size > 4))) {
            //判断显示自动轮播或逐条上移
            findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!
                .setCallBack(object : MatchAutoScrollView.ScrollCallback {
                    // Auto-scroll becomes visible only after the scroll view reports that its data
                    // is ready.
                    override fun onDataUpdated() {
                        //显示自动轮播
                        changeMatchAutoScrollStatus(true)
                    }

                    // Example: when the scroll view reaches index 3, the grid selects 3. Indexes 0
                    // and 1, and an item not in the list (-1), select 0.
                    override fun onAdvanced(itemData: MatchBean.Match) {
                        mMatchListView?.setSelectedPositionSmooth(
                            if (b.indexOf(itemData) <= 1) 0
                            else b.indexOf(itemData)
                        )
                    }

                    // Sends exposure for each auto-scrolled item whose upload flag is still 0.
                    override fun onItemSelected(itemData: MatchBean.Match) {
                        if (TextUtils.equals(mPage?.layoutCode, "layout_199")) {
                            mMatchList?.let {
                                if (it.contains(itemData)) {
                                    if (mMatchList!![mMatchList!!.indexOf(itemData)].isUpload() == 0) {
                                        uploadContentView(
                                            getContext(),
                                            mMatchList!![mMatchList!!.indexOf(itemData)],
                                            mMatchList!!.indexOf(itemData)
                                        )
                                    }
                                }
                            }
                        }
                    }
                })
            // rollInterval is multiplied by 1000 before being passed to the scroll view.
            val intervalTime = mPage?.rollInterval?.toLongOrNull() ?: 0L
            findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!
                .setMatchData(intervalTime * 1000, b)
        } else if (!(mMatchListView?.hasFocus() ?: false) && mIsCanShowMatch && b.size <= 4) {
            if (findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.visibility == View.VISIBLE) {
                mMatchListView?.setSelectedPosition(0)
                changeMatchAutoScrollStatus(false)
                findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.reset()
            }
        }
    }

    /**
     * Rows already shown are kept; the empty-data text appears only when the grid has no children.
     */
    override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
        if (mMatchListView?.childCount == 0) {
            LoadingGenerator.showTextLoading(findViewById(R.id.list_container), "比赛列表数据为空")
            changeMatchAutoScrollStatus(false)
        }
        Logger.error(TAG, "code=$code desc=$desc", throwable)
    }

    /**
     * Stops polling and auto-scroll and clears upload flags, so a later attach starts from row 0
     * with fresh exposure.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mMatchListView?.setSelectedPosition(0)
        changeMatchAutoScrollStatus(false)
        mIntervalJob?.cancel()
        mIntervalJob = null
        resetUpload()

        viewTreeObserver.removeOnGlobalFocusChangeListener(this)
    }

    /**
     * Example: view at screen (100, 200) with size 300x150 reports (100, 200, 400, 350).
     */
    override fun getDrawingRect(outRect: Rect?) {
        if (!resetDrawingRect) {
            super.getDrawingRect(outRect)
        } else {
            val rect = Rect()
            super.getDrawingRect(rect)
            val pts = IntArray(2)
            getLocationOnScreen(pts)
            rect.set(pts[0], pts[1], pts[0] + width, pts[1] + height)
            outRect?.set(rect)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Polling starts on every attach, with 0 as the first argument, and requestMatchBlockData
        // runs on each tick until the job is cancelled.
        mIntervalJob = mMatchModel?.startIntervalRequest(0L, MatchModel.MatchFrom.BLOCK) {
            requestMatchBlockData()
        }
        // Paired with the removal in onDetachedFromWindow so no listener outlives the window.
        viewTreeObserver.addOnGlobalFocusChangeListener(this)
    }

    /**
     * Runs on every focus move in the window, not just inside this block.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        // 焦点离开模块时重置曝光上报状态
        if (hasFocus() || findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.visibility == View.VISIBLE) {
            try {
                // Looks at the grandparent container. A cast failure or any other exception is
                // printed and ignored.
                val parentView = (parent as View).parent
                if (parentView is RelativeLayout) {
                    if (parentView != null &&
                        parentView.getTag().toString() == "layout_199"
                    ) {
                        // When that "layout_199" container no longer has focus, flags are reset
                        // and the scroll view is told to refresh its data.
                        if (!parentView.hasFocus()) {
                            resetUpload()
                            findViewById<MatchAutoScrollView>(R.id.match_auto_list)!!.setRefreshData(
                                true
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Focus is outside the block and no auto-scroll is showing, so exposure is re-armed.
            resetUpload()
        }

    }

    companion object {
        private const val TAG = "MatchEntryBlock"
    }

    /**
     * Sends the "more" click both to the sensor SDK and to ContentClickTracker. The topic name
     * prefers blockImg and falls back to blockTitle when blockImg is empty.
     */
    private fun upLoadContentClick(context: Context?, mPage: Page?) {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.let {
            it.putValue("topicID", mPage?.blockId)
            val title =
                if (TextUtils.isEmpty(mPage?.blockImg)) mPage?.blockTitle else mPage?.blockImg
            it.putValue(
                "topicName",
                title
            )
            it.putValue("masterplateid", mPage?.layoutCode)
            it.putValue("recommendPosition", "")
            it.putValue("ClickType", "按钮")
            it.putValue("contentType", "")
            it.putValue("substanceid", "")
            it.putValue("substancename", "更多赛事")
            it.trackEvent("contentClick")
        }

        if (context != null) {
            try {
                // Creates the tracker by reflection; any failure is logged and the click still
                // proceeds.
                val target = ContentClickTracker::class.java.newInstance()
                target.topicId = (mPage?.blockId)
                target.topicName = (
                    if (TextUtils.isEmpty(mPage?.blockImg)) mPage?.blockTitle else mPage?.blockImg
                )
                target.masterplateId = mPage?.layoutCode
                target.recommendPosition = ""
                target.substanceName = "更多赛事"
                Log.d(ContentClickTracker::class.java.simpleName, "track: $target")
                target.onCornerAction(context, null)
            } catch (e: Exception) {
                Log.e("TClass.java", "track: ", e)
            }
        } else {
            Log.e(ContentClickTracker::class.java.simpleName, "track: context is null...")
        }
    }

    /**
     * Does nothing unless Constant.CVID is "1". The upload flag is set before tracking, so a
     * missing sensor target still marks the match as sent.
     */
    private fun uploadContentView(
        context: Context,
        content: MatchBean.Match,
        pos: Int
    ) {
        if (!TextUtils.equals("1", Constant.CVID)) {
            return
        }
        content.setUpload(1)
        SensorDataSdk.getSensorTarget(context)?.let { sensorTarget ->
            sensorTarget.putValue("substanceid", content.contentId ?: "")
            sensorTarget.putValue("substancename", content.title ?: "")
            sensorTarget.putValue("contentType", content.contentType ?: "")
            sensorTarget.putValue("firstLevelProgramType", "")
            sensorTarget.putValue("secondLevelProgramType", "")
            // Original-page fields are filled only when hosted in SpecialActivity; in any other
            // context they are empty strings.
            if (context is SpecialActivity) {
                sensorTarget.putValue("original_substanceid", context.getPageUuid())
                sensorTarget.putValue("original_substancename", context.getPageTitle())
            } else {
                sensorTarget.putValue("original_substanceid", "")
                sensorTarget.putValue("original_substancename", "")
            }
            sensorTarget.putValue("original_contentType", "")
            sensorTarget.putValue("original_firstLevelProgramType", "")
            sensorTarget.trackEvent("contentView", JSONObject().apply {
                put("topicID", mPage?.blockId ?: "")
                put("topicName", mPage?.blockTitle ?: "")
                // The recommendation position is 1-based, so list index 0 is sent as "1".
                put("recommendPosition", (pos + 1).toString())
            })
        }
    }
}
