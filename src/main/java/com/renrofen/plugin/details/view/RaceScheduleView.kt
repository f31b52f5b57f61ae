/*
 * Hosts a three-grid race schedule (categories, start times, matches) and fills it from a
 * RaceSchedulePresenterK that calls back through the ContentView methods. The init block inflates
 * the layout, wires each grid to its adapter, and routes category and time clicks to the
 * presenter. The presenter comes from the activity's ViewModel store unless setFragment replaces
 * it, so setFragment must run before setTabData for bind to reach the fragment-scoped one.
 * dispatchKeyEvent moves focus between the grids, asks the presenter to change date at the match
 * list's ends, and hands top-edge presses to the callback or PageJumper. Match exposure is
 * reported once per visible position after each setMatchData.
 */
package com.renrofen.plugin.details.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.leanback.widget.DiffCallback
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.cms.bean.MatchBean
import com.renrofen.details.SensorDetailSuggest
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.util.LoadingGenerator
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.plugin.details.presenter.FocusKeeper
import com.renrofen.plugin.details.presenter.ContentView
import com.renrofen.plugin.details.presenter.RaceSchedulePresenterK
import com.renrofen.plugin.details.views.adapter.RaceCateAdapter
import com.renrofen.plugin.details.views.adapter.RaceMatchAdapter
import com.renrofen.plugin.details.views.adapter.StartTimeAdapter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.core.log.Logger
import com.renrofen.page.PageJumper
import com.renrofen.util.FocusStateUtil
import com.renrofen.util.ScrollUtil
import com.renrofen.util.ShakeUtil
import com.renrofen.util.handleFocusKeyWithScroll

import tv.newtv.plugin.mainpage.R

class RaceScheduleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ContentView {

    companion object {
        const val TAG = "RaceScheduleView"
        /**
         * Mode values stored by setTabData; MODE_FIRST and MODE_SECOND pick the PageJumper target
         * on back and on the top edge, while MODE_DEFAULT triggers no jump.
         */
        const val MODE_FIRST = 1
        const val MODE_SECOND = 2
        const val MODE_DEFAULT = 0
    }



    private var categoryGrid: LeanVerticalGridView? = null
    private var timeGrid: LeanVerticalGridView? = null
    private var matchGrid: LeanVerticalGridView? = null
    private var emptyArea: ViewGroup? = null
    private var loadingContainer: ViewGroup? = null

    private var categoryAdapter: RaceCateAdapter? = null
    private var timeAdapter: StartTimeAdapter? = null
    private var matchAdapter: RaceMatchAdapter? = null
    private var callback: ActionCallback? = null
    /**
     * Holds one of the MODE_ constants; it starts at 0 (MODE_DEFAULT) until setTabData runs.
     */
    private var mode = 0

    private var iconView: ImageView? = null
    private var splitLine: View? = null

