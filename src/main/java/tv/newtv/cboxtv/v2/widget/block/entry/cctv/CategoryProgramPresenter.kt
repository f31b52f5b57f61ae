/*
 * Shows a horizontal, focusable row of schedule items (CategoryData) in a Leanback grid and
 * reports which items the user has seen. createAdapter must run first: it creates the
 * ArrayObjectAdapter that updateData fills and diffs, and until then updateData only stores the
 * list. On each update the presenter picks a selected index, moves the grid straight to it, then
 * binds each row through CategoryProgramViewHolder. The holders read the presenter's adapter,
 * categoryList, selectedIndex and scrollPending, so state is shared both ways. On focus they send
 * contentView events for a window of items around selectedIndex and set isUpload so that each item
 * is sent once until resetUpload.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.bean.Group
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.Page
import com.renrofen.TimeUtil
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.components.widget.PointLine
import com.renrofen.libs.Constant
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.core.log.Logger
import com.renrofen.common.time.format.DateFormatter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.plugin.mainpage.R

/**
 * The listener is handed to every bound holder and dropped by release.
 */
class CategoryProgramPresenter(private var listener: ItemActionListener?) : Presenter() {
    /**
     * Holds the list last given to updateData. Holders read it to size the focus window and to
     * mark items as reported.
     */
    private var categoryList: MutableList<CategoryData>? = null
    var gridView: LeanHorizontalGridView? = null
    /**
     * Stays null until createAdapter and again after release. While it is null, updateData,
     * setItems, clear and getItemCount do nothing or return 0.
     */
    private var adapter: ArrayObjectAdapter? = null
    private var page: Page? = null
    /**
     * Reaches each holder as groupIndex, which picks the entry in page.groups whose name and
     * channel go into the tracking event.
     */
    private var index: Int = 0
    var pageConfig: PageConfig? = null

    private var timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Gives 0 for a null or empty string. Otherwise it parses with the "yyyy-MM-dd HH:mm:ss"
     * pattern in the default locale and passes on a ParseException when the text does not match.
     */
    @Throws(ParseException::class)
    private fun parseStartTime(time: String?): Long {
        if (time.isNullOrEmpty()) {
            return 0
        }
        return timeFormat.parse(time).time
    }

    /**
     * The selection is moved before the items change. When update is false and the adapter is
     * empty, the list is added in one batch. Otherwise it is diffed through setItems. A null data
     * or data.data skips everything, including the callback. A null adapter also skips the
     * callback.
     */
    fun updateData(
        update: Boolean,
        page: Page?,
        data: CategoryProgram?,
        gridView: LeanHorizontalGridView?,
        i: Int,
        assignPosition: String,
        callback: (() -> Unit)?
    ) {
        this.gridView = gridView
        this.page = page
        this.index = i
        data?.data?.let {
            categoryList = it
            adapter?.let { categoryAdapter ->
                if (!update) {
                    updateSelectedIndex(gridView, data, assignPosition, callback)
                    if (categoryAdapter.size() == 0) {
                        categoryAdapter.addAll(0, it)
                    } else {
                        setItems(it)
                    }

                } else {
                    updateSelectedIndex(gridView, data, assignPosition, callback)
                    setItems(data.data)
                }
            }
        }
    }

    fun clear() {
        adapter?.clear()
    }

    /**
     * This is the centre of every holder's focus window, not the focused position.
     */
    var selectedIndex = 0
    private fun updateSelectedIndex(
        gridView: LeanHorizontalGridView?,
        data: CategoryProgram?,
        assignPosition: String,
        callback: (() -> Unit)?
    ) {
        val now = System.currentTimeMillis()
        selectedIndex = 0
        // With "end", an empty list gives 0 - 1 = -1, and that value goes to setSelectedPosition.
        when (assignPosition) {
            "start" -> selectedIndex = 0
            "end" -> selectedIndex =
                if (data?.data == null) 0 else data.data!!.size - 1
            else -> {
                // Picks the last item whose start is before now. Starts of 08:00, 09:00 and 10:00
                // at 09:30 give index 1. A null start counts as 0, and if every start is in the
                // future the index stays 0. This uses the device clock, while the item status
                // checks use TimeUtil.currentTimeMillis().
                data?.data?.forEachIndexed { index, categoryData ->
                    if ((categoryData.startTime ?: 0) < now) {
                        selectedIndex = index
                    }
                }
            }
        }
        Logger.d("SpecialBlockPresenter", "selectedIndex=${selectedIndex}")
        // 直接定位，不使用平滑滚动
        gridView?.setSelectedPosition(selectedIndex)
        // The callback runs synchronously, after the selection has been set, and only on this
        // path.
        callback?.invoke()
    }

