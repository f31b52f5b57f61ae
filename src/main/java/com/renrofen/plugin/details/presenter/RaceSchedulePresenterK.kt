/*
 * Drives a race schedule screen as a ViewModel. It loads a category tree, picks a category and
 * child, then requests that child's date list and the matches for one date, pushing each result to
 * the bound ContentView. Control runs bind, loadCategories, selectCategory, selectDate, and the
 * public move, select and reset methods re-enter the last two. Earlier time and match jobs are
 * cancelled before each new request, and a periodic job reloads the selected date only while it is
 * today's. The state field and needsCategoryFocus decide which FocusKeeper the view receives after
 * matches arrive.
 */
package com.renrofen.plugin.details.presenter

import androidx.lifecycle.ViewModel
import com.renrofen.TimeUtil
import com.renrofen.cms.bean.MatchBean
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.core.log.Logger
import com.renrofen.model.MatchModel
import com.renrofen.util.TimeUtils
import kotlinx.coroutines.Job
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import java.util.Locale

class RaceSchedulePresenterK : ViewModel() {
    /**
     * Navigation mode read when matches arrive. STATE_PREV or STATE_NEXT moves focus to the last
     * or first match, and other values keep the previous position within range.
     */
    private var state: Int = 0
    private var matchModel: MatchModel? = null
    private var view: ContentView? = null
    private var categoryId: String? = null
    private var childId: String? = null
    private var selectedIndex: Int = 0
    private var selectedCateId: String? = null
    /**
     * Index into timeList of the shown date. Date moves are bounded by it, and the interval
     * refresh compares it with today's index.
     */
    private var matchTimeIndex: Int = 0
    private var intervalRefreshJob: Job? = null
    private var timeJob: Job? = null
    private var matchJob: Job? = null
    private var selectedCate: MatchBean.CateNode? = null
    private var timeList: List<MatchBean.MatchTime>? = null
    private var matchList: List<MatchBean.Match>? = null
    /**
     * Stays true until the first focus hand-off or a user category pick, so the first load sends
     * focus to the category list or the first match.
     */
    var needsCategoryFocus: Boolean = true

    /**
     * 空字符串、网络返回值为"null"
     */
    private fun isEmptyOrNull(value: String?): Boolean {
        // Null, empty and the text null in any letter case all count as empty, e.g. "Null" gives
        // true and "0" gives false.
        if (!value.isNullOrEmpty()) {
            if (value.uppercase(Locale.getDefault()) != "NULL") {
                return false
            }
        }
        return true
    }

    /**
     * 当前时间所在日期的下标
     */
    private fun findCurrentTimeIndex(): Int {
        val list = timeList ?: return 0
        // Starts at the last index so that a list whose dates have all begun resolves to the final
        // date.
        var index = list.size - 1
        val time = TimeUtil.currentTimeMillis()
        // Stops at the first date that starts after now and takes the one before it. E.g. days 1,
        // 2 and 3 at a time on day 2 give 1. A list starting in the future gives -1, and an empty
        // list also gives -1; both are coerced to 0.
        for (i in list.indices) {
            val parseTime = TimeUtils.parseTimestamp(list[i].startTime, "yyyy-MM-dd")
            if (time < parseTime) {
                index = i - 1
                break
            }
        }
        return index.coerceAtLeast(0)
    }

