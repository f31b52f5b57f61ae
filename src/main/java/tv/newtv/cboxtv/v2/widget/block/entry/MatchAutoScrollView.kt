/*
 * A four-column carousel of match cards whose lists step forward together on a coroutine timer,
 * but only while the whole view is visible on screen. setMatchData pads the matches to a multiple
 * of four, repeats them twenty times and deals them round-robin into four columns. It then hands
 * the columns to the selectors and starts the loop. Each tick of the loop checks visibility,
 * reports the selected cards through ScrollCallback and moves every list one position on. The
 * flags firstShow, refreshData and scrollPending are shared by the loop, the scroll-change
 * listener and the detach path, and reset returns them to their starting values.
 */
package tv.newtv.cboxtv.v2.widget.block.entry

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import com.renrofen.util.ScreenUtils
import kotlinx.android.synthetic.main.layout_auto_match.view.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchItemHost
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchItemSelector
import tv.newtv.plugin.mainpage.R

/**
 * It is the MatchItemHost for its four selectors and gives them the page config and page set by
 * its owner. It listens to view-tree scroll changes so it can restart scrolling after the view
 * leaves the screen.
 */
class MatchAutoScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), MatchItemHost, ViewTreeObserver.OnScrollChangedListener {

    companion object {
        const val TAG = "MatchAutoScrollView"
    }

    /**
     * Each selector supplies the adapter for one list, and selectorOne's item count is used
     * throughout as the test for whether data is loaded.
     */
    private var selectorOne = MatchItemSelector(this, false)
    private var selectorTwo = MatchItemSelector(this, false)
    private var selectorThree = MatchItemSelector(this, false)
    private var selectorFour = MatchItemSelector(this, false)
    private var allMatches = mutableListOf<MatchBean.Match>()
    //重复后的所有赛事
    private var repeatedMatches = mutableListOf<MatchBean.Match>()
    private var column1Items = mutableListOf<MatchBean.Match>()
    private var column2Items = mutableListOf<MatchBean.Match>()
    private var column3Items = mutableListOf<MatchBean.Match>()
    private var column4Items = mutableListOf<MatchBean.Match>()

    private var wasOnScreen = false
    /**
     * scrollDelay is the pause before the first advance after the view is shown again, and the
     * off-screen polling interval. cardDelay, set by setMatchData, is the steady interval between
     * advances.
     */
    private val scrollDelay = 1500L
    private var cardDelay = 0L
    private var scrollJob: Job? = null

    private var callBack: ScrollCallback? = null

    /**
     * While firstShow is true, onScrollChanged and restartScroll do nothing; only the loop's first
     * visible pass clears it. refreshData asks the next visible tick to report the selection and
     * pause before moving.
     */
    private var firstShow = true
    private var refreshData = true
    /**
     * scrollPending stops a burst of scroll events from restarting the loop repeatedly; only
     * setMatchData, reset and detach clear it.
     */
    private var scrollPending = false