    /**
     * Each call replaces the adapter that holders and updateData use, so the returned bridge
     * adapter must be the one attached to the grid.
     */
    fun createAdapter(): RecyclerView.Adapter<*> {
        adapter = ArrayObjectAdapter(this)
        return ItemBridgeAdapter(adapter)
    }

    /**
     * False means the next focus reports a whole window. Once that window has been handled it
     * turns true, and from then on a focused, unreported item is sent on its own.
     */
    var scrollPending: Boolean? = false

    /**
     * Binds only this presenter's holder type with CategoryData items. Page and index are captured
     * at bind time, so rows kept by the diff keep the values from when they were bound.
     */
    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        if (holder is CategoryProgramViewHolder && item is CategoryData) {
            holder.bind(page, pageConfig, adapter, item, listener, index, this)
        }
    }

    /**
     * Only the listener is cleared; the holder keeps its presenter, page and data references.
     */
    override fun onUnbindViewHolder(holder: ViewHolder?) {
        if (holder is CategoryProgramViewHolder) {
            holder.clearListener()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val view = LayoutInflater.from(context)
            .inflate(R.layout.cctv_special_block_program_item_layout, parent, false)
        return CategoryProgramViewHolder(view)
    }

    /**
     * gridView, categoryList and selectedIndex survive release. createAdapter must be called again
     * before updateData can change the rows.
     */
    fun release() {
        adapter?.clear()
        adapter = null
        page = null
        listener = null
        pageConfig = null
    }

    fun getItemCount() = adapter?.size() ?: 0

    /**
     * Clears the flag on every item in categoryList so that all of them can be reported again, and
     * sends the next focus back to window mode.
     */
    fun resetUpload() {
        scrollPending = false;
        categoryList?.forEach {
            it.isUpload = 0
        }
    }

    /**
     * A null list is passed to the adapter unchanged. Unlike addAll, this keeps holders for items
     * whose id and contents match.
     */
    fun setItems(data: MutableList<CategoryData>?) {
        adapter?.setItems(data, diffCallback)
    }

    /**
     * Items are matched by id; contents compare the whole item (data class equality, isUpload
     * excluded), so a row is rebound when anything it shows changes, and a kept holder's data
     * still equals the adapter's item.
     */
    private val diffCallback = object : DiffCallback<CategoryData>() {
        override fun areItemsTheSame(
            oldItem: CategoryData,
            newItem: CategoryData
        ): Boolean {
            return oldItem.getId() == newItem.getId()
        }

        override fun areContentsTheSame(
            oldItem: CategoryData,
            newItem: CategoryData
        ): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * The holder itself is the poster's focus and click listener, so it turns poster events into
     * calls on ItemActionListener.
     */
    @NBSInstrumented
    class CategoryProgramViewHolder(itemView: View) : ViewHolder(itemView), View.OnFocusChangeListener,
        View.OnClickListener {

        private val posterView =
            itemView.findViewById<StandardPosterView>(R.id.block_poster)

        private val timeText = itemView.findViewById<TextView>(R.id.time_text)
        private val notUpLine = itemView.findViewById<View>(R.id.not_up_line)
        private val runIndicator = itemView.findViewById<View>(R.id.cctv_run)
        private val titleText = itemView.findViewById<MarqueeTextView>(R.id.special_title)

        /**
         * Formats start times as hours and minutes in the device's default zone and locale.
         */
        var timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        /**
         * Added to the title's top margin on focus gain and taken away on loss, so gains and
         * losses must come in pairs for the margin to return.
         */
        private val focusMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.height_12px)

        /**
         * Returns an empty string when formatting throws.
         */
        private fun formatTime(startTime: Long, dateFormat: SimpleDateFormat): String {
            return try {
                dateFormat.format(Date(startTime))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        private var pointLine: PointLine? = itemView.findViewById(R.id.point_line)
        private var presenter: CategoryProgramPresenter? = null
        private var data: CategoryData? = null
        /**
         * The bound item's adapter index. It is looked up again on click and focus because a diff
         * can move a row without binding it again.
         */
        private var position = 0
        private var page: Page? = null
        private var groupIndex: Int = 0
        private var listener: ItemActionListener? = null

        /**
         * A null start counts as 0, so such an item never counts as not started. The test uses
         * TimeUtil's clock.
         */
        private fun isNotStarted(categoryData: CategoryData?): Boolean {
            val startTime: Long = categoryData?.startTime ?: 0
            val now = TimeUtil.currentTimeMillis()
            return now < startTime
        }

        /**
         * Needs a non-empty liveParams list, LiveInfo saying it is live time, and the current time
         * inside the item's start–end range.
         */
        private fun isLiveNow(data: CategoryData?): Boolean {
            var ret = false
            val liveParams = data?.liveParams ?: return ret
            if (liveParams.isEmpty()) {
                return ret
            }

            val liveInfo = LiveInfo()
            liveInfo.setLiveParamList(liveParams)
            ret = liveInfo.isLiveTime() && isAiring(data)
            return ret
        }

        /**
         * Both ends are inclusive. With start 1000, end 2000 and now 2000 the result is true. A
         * null end counts as 0, so any real current time falls outside.
         */
        private fun isAiring(data: CategoryData?): Boolean {
            var ret = false
            var startTime: Long = data?.startTime ?: 0
            var endTime: Long = data?.endTime ?: 0
            val now = TimeUtil.currentTimeMillis()

            ret = now in startTime..endTime

            return ret
        }

        /**
         * The not-up line shows when columnStatus is "0", when the item has not started, or when
         * it is not live, has no programTxId and isShield is "1". A null columnStatus does not
         * count as "0".
         */
        private fun getVisibility(data: CategoryData?): Int {
            var liveNow = isLiveNow(data)
            val isNotLiveTime = !liveNow
            var programTxId = data?.programTxId
            val isNotPlayable = programTxId.isNullOrEmpty()
            val isShield = data?.isShield == "1"
            val upStatus = data?.columnStatus != "0"
            return if (!upStatus || (isNotLiveTime && isNotPlayable && isShield) || isNotStarted(data)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        /**
         * The window is taken around presenter.selectedIndex. With 10 items: index 4 gives 2..6,
         * index 0 gives 0..5, index 9 gives 4..9, and index 1 gives 0..3. A null selectedIndex in
         * the first branch gives 0..0.
         */
        private fun updateFocusWindow(selectedPosition: Int) {
            val currentItem = presenter?.selectedIndex;
            val categoryList: MutableList<CategoryData>? = presenter?.categoryList

            var leftIndex = 0
            var rightIndex = 0
            if (currentItem != 0 && currentItem != (categoryList?.size ?: 1) - 1) {
                leftIndex = Math.max((currentItem ?: 2) - 2, 0)
                rightIndex = Math.min((currentItem ?: -2) + 2, (categoryList?.size ?: 1) - 1)
            } else if (currentItem == (categoryList?.size ?: 1) - 1) {
                rightIndex = (categoryList?.size ?: 1) - 1
                leftIndex = Math.max(rightIndex - 5, 0)
            } else if (currentItem == 0) {
                leftIndex = 0
                rightIndex = Math.min(5, (categoryList?.size ?: 1) - 1)
            }

            // Reached when the list is empty and selectedIndex is -1: right is -1 and left is 0.
            // The reset to 0..0 plus the bounds check below means nothing is sent.
            if (leftIndex > rightIndex) {
                leftIndex = 0
                rightIndex = 0
            }

            Logger.e(
                "CctvSpecialBlockPresenter",
                "currentItem = $currentItem  ,size = ${categoryList?.size} ,leftIndex = $leftIndex  ,rightIndex = $rightIndex"
            )

            // After the first window, focusing an unreported item sends only that item and
            // returns, leaving scrollPending true. If the focused item was already sent, the code
            // goes on to the window.
            if (presenter?.scrollPending == true && selectedPosition in 0 until (categoryList?.size
                    ?: 0)
            ) {
                val categoryData = categoryList?.get(selectedPosition)
                if (categoryData?.isUpload == 0) {
                    trackContentView(categoryData, selectedPosition, page)
                    return
                }
            }

            if (leftIndex <= rightIndex) {
                for (i in leftIndex..rightIndex) {
                    if (i in 0 until (categoryList?.size ?: 0)) {
                        val categoryData = categoryList?.get(i)
                        if (categoryData?.isUpload == 0) {
                            trackContentView(categoryData, i, page)
                        }
                    }
                }
            }

            presenter?.scrollPending = true
        }


        /**
         * Runs only when Constant.CVID equals "1". The item is marked as sent before the event is
         * built. recommendPosition is one-based, so index 0 is sent as "1". Missing group names
         * fall back to the literal keys.
         */
        private fun trackContentView(setData: CategoryData?, index: Int, page: Page?) {
            if (TextUtils.equals("1", Constant.CVID)) {
                setData?.isUpload = 1
                sensorTarget?.putValue("substanceid", setData?.programTxId ?: "")
                sensorTarget?.putValue("substancename", setData?.programName ?: "")
                sensorTarget?.putValue(
                    "contentType",
                    if (TextUtils.isEmpty(setData?.programTxId)) "央视待播节目单" else "TX-CP"
                )
                sensorTarget?.putValue("firstLevelProgramType", "")
                sensorTarget?.putValue("secondLevelProgramType", "")
                sensorTarget?.putValue("recommendPosition", "${((index + 1))}")
                sensorTarget?.putValue("topicID", page?.blockId ?: "")
                sensorTarget?.putValue("topicName", page?.blockTitle ?: "")

                sensorTarget?.putValue("original_substanceid", "")
                sensorTarget?.putValue("original_substancename", "")
                sensorTarget?.putValue("original_contentType", "")
                sensorTarget?.putValue("original_firstLevelProgramType", "")

                val jsonObject = JSONObject()
                jsonObject.put("tabTitle", page?.groups?.get(groupIndex)?.name ?: "name")
                jsonObject.put(
                    "channelChar",
                    page?.groups?.get(groupIndex)?.channelName ?: "channelName"
                )
                jsonObject.put("tcContentId", setData?.columnId)
                jsonObject.put("tcCode", setData?.tcCode)
                val startTime = setData?.startTime
                jsonObject.put(
                    "premiereTime",
                    if (startTime != null) DateFormatter.format(startTime) else ""
                )
                sensorTarget?.trackEvent("contentView", jsonObject)
            }
        }

        private var sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(itemView.context)

        /**
         * The listeners are set once per holder, not per bind, so recycled holders keep them.
         */
        init {
            posterView?.setBlockOnFocusListener(this)
            posterView?.setBlockOnCLickListener(this)
        }

        /**
         * indexOf gives -1 when the item is not in the adapter. In that case neither end of the
         * point line counts as first or last.
         */
        fun bind(
            page: Page?,
            pageConfig: PageConfig?,
            adapter: ArrayObjectAdapter?,
            item: CategoryData?,
            listener: ItemActionListener?,
            index: Int,
            presenter: CategoryProgramPresenter
        ) {
            this.presenter = presenter
            this.page = page;
            this.data = item;
            this.listener = listener
            this.position = adapter?.indexOf(item) ?: 0
            groupIndex = index

            timeText?.text = item?.startTime?.let { formatTime(it, timeFormat) } ?: ""

            titleText?.text = item?.programName

            notUpLine?.visibility = getVisibility(item)

            // The running indicator shows only when the item is live now and its columnStatus is
            // not "0".
            if (!isLiveNow(item) || item?.columnStatus == "0") {
                runIndicator?.visibility = View.GONE
            } else {
                runIndicator?.visibility = View.VISIBLE
            }

            // The point line keeps its previous sides when the adapter is missing or empty.
            if (adapter != null && adapter.size() > 0) {
                val first = position == 0
                val end = position == (adapter.size() - 1)
                pointLine?.setNoLineSides(first, end)
            }

            posterView?.apply {
                setMenuStyle(pageConfig)
                setPage(page, null)
                setData(item)
            }
        }

        fun clearListener() {
            this.listener = null
        }

        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            position = presenter?.adapter?.indexOf(data) ?: position
            listener?.onItemClick(data, position)
            NBSActionInstrumentation.onClickEventExit()
        }

        /**
         * The focused position feeds only the single-item path of updateFocusWindow, and
         * updateFocusWindow runs only on gaining focus.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            position = presenter?.adapter?.indexOf(data) ?: position
            titleText?.setMarqueeEnable(hasFocus)
            val layoutParams = titleText?.layoutParams
            if (layoutParams != null && layoutParams is ViewGroup.MarginLayoutParams) {
                if (hasFocus) {
                    layoutParams.topMargin += focusMargin
                } else {
                    layoutParams.topMargin -= focusMargin
                }
                view.requestLayout()
            }
            listener?.onItemFocusChange(data, position, hasFocus)
            if(hasFocus){
                updateFocusWindow(position);
            }
        }
    }

    /**
     * Gets the item and its current adapter index. For focus changes it also gets the new focus
     * state.
     */
    interface ItemActionListener {
        fun onItemClick(data: CategoryData?, position: Int)
        fun onItemFocusChange(data: CategoryData?, position: Int, focus: Boolean)
    }
}
