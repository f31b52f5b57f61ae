/*
 * Drives a TV block with three stacked rows: channel groups, seven dates, and a program list for
 * the chosen group and date. Selecting a group or a date pushes the channel id or the date into
 * CategoryReq. CategoryReq answers through the CategoryCallback methods (onStart, onResult,
 * onError), which fill the program list through CategoryProgramPresenter or show a tip. Key
 * handling moves focus between the rows. At either end of the program list it steps to the
 * neighbouring day, using alignMode and pendingInterrupt to restore focus afterwards. Callers use
 * setPage to build the rows, onAttachedToWindow and stopLoading to start and stop periodic
 * refresh, and release to drop every reference.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.TimeUtil
import com.renrofen.cms.bean.Group
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.Page
import com.renrofen.common.time.format.DateFormatter
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.components.widget.VernierView
import com.renrofen.libs.Libs
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.SensorPageClick
import com.renrofen.plugin.special.navigation.SpecialNavigator
import com.renrofen.tvlog.Log
import com.renrofen.util.FocusKeeper
import com.renrofen.util.ToastUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.plugin.mainpage.R

/**
 * Owns the views found under rootView and the presenters built for them. It is the callback for
 * CategoryReq (results) and for CategoryProgramPresenter (item focus and clicks).
 */