    private fun loadCategories() {
        matchModel?.requestCategories(object : MatchModel.CategoryCallback {
            override fun onCategoryResult(result: MatchBean.MatchResult<List<MatchBean.CateNode>>?) {
                val data = result?.data ?: return
                // With no categoryId, the first node of RACE_CATE_TYPE is used. An unmatched id
                // falls back to the same lookup, so cate can still be null.
                val cate = if (categoryId.isNullOrEmpty()) {
                    data.firstOrNull { it.cateType == RACE_CATE_TYPE }
                } else {
                    data.firstOrNull { it.id == categoryId }
                        ?: data.firstOrNull { it.cateType == RACE_CATE_TYPE }
                }
                selectedCate = cate
                // The child position defaults to 0 when childId is empty or is not among the
                // children.
                val index = if (!isEmptyOrNull(childId)) {
                    val child = selectedCate?.child?.firstOrNull { it.id == childId }
                    child?.let { selectedCate?.child?.indexOf(it) } ?: 0
                } else {
                    0
                }
                view?.setCategoryData(selectedCate?.child)
                // The refresh timer starts before the first category load. Passing false leaves
                // needsCategoryFocus as it was.
                startIntervalRefresh()
                selectCategory(index, false)
            }

            override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
                view?.setMatchInfo(code, desc)
            }
        })
    }

    private fun changeState(state: Int) {
        Logger.d("RaceSchedule", "set State=$state")
        this.state = state
    }

    /**
     * 定时刷新，仅当选中的日期为当前日期时重新加载
     */
    private fun startIntervalRefresh() {
        // The old timer is cancelled first so repeated loads don't stack timers, and none starts
        // without a view.
        intervalRefreshJob?.cancel()
        intervalRefreshJob = null
        if (view == null) return
        intervalRefreshJob = matchModel?.startIntervalRequest(0L, MatchModel.MatchFrom.SCHEDULE) {
            // Uses STATE_REFRESH so that the match callback keeps the current focus position,
            // clamped to the new list.
            if (findCurrentTimeIndex() == matchTimeIndex) {
                changeState(STATE_REFRESH)
                selectDate(matchTimeIndex)
            }
        }
    }

    /**
     * 加载分类数据
     */
    private fun selectCategory(index: Int, fromUser: Boolean) {
        if (fromUser) {
            needsCategoryFocus = false
        }
        // The date index and the view are reset before the bounds check, so an out-of-range index
        // leaves an empty view and keeps the old jobs running.
        matchTimeIndex = 0
        view?.showEmpty()
        view?.resetView()
        val node = selectedCate?.child?.getOrNull(index) ?: return
        // Pending time and match requests are cancelled so that callbacks for the previous
        // category can't overwrite the new one.
        timeJob?.cancel()
        timeJob = null
        matchJob?.cancel()
        matchJob = null
        var hImage = node.hImage
        // Falls back to the parent category's image when the child has none.
        if (isEmptyOrNull(hImage)) {
            hImage = selectedCate?.hImage
        }
        view?.showMessage(hImage)
        selectedCateId = node.id
        view?.showLoading()
        selectedIndex = index
        view?.selectCategory(index, node)
        // Topic fields are set both as public values and as per-target values before the page-view
        // event. The event name depends on whether the context is MainActivity.
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(view?.getMyContext())
        if (sensorTarget != null) {
            sensorTarget.setPubValue(
                SensorDataSdk.PubData("topicID", node.id ?: ""),
                SensorDataSdk.PubData("topicName", node.title ?: ""),
                SensorDataSdk.PubData("topicPosition", index.toString()),
                SensorDataSdk.PubData("masterplateid", "")
            )
            sensorTarget.putValue("topicPosition", index.toString())
            sensorTarget.putValue("topicID", node.id ?: "")
            sensorTarget.putValue("topicName", node.title ?: "")
            sensorTarget.putValue("masterplateid", "")
        }
        if (view?.getMyContext() is MainActivity) {
            sensorTarget?.trackEvent("storeypageView")
        } else {
            sensorTarget?.trackEvent("racePageView")
        }
        timeJob = matchModel?.requestMatchTimes(selectedCateId, object : MatchModel.MatchTimeCallback {
            override fun onMatchTimeResult(result: MatchBean.MatchResult<List<MatchBean.MatchTime>>?) {
                timeList = result?.data
                // With no dates, focus goes back to the category list, but only on the first pass.
                if (timeList.isNullOrEmpty()) {
                    view?.setControlsEnabled(true, false)
                    view?.refreshView()
                    if (needsCategoryFocus) {
                        view?.setPresenter(FocusKeeper("category", selectedIndex))
                        needsCategoryFocus = false
                    }
                } else {
                    view?.setControlsEnabled(false, false)
                    // Computed after timeList is assigned, because findCurrentTimeIndex reads the
                    // field.
                    val currentIndex = findCurrentTimeIndex()
                    view?.setMatchTimeData(timeList)
                    selectDate(currentIndex)
                }
            }

            override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
                view?.setControlsEnabled(true, false)
                view?.setMatchInfo(code, desc)
                if (needsCategoryFocus) {
                    view?.setPresenter(FocusKeeper("category", selectedIndex))
                    needsCategoryFocus = false
                }
            }
        })
    }

    private fun selectDate(index: Int) {
        // The view's current keeper is captured before loading so that it can be adjusted once
        // matches arrive.
        val focusKeeper = view?.getPresenter()
        val dateFocus = FocusKeeper("date", index)
        view?.showEmpty()
        view?.showLoading()
        val list = timeList
        // An index past the list only refreshes the view. matchTimeIndex and the running match job
        // stay as they were.
        if (list == null || list.size <= index) {
            view?.setControlsEnabled(true, false)
            view?.refreshView()
            return
        }
        matchJob?.cancel()
        matchJob = null
        matchTimeIndex = index
        view?.setMatchTimeIndex(index)
        val matchTime = timeList?.getOrNull(index)
        val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(view?.getMyContext())
        sensorTarget?.setPubValue(SensorDataSdk.PubData("tabTitle", matchTime?.startTime ?: ""))
        sensorTarget?.putValue("tabTitle", matchTime?.startTime ?: "")
        matchJob = matchModel?.requestMatches(selectedCateId, matchTime?.startTime, object : MatchModel.MatchListCallback {
            override fun onFailed(code: String?, desc: String?, throwable: Throwable?) {
                view?.setControlsEnabled(true, true)
                view?.setMatchInfo(code, desc)
                view?.refreshView()
            }

            override fun onMatchListResult(result: MatchBean.MatchResult<List<MatchBean.Match>>?) {
                matchList = result?.data
                // An empty result sends focus to the category list on the first pass, and to this
                // date tab otherwise.
                if (matchList.isNullOrEmpty()) {
                    view?.setControlsEnabled(true, true)
                    if (needsCategoryFocus) {
                        view?.setPresenter(FocusKeeper("category", selectedIndex))
                        needsCategoryFocus = false
                    } else {
                        view?.setPresenter(dateFocus)
                    }
                } else {
                    view?.setControlsEnabled(false, true)
                    view?.setMatchData(matchList)
                    val size = matchList?.size ?: 0
                    // The first pass focuses the first match. Later passes reuse the captured
                    // keeper, which apply mutates in place.
                    if (needsCategoryFocus) {
                        needsCategoryFocus = false
                        view?.setPresenter(FocusKeeper("race", 0))
                    } else if (focusKeeper != null) {
                        when (state) {
                            // E.g. 5 matches after moving back give position 4, and moving forward
                            // gives 0.
                            STATE_PREV -> view?.setPresenter(focusKeeper.apply {
                                position = (matchList?.size ?: 0) - 1
                            })
                            STATE_NEXT -> view?.setPresenter(focusKeeper.apply { position = 0 })
                            else -> {
                                // Other states reset a stale position, e.g. 7 with 5 matches
                                // becomes 0.
                                if (focusKeeper.position < 0 || focusKeeper.position >= size) {
                                    focusKeeper.position = 0
                                }
                                view?.setPresenter(focusKeeper)
                            }
                        }
                        // The state returns to idle only on this path. On the first pass, or when
                        // no keeper was captured, it keeps its value.
                        changeState(STATE_IDLE)
                    }
                }
                view?.refreshView()
            }
        })
    }

    @Throws(JSONException::class)
    private fun getStringOrDefault(json: JSONObject?, key: String, defaultValue: String?): String? {
        if (json != null && json.has(key)) {
            val value = json.getString(key)
            if (!isEmptyOrNull(value)) {
                return value
            }
        }
        return defaultValue
    }

    /**
     * Returns true without changing anything when no later date exists. Otherwise it selects the
     * next date in STATE_NEXT and returns false.
     */
    fun moveToNextDate(): Boolean {
        val next = matchTimeIndex + 1
        if (next >= (timeList?.size ?: 0)) {
            return true
        }
        changeState(STATE_NEXT)
        selectDate(next)
        return false
    }

    /**
     * Returns true without changing anything at the first date. Otherwise it selects the previous
     * date in STATE_PREV.
     */
    fun moveToPreviousDate(): Boolean {
        val previous = matchTimeIndex - 1
        if (previous < 0) {
            return true
        }
        changeState(STATE_PREV)
        selectDate(previous)
        return false
    }

    /**
     * Cancels all three jobs and drops the lists and the view, so later callbacks skip their view
     * calls through the null-safe access.
     */
    override fun onCleared() {
        super.onCleared()
        timeList = null
        matchList = null
        selectedCate = null
        intervalRefreshJob?.cancel()
        intervalRefreshJob = null
        timeJob?.cancel()
        timeJob = null
        matchJob?.cancel()
        matchJob = null
        view = null
    }

    fun resetAndSelectCategory(i: Int) {
        selectCategory(i, true)
    }

    /**
     * Leaves state unchanged, so a tab picked after a refresh or move is handled with whatever
     * state is left over.
     */
    fun selectTimeTab(index: Int) {
        selectDate(index)
    }

    /**
     * Runs the same teardown as onCleared when called directly.
     */
    fun release() {
        onCleared()
    }

    /**
     * Must run first. matchModel is set only for a non-null view, and loadCategories does nothing
     * while the model is null.
     */
    fun bind(categoryId: String?, childId: String?, view: ContentView?) {
        this.view = view
        if (view != null) {
            matchModel = MatchModel.getInstance(view.getMyContext())
        }
        this.categoryId = categoryId
        this.childId = childId
        loadCategories()
    }

    companion object {
        /**
         * Values of state. Only STATE_PREV and STATE_NEXT change where focus lands.
         */
        const val STATE_IDLE = 0
        const val STATE_REFRESH = 1
        const val STATE_PREV = 2
        const val STATE_NEXT = 3
        const val RACE_CATE_TYPE = "12"
    }
}