    /**
     * Both checks compare with ==, so an old match counts as the same item only when it equals the
     * new one; a changed entry shows up as a removal plus an insertion, not as an in-place change.
     */
    private val diffCallback = object : DiffCallback<MatchBean.Match>() {
        override fun areItemsTheSame(oldItem: MatchBean.Match, newItem: MatchBean.Match): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: MatchBean.Match, newItem: MatchBean.Match): Boolean {
            return oldItem == newItem
        }
    }
    /**
     * Read lazily by the click handlers and key handling, so they always use whichever presenter
     * is current, including one swapped in by setFragment.
     */
    private var presenter: RaceSchedulePresenterK? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_race_schedule_view, this, true)
        // The id numbers do not follow screen roles: recycler_view1 is the category grid,
        // recycler_view3 the time grid and recycler_view2 the match grid.
        categoryGrid = findViewById(R.id.recycler_view1)
        timeGrid = findViewById(R.id.recycler_view3)
        matchGrid = findViewById(R.id.recycler_view2)
        emptyArea = findViewById(R.id.empty_area)
        loadingContainer = findViewById(R.id.loading_container)
        iconView = findViewById(R.id.icon)
        splitLine = findViewById(R.id.split_line)
        categoryAdapter = RaceCateAdapter()
        categoryGrid?.gridAdapter = categoryAdapter
        timeAdapter = StartTimeAdapter()
        timeGrid?.gridAdapter = timeAdapter
        matchAdapter = RaceMatchAdapter(context)
        matchGrid?.gridAdapter = matchAdapter
        categoryAdapter?.setGridActionHandle(object : GridActionHandle<RaceCateAdapter.Holder, MatchBean.CateNode?> {
            override fun onItemClick(itemViewHolder: RaceCateAdapter.Holder, item: MatchBean.CateNode?) {
                // Uses the holder's adapter position rather than the item, so the presenter
                // resolves the category from its own list.
                presenter?.resetAndSelectCategory(itemViewHolder.getAdapterPosition())
            }

            override fun onItemFocusChange(itemViewHolder: RaceCateAdapter.Holder, b: Boolean, item: MatchBean.CateNode?) {
                // Focus styling of a category row is driven here; the time grid handler below
                // leaves focus changes to the adapter.
                itemViewHolder.setFocused(b)
            }
        })

        timeAdapter?.setGridActionHandle(object : GridActionHandle<StartTimeAdapter.Holder, MatchBean.MatchTime> {
            override fun onItemClick(itemViewHolder: StartTimeAdapter.Holder, item: MatchBean.MatchTime?) {
                presenter?.selectTimeTab(itemViewHolder.getAdapterPosition())
            }

            override fun onItemFocusChange(itemViewHolder: StartTimeAdapter.Holder, b: Boolean, item: MatchBean.MatchTime?) {
            }
        })
        // Default presenter scoped to the activity; setFragment can later replace it with a
        // fragment-scoped instance.
        presenter = ViewModelProviders.of(context as FragmentActivity).get(RaceSchedulePresenterK::class.java)
        // Posted because the grid height is 0 until layout; for example a 540 px grid with a 97 px
        // item gives (540 - 97) / 2 = 221, 221 % 97 = 27, plus 2 = 29.
        post {
            // 按列表高度计算分类条目的对齐偏移
            categoryGrid?.let {
                it.setItemAlignmentOffset((it.height - resources.getDimensionPixelSize(R.dimen.height_97px)) / 2 %
                        resources.getDimensionPixelSize(R.dimen.height_97px) + 2)
            }
        }
    }

    fun setFragment(fragment: Fragment) {
        // Replaces the activity-scoped presenter; a presenter already bound through setTabData
        // stays bound and is not released here.
        presenter = ViewModelProviders.of(fragment).get(RaceSchedulePresenterK::class.java)

    }

    fun setCallback(callback: ActionCallback) {
        this.callback = callback
    }

    /**
     * Binds the presenter with this view as its ContentView, after which it pushes data back
     * through the override methods below.
     */
    fun setTabData(liveImageUrl: String?, startDate: String?, mode: Int) {
        this.mode = mode
        presenter?.bind(liveImageUrl, startDate, this)
        // Any non-default mode tells the presenter not to claim focus for the category list.
        if (mode != MODE_DEFAULT) {
            presenter?.needsCategoryFocus = false
        }
    }

    interface ActionCallback {
        /**
         * 列表在顶部时再按上键的回调
         */
        fun onTopEdgeReached()

        /**
         * 选中分类回调
         * @param categoryNode 选中的分类
         */
        fun onCategorySelected(categoryNode: MatchBean.CateNode?)
    }

    /**
     * The first flag shows the empty area and hides the match grid together, and clearing it does
     * the reverse; the second flag alone controls the time grid.
     */
    private fun applyListVisibility(categoryAvailable: Boolean, dateAvailable: Boolean) {
        emptyArea?.visibility = if (categoryAvailable) View.VISIBLE else View.GONE
        matchGrid?.visibility = if (categoryAvailable) View.GONE else View.VISIBLE
        timeGrid?.visibility = if (dateAvailable) View.VISIBLE else View.GONE
    }

    /**
     * Saves focus only when it is inside the match grid, tagging it "race" with the selected
     * position; any other focus yields null, so nothing is restored later.
     */
    override fun getPresenter(): FocusKeeper? {
        if (matchGrid?.hasFocus() == true) {
            val selectedPosition = matchGrid?.selectedPosition ?: 0
            FocusStateUtil.onFocusSaved(context)
            return FocusKeeper("race", selectedPosition)
        }
        return null
    }

    /**
     * Restores focus by tag; an unknown tag does nothing, and the post defers selection until
     * pending layout has run.
     */
    override fun setPresenter(keeper: FocusKeeper?) {
        if (keeper == null) {
            return
        }
        when (keeper.tag) {
            "category" -> {
                categoryGrid?.post {
                    categoryGrid?.setSelectedPosition(keeper.position)
                    categoryGrid?.requestFocus()
                }
            }
            "date" -> {
                // A "date" restore is dropped while the category grid already holds focus.
                if (categoryGrid?.hasFocus() == true) {
                    return //如果左侧有焦点，需要优先给左侧焦点
                }
                timeGrid?.post {
                    timeGrid?.setSelectedPosition(keeper.position)
                    timeGrid?.requestFocus()
                }
            }
            "race" -> {
                matchGrid?.post {
                    matchGrid?.setSelectedPosition(keeper.position)
                    matchGrid?.requestFocus()
                }
            }
        }
    }

    override fun setCategoryData(data: List<MatchBean.CateNode>?) {
        categoryAdapter?.setData(data)
        categoryAdapter?.notifyDataSetChanged()
    }

    override fun setMatchInfo(logo: String?, date: String?) {
        // do nothing
    }

    override fun setMatchData(data: List<MatchBean.Match>?) {
        matchAdapter?.setData(data)
        // Diff-based refresh using diffCallback; the category and time adapters use a full
        // notifyDataSetChanged instead.
        matchAdapter?.notifyDataSetChanged(diffCallback)
        // The 500 ms delay gives the grid time to bind view holders for the new list before
        // visible positions are checked for exposure.
        matchGrid?.postDelayed({ uploadSensorRightListItemShow(data) }, 500L)
    }

    override fun setMatchTimeData(data: List<MatchBean.MatchTime>?) {
        timeAdapter?.setData(data)
        timeAdapter?.notifyDataSetChanged()
    }

    override fun setMatchTimeIndex(index: Int) {
        timeGrid?.setSelectedPosition(index)
    }

    /**
     * A non-empty message is passed as the image source loaded into iconView; null or empty hides
     * both the icon and the split line.
     */
    override fun showMessage(errorMessage: String?) {
        if (errorMessage.isNullOrEmpty()) {
            hideIcon()
        } else {
            iconView?.visibility = View.VISIBLE
            splitLine?.visibility = View.VISIBLE
            ImageLoader.loadImage(IImageLoader.Builder(iconView, context, errorMessage))
        }
    }

    override fun showEmpty() {
        // Clears the match list; with null data the exposure pass adds no scroll listener and
        // reports nothing.
        setMatchData(null)
    }

    override fun showLoading() {
        // Shows the match grid and time grid and hides the empty area while the loading indicator
        // runs in loadingContainer.
        applyListVisibility(categoryAvailable = false, dateAvailable = true)
        LoadingGenerator.showLoading(loadingContainer, null)
    }

    override fun refreshView() {
        LoadingGenerator.finishLoading(loadingContainer)
    }

    override fun getMyContext(): Context {
        return context
    }

    override fun setControlsEnabled(categoryAvailable: Boolean, dateAvailable: Boolean) {
        applyListVisibility(categoryAvailable, dateAvailable)
    }

    override fun resetView() {
        setMatchTimeData(null)
    }

    override fun selectCategory(position: Int, node: MatchBean.CateNode?) {
        // Selection changes here come from the presenter, and the callback is told of the new node
        // after the grid moves.
        categoryGrid?.setSelectedPosition(position)
        callback?.onCategorySelected(node)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        //防止按住按键快速滑动
        if (event.repeatCount > 0 && event.repeatCount % 3 != 0) {
            return true
        }
        // A back press in MODE_FIRST or MODE_SECOND jumps but does not return, so the same event
        // still runs through the handling below and reaches super.
        if ((event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) && event.action == KeyEvent.ACTION_DOWN) {
            when (mode) {
                MODE_FIRST -> {
                    PageJumper.jump(1, context)
                }
                MODE_SECOND -> {
                    PageJumper.jump(2, context)
                }
            }

        }
        // Edge shake for the time and category grids; a failed ViewGroup cast or other error is
        // swallowed so key handling continues.
        try {
            this.rootView?.findFocus()?.let {
                it.parent?.let { focusParent ->
                    when {
                        timeGrid?.hasFocus() == true -> {
                            ShakeUtil.getInstance()
                                    .handleFocusKeyWithScroll(
                                            focusParent as ViewGroup,
                                            this.parent as ViewGroup,
                                            event,
                                            tittleAnim = false,
                                            horizontalScroll = true,
                                            keepPositionH = false,
                                            keepPositionV = true)
                        }
                        categoryGrid?.hasFocus() == true -> {
                            ShakeUtil.getInstance()
                                    .handleFocusKeyWithScroll(
                                            focusParent as ViewGroup,
                                            this.parent as ViewGroup,
                                            event,
                                            tittleAnim = false,
                                            horizontalScroll = true,
                                            keepPositionH = true,
                                            keepPositionV = true)
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }

        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (matchGrid?.hasFocus() == true) {
                        // At the last match, down asks the presenter for the next date and
                        // animates focus only if it moved; the key is consumed either way, so
                        // focus never leaves the bottom of the list.
                        if (matchAdapter?.isLastFocus(matchGrid?.selectedPosition ?: 0) == true) {
                            if (presenter?.moveToNextDate() == true) {
                                moveFocusWithin(tittleAnim = true, event)
                            }
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (matchGrid?.hasFocus() == true) {
                        if (matchAdapter?.isFirstFocus(matchGrid?.selectedPosition
                                        ?: 0) == true) {
                            // At the first match, up is consumed if there is no previous date;
                            // when the date did move, the event falls through to super.
                            if (presenter?.moveToPreviousDate() != true) {
                                return true
                            }
                        }
                    }
                    if (categoryGrid?.hasFocus() == true) {
                        // Up on the first category goes to the callback when set, otherwise to the
                        // mode's page; in MODE_DEFAULT with no callback it falls through to super.
                        if (categoryGrid?.selectedPosition == 0) {
                            if (callback != null) {
                                callback?.onTopEdgeReached()
                                return true
                            } else if (mode == MODE_FIRST) {
                                PageJumper.jump(1, context)
                                return true
                            } else if (mode == MODE_SECOND) {
                                PageJumper.jump(2, context)
                                return true
                            }
                        }
                    }
                    if (timeGrid?.hasFocus() == true) {
                        // Same top-edge rule as the category grid, applied to the first time
                        // entry.
                        if (timeGrid?.selectedPosition == 0) {
                            if (callback != null) {
                                callback?.onTopEdgeReached()
                                return true
                            } else if (mode == MODE_FIRST) {
                                PageJumper.jump(1, context)
                                return true
                            } else if (mode == MODE_SECOND) {
                                PageJumper.jump(2, context)
                                return true
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left from the time grid goes to the category grid when the match list is
                    // empty, otherwise to the match grid at the adapter's live index (0 if the
                    // adapter is missing); left from the category grid falls through to super.
                    if (matchGrid?.hasFocus() != true) {
                        if (matchAdapter?.itemCount == 0) {
                            if (timeGrid?.hasFocus() == true) {
                                ScrollUtil.scrollTo(categoryGrid, categoryGrid?.selectedPosition
                                        ?: 0)
                                return true
                            }
                        }
                        if (timeGrid?.hasFocus() == true) {
                            val liveIndex = matchAdapter?.findLiveIndex() ?: 0
                            ScrollUtil.scrollTo(matchGrid, liveIndex)
                            return true
                        }
                    } else {
                        // Left from the match grid always goes to the category grid at its current
                        // selection.
                        ScrollUtil.scrollTo(categoryGrid, categoryGrid?.selectedPosition ?: 0)
                        return true
                    }
                }
                /**
                 * 右键目标是，如果左侧有焦点，那就把焦点给到右侧。
                 */
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (matchGrid?.hasFocus() != true) {
                        // With no matches, right from the category grid goes to the time grid only
                        // if it has entries, and is consumed even when it has none.
                        if (matchAdapter?.itemCount == 0) {
                            if (categoryGrid?.hasFocus() == true) {
                                if ((timeAdapter?.getItemCount() ?: 0) > 0) {
                                    ScrollUtil.scrollTo(timeGrid, timeGrid?.selectedPosition ?: 0)
                                }
                                return true
                            }
                        }
                        if (categoryGrid?.hasFocus() == true) {
                            // The return value is whether the match grid accepted focus, so a
                            // refused request lets the key go unconsumed.
                            return matchGrid?.requestFocus() ?: false
                        }
                        return super.dispatchKeyEvent(event)
                    }
                    // Right from the match grid goes to the time grid when it has entries and is
                    // always consumed.
                    if ((timeAdapter?.getItemCount() ?: 0) > 0) {
                        ScrollUtil.scrollTo(timeGrid, timeGrid?.selectedPosition ?: 0)
                    }
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.log(TAG, "onDetachedFromWindow")
        // Releases the presenter when the view leaves the window; a later setTabData would have to
        // bind it again.
        presenter?.release()
    }

    /**
     * 把按键交给ShakeUtil，按当前焦点所在的父布局处理
     */
    private fun moveFocusWithin(tittleAnim: Boolean, event: KeyEvent) {
        // Does nothing unless tittleAnim is true; it then passes the key to ShakeUtil with the
        // focused view's parent and this view's parent, both cast to ViewGroup.
        if (tittleAnim && this.rootView != null) {
            this.rootView?.findFocus()?.let {
                it.parent?.let { focusParent ->
                    ShakeUtil.getInstance()
                            .handleFocusKey(focusParent as ViewGroup, this.parent as ViewGroup, event)
                }
            }
        }
    }

    /**
     * 曝光上报：可见的比赛条目各上报一次，滚动后继续检查
     */
    private fun uploadSensorRightListItemShow(data: List<MatchBean.Match>?) {
        try {
            // Removes listeners from earlier calls so only the listener for the current list
            // remains on the grid.
            matchGrid?.clearOnScrollListeners()
            val size = data?.size
            val list = arrayListOf<ExposureItem>()
            // A null list makes the !! throw, which the catch turns into a printed stack trace
            // after listeners were already cleared.
            val tempSize = size!!
            for (i in 0 until tempSize) {
                val item = ExposureItem().also {
                    it.position = i
                    // isFocused here means a view holder is bound for that position, that is, the
                    // row is laid out, not that it has input focus.
                    it.isFocused = matchGrid?.findViewHolderForAdapterPosition(i) != null
                }
                if (item.isFocused) {
                    // Positions come from 0 until size, so the >= 0 check always holds; isExposed
                    // is what limits each position to one report.
                    if (!item.isExposed && item.position >= 0) {
                        item.isExposed = true
                        uploadSensorItemShow(data, item.position)
                    }
                }
                list.add(item)
            }
            // The listener captures this call's list and ExposureItem flags, so positions already
            // reported stay reported while scrolling the same data.
            matchGrid?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Refreshes every position's bound state before reporting, using tempSize from
                    // the original data rather than the adapter's current count.
                    for (index in 0 until tempSize) {
                        list[index].also {
                            it.isFocused = recyclerView.findViewHolderForAdapterPosition(index) != null
                        }
                    }

                    for (index in list) {
                        if (index.isFocused) {
                            if (!index.isExposed && index.position >= 0) {
                                index.isExposed = true
                                uploadSensorItemShow(data, index.position)
                            }
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * 曝光上报
    * */
    private fun uploadSensorItemShow(data: List<Any>?, position: Int) {
        // Returns quietly when the position is out of range or the grid is gone.
        val match = data?.getOrNull(position) ?: return
        val mContext = matchGrid?.context ?: return
        val sensorTarget = SensorDataSdk.getSensorTarget(mContext)
        // Joins the sensor target's topicID and topicName with "&"; a missing target gives the
        // string "null&null".
        val topicInfo = "${sensorTarget?.findValue("topicID", "") as String?}&${sensorTarget?.findValue("topicName", "") as String?}"
        // Position is made one-based, so row 0 is reported as "1", paired with the target's
        // topicPosition (default "0") and the topic string.
        val topicPositionModel = Triple((position + 1).toString(), sensorTarget?.findValue("topicPosition", "0"), topicInfo)
        val valueData = SensorDetailSuggest.AutoValueData(topicPositionModel).convertValueData(match)
        SensorDetailSuggest.putAutoValueSimple(mContext, valueData)
    }

    /**
     * Per-position exposure state for one match list: position is the adapter index, isFocused
     * whether a holder is bound, isExposed whether it was already reported.
     */
    class ExposureItem {
        var isExposed: Boolean = false
        var isFocused: Boolean = false
        var position: Int = 0
    }

    /**
     * Hides the icon and split line together, matching how showMessage shows them together.
     */
    private fun hideIcon() {
        iconView?.visibility = GONE
        splitLine?.visibility = GONE
    }

}

/**
 * The grids' edge shake: a direction whose keepPosition flag is set shakes the focused item when
 * focus cannot move that way; horizontalScroll lets left and right be handled at all.
 */
private fun ShakeUtil.handleFocusKeyWithScroll(
    scroller: ViewGroup, container: ViewGroup, event: KeyEvent, tittleAnim: Boolean,
    horizontalScroll: Boolean, keepPositionH: Boolean, keepPositionV: Boolean
): Boolean = handleFocusKeyFully(
    scroller, container, event, keepPositionV, keepPositionV,
    horizontalScroll && keepPositionH, horizontalScroll && keepPositionH, tittleAnim
)