class CctvSpecialBlockPresenter(private val rootView: View) : CategoryCallback,
    CategoryProgramPresenter.ItemActionListener {
    companion object {
        const val TAG = "CctvSpecialBlockPresenter"
        /**
         * Alignment modes handed to the program presenter as names by getAlignModeName; MODE_NONE
         * and MODE_AUTO both map to "auto".
         */
        const val MODE_AUTO = 0
        const val MODE_NONE = 1
        const val MODE_END = 2
        const val MODE_START = 3
    }
    /**
     * Stays MODE_AUTO except while a day jump started by DPAD left or right is pending; it returns
     * to MODE_AUTO when that jump's callback runs or when the user focuses the group or date row
     * first.
     */
    private var alignMode = MODE_AUTO

    var timeFormat: SimpleDateFormat = SimpleDateFormat("hh:mm", Locale.getDefault())

    private var page: Page? = null
    /**
     * Index into page.groups of the current group; the program presenter and the click report both
     * read it.
     */
    private var selectedGroupIndex: Int = 0

    private var categoryPresenter: CategoryPresenter? = null
    private var programPresenter: CategoryProgramPresenter? = null
    private var recentPresenter: RecentPresenter? = null
    private var categoryReq: CategoryReq? = null
    /**
     * Set only by a DPAD left/right day jump and passed to the program presenter with each update;
     * when run, it clears itself, resets alignMode and puts focus back on the program list.
     */
    private var pendingInterrupt: (() -> Unit)? = null

    private var sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(rootView.context) //sensor埋点
    private var pageConfig: PageConfig? = null

    /// 指示器
    private var vernier: VernierView? = null
    private var recentVernier: VernierView? = null

    /// 子节目列表
    private var programList: LeanHorizontalGridView? = null

    /// 分组列表
    private var categoryList: LeanHorizontalGridView? = null

    /// 空提示
    private var emptyTip: TextView? = null

    /// 最近时间
    private var recentDaysList: LeanHorizontalGridView? = null
    /**
     * Seven dates, oldest first, with today at index 3 (see buildRecentDates); the date row's
     * adapter is built from this same list, so row positions index it directly.
     */
    private var dates: List<Date>? = null

    init {
        // Created before the listeners below can fire, because they call setChannelId and setDate
        // on it.
        categoryReq = CategoryReq(this)

        vernier = rootView.findViewById(R.id.vernier_view)
        recentVernier = rootView.findViewById(R.id.recent_vernier_view)
        categoryList = rootView.findViewById(R.id.category_list)
        emptyTip = rootView.findViewById(R.id.empty_tip)
        recentDaysList = rootView.findViewById(R.id.recent_days_list)
        programList = rootView.findViewById(R.id.program_list)

        // Item views move while the group row scrolls, so the indicator is re-aimed at the
        // selected holder on every scroll step and state change.
        categoryList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                categoryList?.apply {
                    vernier?.highlightFocus(findViewHolderForAdapterPosition(selectedPosition)?.itemView)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                categoryList?.apply {
                    vernier?.highlightFocus(findViewHolderForAdapterPosition(selectedPosition)?.itemView)
                }
            }
        })
        categoryList?.addOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // If the user reached the group row while a day jump was still pending, the jump
                // is dropped so its callback cannot pull focus back to the program list.
                if (categoryList?.hasFocus() == true && pendingInterrupt != null) {
                    pendingInterrupt = null
                    alignMode = MODE_AUTO
                }
                selectedGroupIndex = position
                categoryPresenter?.setSelectedPosition(position)
                // A group change retargets the request to that group's channel, and the date row
                // goes back to index 3, today.
                categoryReq?.setChannelId(page?.groups?.get(position)?.channelId)

                recentDaysList?.setSelectedPosition(3)

                vernier?.highlightFocus(categoryList?.findViewHolderForAdapterPosition(position)?.itemView)
                recentVernier?.highlightFocus(recentDaysList?.findViewHolderForAdapterPosition(3)?.itemView)
            }
        })

        recentDaysList?.addOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                if (recentDaysList?.hasFocus() == true && pendingInterrupt != null) {
                    pendingInterrupt = null
                    alignMode = MODE_AUTO
                }
                recentPresenter?.setSelectedPosition(position)
                // Same position in the row and in dates, since both come from one list.
                categoryReq?.setDate(dates?.get(position))

                recentVernier?.highlightFocus(recentDaysList?.findViewHolderForAdapterPosition(position)?.itemView)
            }
        })

        // At this point page is still null, so this call returns at once; that also matters
        // because categoryCallback is declared below init and is not yet initialised.
        setupCategoryList()

        // The handler runs once, when the main queue first goes idle (returning false removes it).
        // By then the date row has laid out children, so the holder at index 3 exists to
        // highlight.
        Looper.myQueue().addIdleHandler {
            recentVernier?.highlightFocus(recentDaysList?.findViewHolderForAdapterPosition(3)?.itemView)
            return@addIdleHandler false
        }
    }

    /**
     * The loop adds getDateDaysAgo(-3) through getDateDaysAgo(3), giving [+3, +2, +1, today, -1,
     * -2, -3] days. Reversing it yields oldest first with today at index 3. Each Date keeps the
     * current time of day.
     */
    private fun buildRecentDates(): ArrayList<Date> {
        val dates = ArrayList<Date>()
        for (i in -3..3) {
            dates.add(getDateDaysAgo(i))
        }
        dates.reverse()
        return dates
    }

    /**
     * Clicking a group sends focus down to the date row. getDataIndex maps a Group back to its
     * position in page.groups, or -1 when the item is not a Group, the page has no groups, or the
     * group is absent.
     */
    private val categoryCallback = object : ItemDelegate {
        override fun onItemClick(data: Any?) {
            recentDaysList?.requestFocus()
        }

        override fun getDataIndex(data: Any?): Int {
            return if (data is Group) {
                val groups = page?.groups
                if (groups != null) {
                    return groups.indexOf(data)
                } else {
                    -1
                }
            } else {
                -1
            }
        }
    }

    /**
     * Clicking a date sends focus down to the program list. A Date's index is found by Date
     * equality against dates, which compares milliseconds, and is -1 for anything else.
     */
    private val recentCallback = object : ItemDelegate {
        override fun onItemClick(data: Any?) {
            programList?.requestFocus()
        }

        override fun getDataIndex(data: Any?): Int {
            return if (data is Date) {
                val index = dates?.indexOf(data) ?: -1
                index
            } else -1
        }
    }

    /**
     * 分组
     */
    private fun setupCategoryList() {
        // Does nothing unless both page and categoryList are set; setPage calls it again each time
        // the page changes.
        page?.let { page ->
            categoryList?.let { categoryList ->
                categoryPresenter = CategoryPresenter(categoryCallback)
                val adapter = ArrayObjectAdapter(categoryPresenter!!)

                var focusIndex = 0
                page.groups?.let { groups ->
                    adapter.addAll(0, page.groups)
                    // With several groups the row is shown, and the last group whose focus is "1"
                    // wins; for example, focus flags "0","1","1" select index 2, and with none
                    // flagged index 0 is used. With one group the row is hidden and its channel is
                    // requested here directly. With no groups nothing is requested.
                    if (groups.size > 1) {
                        categoryList.visibility = View.VISIBLE
                        vernier?.visibility = View.VISIBLE
                        for ((index, group) in groups.withIndex()) {
                            if (group.focus == "1") {
                                focusIndex = index
                            }
                        }
                    } else {
                        if (groups.size == 1) {
                            categoryReq?.setChannelId(groups[0].channelId)
                        }
                        categoryList.visibility = View.GONE
                        vernier?.visibility = View.GONE
                    }

                    // The start index goes to the list, this field and the presenter before the
                    // adapter is attached below.
                    categoryList.setSelectedPosition(focusIndex)
                    selectedGroupIndex = focusIndex
                    categoryPresenter?.setSelectedPosition(focusIndex)
                }

                categoryList.adapter = ItemBridgeAdapter(adapter)
                // The date row is rebuilt whenever the group row is, so setPage also refreshes
                // which day counts as today.
                setupRecentList()
            }
        }
    }

    /**
     * 日期，最近几日
     */
    private fun setupRecentList() {
        page?.let {
            recentDaysList?.let { recentDaysList ->

                dates = buildRecentDates()
                recentPresenter = RecentPresenter(recentCallback)
                val adapter = ArrayObjectAdapter(recentPresenter!!)
                adapter.addAll(0, dates)

                // Index 3 is today in buildRecentDates' order; the row, its presenter and the idle
                // highlight in init all assume it.
                recentDaysList.setSelectedPosition(3)
                recentDaysList.adapter = ItemBridgeAdapter(adapter)
                recentPresenter?.setSelectedPosition(3)
            }
        }
    }

    /**
     * 是否未开播
     */
    private val CategoryData.isNotYetStarted: Boolean
        get() {
            // A missing startTime counts as 0, so such an item is never treated as not yet
            // started.
            val nowTime = TimeUtil.currentTimeMillis()
            return nowTime < (startTime ?: 0L)
        }

    /**
     * 是否在直播时间内
     */
    private val CategoryData.isLiveNow: Boolean
        get() {
            // No live params means not live; otherwise the decision is left to LiveInfo.isLiveTime
            // over those params.
            val liveParam = liveParams
            if (liveParam.isNullOrEmpty()) {
                return false
            }
            return LiveInfo().also {
                it.liveParamList = liveParam
            }.isLiveTime()
        }

    /**
     * 是否播出中
     */
    private val CategoryData.isAiringNow: Boolean
        get() {
            // The range is inclusive. A missing start or end becomes 0, so with both missing the
            // range is 0..0 and the current time never falls in it.
            val nowTime = TimeUtil.currentTimeMillis()
            return nowTime in (startTime ?: 0L)..(endTime ?: 0L)
        }

    /**
     * 是否未上线
     */
    private val CategoryData.isUnavailable: Boolean
        get() = columnStatus == "0"
                || (!isLiveNow && lacksProgramTxId && isShield == "1")
                || isNotYetStarted

    private val CategoryData.lacksProgramTxId: Boolean
        get() {
            return programTxId.isNullOrEmpty()
        }

    /**
     * The presenter and its adapter are created on the first result only, and pageConfig is copied
     * just then, so setPageConfig must come before that first result to reach the program list.
     */
    private fun showPrograms(isReset: Boolean, data: CategoryProgram?) {
        if (programPresenter == null) {
            programPresenter = CategoryProgramPresenter(this)
            programPresenter?.createAdapter()?.let {
                programList?.adapter = it
            }
            programPresenter?.pageConfig = pageConfig
        }

        programPresenter?.updateData(
            isReset,
            page,
            data,
            programList,
            selectedGroupIndex,
            getAlignModeName(),
            pendingInterrupt
        )
        // Null or empty data hides the list behind a "no schedule" tip; any item clears the tip
        // and shows the list.
        if (data?.data.isNullOrEmpty()) {
            showTip("暂无节目单，请稍后再试", true)
        } else {
            showTip(null, false)
        }
    }

    /**
     * A non-null tip is always shown, but the list is hidden only when hideList is true. onStart
     * uses this to show a loading text over a still-visible list. A null tip restores the list and
     * clears the text.
     */
    private fun showTip(tip: String?, hideList: Boolean) {
        if (tip != null) {
            emptyTip?.visibility = View.VISIBLE
            if (hideList) {
                programList?.visibility = View.GONE
            }
            emptyTip?.text = tip
        } else {
            emptyTip?.visibility = View.GONE
            programList?.visibility = View.VISIBLE
            emptyTip?.text = ""
        }
    }

    /**
     * Reports one click twice: as a "contentClick" event through the sensor SDK, and through
     * ContentClickTracker with the same JSON report. Items without programTxId are labelled as a
     * waiting CCTV schedule, others as "TX-CP". The position is 1-based, so index 0 is reported as
     * "1".
     */
    private fun trackContentClick(data: CategoryData?, index: Int) {
        sensorTarget?.putValue("substanceid", data?.programTxId ?: "") // 节目id
        sensorTarget?.putValue("substancename", data?.programName ?: "") //节目名称
        sensorTarget?.putValue(
            "contentType",
            if (TextUtils.isEmpty(data?.programTxId)) "央视待播节目单" else "TX-CP"
        )//内容类型
        sensorTarget?.putValue("ClickType", "内容")
        sensorTarget?.putValue("actiontype", "OPEN_DETAILS")
        sensorTarget?.putValue("recommendPosition", (index + 1).toString())
        sensorTarget?.putValue("topicID", page?.blockId ?: "")
        sensorTarget?.putValue("topicName", page?.blockTitle ?: "")

        val report = JSONObject()
        // Group fields come from the currently selected group; the literal strings "name" and
        // "channelName" are sent when they are missing.
        report.put(
            "tabTitle",
            page?.groups?.get(selectedGroupIndex)?.name ?: "name"
        ) //分组标题
        report.put(
            "channelChar",
            page?.groups?.get(selectedGroupIndex)?.channelName ?: "channelName"
        ) // 频道名称
        report.put("tcContentId", data?.columnId) // 栏目id
        report.put("tcCode", data?.tcCode)
        report.put("premiereTime", data?.startTime?.let { DateFormatter.format(it) } ?: "")// 首播时间
        sensorTarget?.trackEvent("contentClick", report)

        rootView.context?.let { cxt ->
            try {
                // The tracker is created reflectively; any exception from creating or calling it
                // is caught and logged, so tracking never stops the click handling in onItemClick.
                val target: SensorPageClick = ContentClickTracker::class.java.newInstance()
                val click: SensorPageClick = target as ContentClickTracker
                click.substanceId = when {
                    TextUtils.isEmpty(data?.programTxId) -> ""
                    else -> data?.programTxId ?: data?.columnId ?: ""
                }
                click.substanceName = data?.programName ?: ""
                click.contentType = when {
                    TextUtils.isEmpty(data?.programTxId) -> "央视待播节目单"
                    else -> "TX-CP"
                }
                click.recommendPosition = "${index + 1}"
                click.topicId = page?.blockId ?: ""
                click.topicName = page?.blockTitle ?: ""
                Log.d(ContentClickTracker::class.java.simpleName, "track: $target")
                target.onCornerAction(cxt, report)
            } catch (e: Exception) {
                Log.e("TClass.java", "track: ", e)
            }
        }
    }

    /**
     * Formats epoch milliseconds with the given pattern and returns an empty string if formatting
     * throws.
     */
    private fun Long.formatTime(format: SimpleDateFormat): String {
        return try {
            format.format(Date(this))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun getAlignModeName(): String {
        return when (alignMode) {
            MODE_END -> {
                "end"
            }
            MODE_START -> {
                "start"
            }
            else -> {
                "auto"
            }
        }
    }

    /**
     * Subtracts from the day of the year, so a negative argument gives a future date. Calendar is
     * lenient by default, so crossing a year rolls over; for example, 1 January minus 3 days
     * becomes 29 December of the previous year.
     */
    private fun getDateDaysAgo(daysAgo: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - daysAgo)
        return calendar.time
    }

    /**
     * Only ACTION_DOWN is handled. It returns true when this method has already moved focus or
     * selection so the caller consumes the key, and false to leave normal focus search to act.
     */
    fun interruptKeyEvent(cxt: Context, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // Down moves group row to date row (or to programs if the date row refuses focus),
                // and date row to programs. From the program list it only resets the presenter's
                // upload state and lets the key pass.
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (categoryList?.visibility == View.VISIBLE && categoryList?.hasFocus() == true) {
                        if (recentDaysList?.requestFocus() == true) {
                            return true
                        } else if (programList?.requestFocus() == true) {
                            return true
                        }

                    } else if (recentDaysList?.hasFocus() == true) {
                        if (programList?.requestFocus() == true) {
                            return true
                        }
                    } else if (programList?.hasFocus() == true) {
                        programPresenter?.resetUpload()
                    }
                }
                // Up from programs resets upload state, then goes to the date row, or to the group
                // row if it is visible. From the date row it goes to the group row only when that
                // row is visible.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (programList?.hasFocus() == true) {
                        programPresenter?.resetUpload()
                        if (recentDaysList?.requestFocus() == true) {
                            return true
                        } else if (categoryList?.visibility == View.VISIBLE && categoryList?.requestFocus() == true) {
                            return true
                        }
                    } else if (recentDaysList?.hasFocus() == true && categoryList?.visibility == View.VISIBLE) {
                        if (categoryList?.requestFocus() == true) {
                            return true
                        }
                    }
                }
                // Left on the first program moves to the previous day unless the date row is
                // already at index 0. For example, date 3 and program 0 become date 2 with "end"
                // alignment. FocusKeeper holds focus, and pendingInterrupt later returns it to the
                // program list.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    val listView = programList
                    if (listView != null && programPresenter != null && listView.hasFocus() && listView.selectedPosition == 0) {
                        recentDaysList?.let { recentDaysList ->
                            val newPos = recentDaysList.selectedPosition - 1
                            if (newPos >= 0) {
                                alignMode = MODE_END
                                FocusKeeper.keepFocus(cxt)
                                pendingInterrupt = {
                                    pendingInterrupt = null
                                    alignMode = MODE_AUTO
                                    listView.requestFocus()
                                }
                                recentDaysList.setSelectedPosition(newPos)
                                return true
                            }
                        }
                    }
                }
                // Right on the last program moves to the next day while the new index stays below
                // dates.size; from index 6 of 7 nothing happens and the key is not consumed.
                // Alignment becomes "start".
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val listView = programList
                    val presenter = programPresenter
                    if (listView != null && presenter != null && listView.hasFocus() && listView.selectedPosition == presenter.getItemCount() - 1) {
                        recentDaysList?.let { recentDaysList ->
                            val size = dates?.size ?: 0
                            val newPos = recentDaysList.selectedPosition + 1
                            if (newPos < size) {
                                alignMode = MODE_START
                                FocusKeeper.keepFocus(cxt)
                                pendingInterrupt = {
                                    pendingInterrupt = null
                                    alignMode = MODE_AUTO
                                    listView.requestFocus()
                                }
                                recentDaysList.setSelectedPosition(newPos)
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Starts CategoryReq's periodic refresh; stopLoading is its counterpart and should be called
     * when the block detaches.
     */
    fun onAttachedToWindow() {
        categoryReq?.startPeriodicAction {
            categoryReq?.refresh()
        }
    }

    fun stopLoading() {
        categoryReq?.stopPeriodicAction()
    }

    fun setPageConfig(cfg: PageConfig?) {
        this.pageConfig = cfg
    }

    /**
     * Rebuilds the group and date rows for the new page, which in turn retargets the request
     * through the selection listeners and setChannelId.
     */
    fun setPage(page: Page?) {
        this.page = page
        setupCategoryList()
    }

    /**
     * The group row is visible only when the page has more than one group, so otherwise the date
     * row is the first focus target.
     */
    fun getFocusView(): View? {
        if (categoryList?.visibility == View.VISIBLE) {
            return categoryList
        } else {
            return recentDaysList
        }
    }

    fun getRootView(): View {
        return rootView
    }

    /**
     * Every item's upload state is reset to 0 before the list is refreshed.
     */
    override fun onResult(isReset: Boolean, data: CategoryProgram?) {
        data?.data?.forEach {
            it.setUpload(0)
        }
        showPrograms(isReset, data)
    }

    /**
     * Any request failure hides the list behind a generic "no data" tip; the error code and
     * message are not shown.
     */
    override fun onError(errno: String?, message: String?) {
        showTip("暂无数据", true)
    }

    override fun onItemFocusChange(data: CategoryData?, position: Int, hasFocus: Boolean) {
    }

    /**
     * The click is always tracked first. Unavailable items only raise a toast. Otherwise the
     * details page opens for the column. When the item is not both live and airing, an item
     * without programTxId whose isShield is "0" adds its startTime as a lookback time, and an item
     * with programTxId adds it as the child id.
     */
    override fun onItemClick(data: CategoryData?, relativeRootViewIndex: Int) {
        if (data != null) {
            trackContentClick(data, relativeRootViewIndex)
            if (data.isUnavailable) {
                ToastUtils.makeToast(
                    Libs.get().context.applicationContext,
                    "内容暂未上线，请查看其他节目",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val params = Bundle()
                params.putString("action_type", "OPEN_DETAILS")
                params.putString("content_type", "TX-TV")
                params.putString("content_uuid", data.columnId)
                if (!data.isLiveNow || !data.isAiringNow) {
                    if (data.lacksProgramTxId) {
                        //对于有回看权限，但是没有正在播放的子节目的，直接打开回看
                        if (data.isShield == "0") {
                            data.startTime?.let { params.putString("cctv_special_lookback", it.toString()) }
                        }
                    } else {
                        params.putString("content_child_uuid", data.programTxId)
                    }
                }
                SpecialNavigator.open(params)
            }
        }
    }

    /**
     * Called when a request begins: shows the loading text while keeping the list visible, and
     * empties the presenter's items.
     */
    override fun onStart() {
        showTip("正在获取节目列表...", false)
        programPresenter?.clear()
    }

    /**
     * Items are cleared before the presenters are released, and all references are then dropped.
     * After this the listeners and setPage do nothing, because categoryReq and the lists are null.
     */
    fun release() {
        programPresenter?.clear()
        categoryPresenter?.release()
        categoryPresenter = null

        recentPresenter?.release()
        recentPresenter = null

        programPresenter?.release()
        programPresenter = null

        categoryReq?.release()
        categoryReq = null

        page = null
        pageConfig = null

        vernier = null
        recentVernier = null

        programList = null
        categoryList = null

        programList = null
        recentDaysList = null
    }
}