    interface ScrollCallback {
        fun onDataUpdated()
        fun onAdvanced(match: MatchBean.Match)
        fun onItemSelected(match: MatchBean.Match)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_auto_match, this, true)
        match_list_1.setIsUserTime(true, 500)
        match_list_2.setIsUserTime(true, 500)
        match_list_3.setIsUserTime(true, 500)
        match_list_4.setIsUserTime(true, 500)
        match_list_1.adapter = selectorOne.getAdapter()
        match_list_2.adapter = selectorTwo.getAdapter()
        match_list_3.adapter = selectorThree.getAdapter()
        match_list_4.adapter = selectorFour.getAdapter()
        // The lists cannot take focus, so they scroll only under the timer.
        match_list_1.isFocusable = false
        match_list_2.isFocusable = false
        match_list_3.isFocusable = false
        match_list_4.isFocusable = false
    }

    var mMenuStyle: PageConfig? = null
    var mPage: Page? = null

    override fun getMenuStyle(): PageConfig? {
        return mMenuStyle
    }

    override fun getPageData(): Page? {
        return mPage
    }

    override fun getDataIndex(data: Any?): Int {
        return 0
    }

    override fun onItemGetFocus(data: MatchBean.Match) {
    }

    /**
     * This drops the callback as well, so the owner must call setCallBack again after a reset to
     * keep getting events.
     */
    fun reset() {
        scrollJob?.cancel()
        scrollJob = null
        firstShow = true
        refreshData = true
        scrollPending = false
        callBack = null
        selectorOne.clear()
        selectorTwo.clear()
        selectorThree.clear()
        selectorFour.clear()
    }

    fun isFirstShow(): Boolean {
        return firstShow
    }

    fun isRefreshData(): Boolean {
        return refreshData
    }

    fun setFirstShow(value: Boolean) {
        firstShow = value
    }

    fun setRefreshData(value: Boolean) {
        refreshData = value
    }

    fun isOnScreen(): Boolean {
        val location = IntArray(2)
        getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]

        // The check is true only when the full bounds fit inside the screen. For example, a top
        // edge at y = -10 gives false, so a partly visible view counts as off screen.
        return x >= 0 && y >= 0 && x + width <= ScreenUtils.getScreenWidth() && y + height <= ScreenUtils.getScreenHeight()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 视图移除时取消协程
        reset()
        firstShow = true
        refreshData = true
        scrollPending = false
        viewTreeObserver.removeOnScrollChangedListener(this)
    }

    fun restartScroll() {
        cancelScroll()
        // The loop restarts only when data is loaded and the first visible pass has already
        // happened.
        if(selectorOne.getItemCount() > 0 && !firstShow) {
            startScrolling()
        }
    }

    fun cancelScroll() {
        scrollJob?.cancel()
        scrollJob = null
    }

    override fun onScrollChanged() {
        if(firstShow) return
        val onScreen = isOnScreen()
        wasOnScreen = onScreen
        // Going off screen with a refresh due re-arms the loop once, so the cards are reported
        // again when the view returns.
        if (!onScreen && !firstShow && refreshData) {
            if(scrollPending){
                return
            }
            scrollPending = true
            restartScroll()
        }
    }

    // 启动定时任务
    fun startScrolling() {
        refreshData = true
        scrollJob?.cancel()
        scrollJob = null
        // 使用协程实现定时任务
        scrollJob = MainScope().launch {
            while (true) {
                // While hidden, the loop only polls and marks refreshData, so on return it reports
                // first and waits before moving.
                if (!isOnScreen()) {
                    refreshData = true
                    delay(scrollDelay)
                    continue
                }
                // On the first visible pass it reports, waits scrollDelay and then advances. After
                // that it clears both flags, so later ticks take the steady branch.
                if (isOnScreen() && firstShow) {
                    notifySelection()
                    delay(scrollDelay)
                    scrollAdvance()
                    firstShow = false
                    refreshData = false
                } else if (isOnScreen() && !firstShow && refreshData) {
                    notifySelection()
                    refreshData = false
                    delay(scrollDelay)
                    scrollAdvance()
                } else {
                    delay(cardDelay)
                    scrollAdvance()
                }
            }
        }
    }

    fun setCallBack(matchAutoScrollViewCallBack: ScrollCallback) {
        this.callBack = matchAutoScrollViewCallBack
    }

    /**设置数据*/
    fun setMatchData(delay: Long, list: List<MatchBean.Match>) {
        cardDelay = delay
        refreshData = true
        scrollPending = false
        // 插入已有赛事，将数量补齐为4的倍数
        allMatches.clear()
        allMatches.addAll(list)
        when (allMatches.size % 4) {
            1 -> {
                // The filler comes from the last four input items and goes before the tail. For
                // example, five matches m0..m4 become m0 m1 m2 m3 m1 m2 m3 m4. When the size is
                // not a multiple of four, at least four items are required, or list.size - 4 is
                // negative.
                allMatches.add(allMatches.size - 1, list[list.size - 4])
                allMatches.add(allMatches.size - 1, list[list.size - 3])
                allMatches.add(allMatches.size - 1, list[list.size - 2])
            }

            2 -> {
                allMatches.add(allMatches.size - 2, list[list.size - 4])
                allMatches.add(allMatches.size - 2, list[list.size - 3])
            }

            3 -> {
                allMatches.add(allMatches.size - 3, list[list.size - 4])
            }

            else -> {}
        }
        column1Items.clear()
        column2Items.clear()
        column3Items.clear()
        column4Items.clear()
        repeatedMatches.clear()
        // 重复列表的内容20次，增加列表的长度
        repeat(20) {
            repeatedMatches.addAll(allMatches)
        }
        // Because the padded size is a multiple of four, each column gets an equal share. For
        // example, 8 matches give 160 repeated items and 40 per column.
        column1Items = repeatedMatches.filterIndexed { index, _ -> index % 4 == 0 }.toMutableList()
        column2Items = repeatedMatches.filterIndexed { index, _ -> index % 4 == 1 }.toMutableList()
        column3Items = repeatedMatches.filterIndexed { index, _ -> index % 4 == 2 }.toMutableList()
        column4Items = repeatedMatches.filterIndexed { index, _ -> index % 4 == 3 }.toMutableList()
        // 更新每个选择器的项，保持固定选中项
        // 为了保持固定项，可以记住选中项并更新数据，然后确保固定项的位置不变
        scrollJob?.cancel()
        // If data is already shown and visible, each list keeps its current position. Otherwise
        // the items are replaced and every list returns to 0.
        if(selectorOne.getItemCount() > 0 && isOnScreen()){
            selectorOne.updateItems(match_list_1.selectedPosition, column1Items)
            selectorTwo.updateItems(match_list_2.selectedPosition, column2Items)
            selectorThree.updateItems(match_list_3.selectedPosition, column3Items)
            selectorFour.updateItems(match_list_4.selectedPosition, column4Items)
        }else{
            selectorOne.setItems(column1Items)
            match_list_1.setSelectedPositionSmooth(0)
            selectorTwo.setItems(column2Items)
            match_list_2.setSelectedPositionSmooth(0)
            selectorThree.setItems(column3Items)
            match_list_3.setSelectedPositionSmooth(0)
            selectorFour.setItems(column4Items)
            match_list_4.setSelectedPositionSmooth(0)
        }
        callBack?.onDataUpdated()
        startScrolling()
    }

    // 定义滚动逻辑
    private fun scrollAdvance() {
        if (!isOnScreen()) return
        // Every list advances by one, and only while column one has a later item. Once the end is
        // reached the loop keeps ticking but nothing moves.
        if (selectorOne.getItemCount() > 0 && match_list_1.selectedPosition < selectorOne.getItemCount() - 1) {
            match_list_1.setSelectedPositionSmooth(match_list_1.selectedPosition + 1)
            match_list_2.setSelectedPositionSmooth(match_list_2.selectedPosition + 1)
            match_list_3.setSelectedPositionSmooth(match_list_3.selectedPosition + 1)
            match_list_4.setSelectedPositionSmooth(match_list_4.selectedPosition + 1)
            // onAdvanced reports only the second column's item.
            callBack?.onAdvanced(selectorTwo.getItem(match_list_2.selectedPosition) as MatchBean.Match)
            notifySelection()
        }
    }

    private fun notifySelection() {
        if (isOnScreen()) {
            // onItemSelected is called once per column, in order one to four, and only while the
            // view is fully on screen.
            callBack?.onItemSelected(selectorOne.getItem(match_list_1.selectedPosition) as MatchBean.Match)
            callBack?.onItemSelected(selectorTwo.getItem(match_list_2.selectedPosition) as MatchBean.Match)
            callBack?.onItemSelected(selectorThree.getItem(match_list_3.selectedPosition) as MatchBean.Match)
            callBack?.onItemSelected(selectorFour.getItem(match_list_4.selectedPosition) as MatchBean.Match)
        }
    }

}
