/*
 * Drives a TV detail page that pairs a player with a vertical grid of recommended items.
 * setIntentData stores the launch extras, then bindViewModel obtains the view model, tints the
 * backgrounds, builds a PlayerPresenter, subscribes to the view-model and player LiveData and
 * installs the inner adapter; loadIntent and refresh then start loading. Loaded recommendations
 * fill the adapter, focus the grid and, 500 ms later, start exposure reporting. Focusing a row
 * posts changePlay 500 ms ahead under PAGE_CHANGE_TOKEN; held direction keys cancel that post and
 * key release reposts it from preparePlayData. A finished play or an error moves the selection to
 * the next row, wrapping to 0, and lifecycle events are forwarded to the player presenter.
 */
package com.renrofen.plugin.details.viewmodel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView

import com.renrofen.MainHandler
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.TVData
import com.renrofen.core.log.Logger
import com.renrofen.core.recommend.ThemeRecommendLoader
import com.renrofen.details.SensorDetailSuggest
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.libs.player.DefaultPlayerConfig
import com.renrofen.libs.widget.GridActionHandle
import com.renrofen.libs.widget.GridAdapter
import com.renrofen.libs.widget.GridViewHolder
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.plugin.details.util.SensorPageClick
import com.renrofen.SuperScriptHandler.SuperScriptParams
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.util.KeyEventUtils
import com.renrofen.util.ToastUtils
import com.renrofen.view.RippleView
import tv.newtv.cboxtv.MainPageHelper
import tv.newtv.cboxtv.navigation.jump
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.cboxtv.views.FocusResource
import tv.newtv.plugin.mainpage.R

import org.json.JSONObject

/**
 * Acts as the lifecycle observer, the grid's action handler and the owner of the adapter, so all
 * row focus, click and playback events meet in this one object.
 */
class SmartThemeDetailPresenter(delegate: SmartThemeDetailPresenter.SmartThemeDetailView) : LifecycleObserver,
    ThemeCallbacks, GridActionHandle<SmartThemeDetailPresenter.SmartThemeDetailViewHolder, Any> {

    /**
     * Supplies the lifecycle objects and the views the presenter writes to. Every getter may
     * return null, and each use below goes through a safe call, so a missing view only skips that
     * step.
     */
    interface SmartThemeDetailView {
        // lifecycle
        fun getLifeCycle(): Lifecycle?
        fun getLifecycleOwner(): LifecycleOwner?
        fun getViewModelStoreOwner(): ViewModelStoreOwner?

        // view
        fun getRecyclerView(): LeanVerticalGridView?

        fun getPlayerContainer(): ViewGroup?
        fun getTopBackgroundView(): View?
        fun getBottomBackgroundView(): View?
        fun getPosterView(): ImageView?
        fun getTitleView(): TextView?
        fun getBlockTitleView(): TextView?

    }

    companion object {
        private const val TAG = "SmartThemeDetailPresenter"
        /**
         * The message code under which changePlay is posted on MainHandler, so that handleKeyEvent
         * can cancel a pending change by this code.
         */
        private const val PAGE_CHANGE_TOKEN = 39025
    }
    /**
     * blockTitle and blockId come from the intent and fall back to an empty string when the extra
     * is absent.
     */
    private var blockTitle = ""
    private var blockId = ""
    private var themeColor: String? = null
    private var themeName: String? = null
    /**
     * Compared against "7" in changePlay to choose whether the block title view shows themeName or
     * blockTitle.
     */
    private var isAi: String? = null
    private var view: SmartThemeDetailView? = delegate
    private val recommendLoader = ThemeRecommendLoader()
    private var viewModel: SmartThemeDetailViewModel? = null
    private var adapter: SmartThemeDetailAdapter? = null
    private var playerPresenter: PlayerPresenter? = null
    /**
     * True while a direction key is held down with repeatCount above 0. While it is set,
     * onItemFocusChange records the focused row but does not schedule play.
     */
    private var isKeyRepeating = false
    /**
     * Holds the most recently focused row so that the key-up branch of handleKeyEvent can schedule
     * play for it.
     */
    private var preparePlayData: PreparePlay = PreparePlay(0)
    /**
     * changePlay ignores any request whose position equals this value. It starts at 0, so a first
     * request for position 0 returns early.
     */
    private var lastPosition = 0

    /**
     * Fallback tint used when theme_color is missing, empty or cannot be parsed.
     */
    private var defaultColor = Color.parseColor("#141A38")

    /**
     * Logs and toasts the error when a bean is present, then always moves to the next row so that
     * playback continues past the failing item.
     */
    private fun showError(bean: SmartThemeDetailViewModel.ErrorBean?) {
        bean?.let {
            Logger.error(TAG, "error(code=${it.code} desc=${it.desc})", it.throwable)
            AppHelper.getAppContext().let {
                ToastUtils.makeToast(it, bean.desc, 1).show()
            }
        }
        // Wraps past the end. With 5 items and row 4 selected, nextPosition is 5, which is greater
        // than 4, so row 0 is selected.
        adapter?.let { a ->
            val nextPosition = a.getSelectedPosition() + 1
            selectPosition(if (nextPosition > a.getItemCount() - 1) 0 else nextPosition)
        }
    }

    /**
     * Changes only backgrounds that are GradientDrawable instances and leaves any other background
     * untouched. The colors are set on the view's existing drawable.
     */
    private fun setGradientColors(view: View, start: Int, mid: Int, end: Int) {
        with(view.background) {
            if (this is GradientDrawable) {
                colors = intArrayOf(start, mid, end)
            }
        }
    }

    /**
     * Maps a Program, Row or AutoSuggest.DataBean onto the sensor click fields. Any other type
     * reports empty strings. Nothing is sent when there is no sensor target.
     */
    private fun reportContentClick(context: Context?, item: Any?) {
        val contentID: String?
        val contentTitle: String?
        val contentType: String?
        val actionType: String?
        val programClass: String?
        val programTag: String?
        val title: String?
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        // Starts from the target's stored value with "1" as the default. Only a Program overrides
        // it, using its cellCode.
        var recommendPosition: String? = sensorTarget?.getValue("recommendPosition", "1")
        when (item) {
            is Program -> {
                contentTitle = item.substancename
                contentID = item.substanceid
                contentType = item.contentType
                actionType = item.l_actionType
                item.tabTitle
                programClass = item.firstLevelProgramType
                programTag = item.secondLevelProgramType
                recommendPosition = item.cellCode
                title = item.title
            }
            is Row -> {
                contentID = item.contentId
                contentTitle = item.title
                contentType = item.contentType
                title = item.title
                actionType = ""
                programClass = ""
                programTag = ""
            }
            is AutoSuggest.DataBean -> {
                contentID = item.contentId
                contentTitle = item.title
                contentType = item.contentType
                title = item.title
                actionType = ""
                programClass = ""
                programTag = ""
            }
            else -> {
                title = ""
                contentID = ""
                contentTitle = ""
                contentType = ""
                actionType = ""
                programClass = ""
                programTag = ""
            }
        }
        // Puts the click fields on the shared sensor target first, so later events read from that
        // target carry this item's ids.
        if (sensorTarget != null) {
            sensorTarget.putValue("substanceid", contentID)
            sensorTarget.putValue("substancename", contentTitle)
            sensorTarget.putValue("contentType", contentType)
            sensorTarget.putValue("ClickType", "内容")
            sensorTarget.putValue("actiontype", actionType)
            val jsonObject = JSONObject()
            try {
                jsonObject.put("recommendPosition", recommendPosition)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (context != null) {
                // report the click through a freshly created page-click tracker
                try {
                    // A new tracker is created for each click, filled and sent. Any exception from
                    // creation or tracking is caught and ignored, so reporting cannot stop the
                    // jump that onItemClick performs next.
                    val target = ContentClickTracker::class.java.newInstance() as SensorPageClick
                    val tracker: ContentClickTracker = target as ContentClickTracker
                    tracker.substanceId = contentID
                    tracker.substanceName = contentTitle
                    tracker.contentType = contentType
                    tracker.clickType = "内容"
                    tracker.actionType = actionType
                    tracker.programClass = programClass
                    tracker.programTag = programTag
                    tracker.contentName = title
                    tracker.recommendType = "智能区块详情页"
                    tracker.recommendId = ""
                    tracker.sourceType = "智能区块详情页"
                    tracker.operatorAreaCode = ""
                    tracker.algoType = ""
                    tracker.resourceType = ""
                    tracker.sourceId = ""
                    tracker.sourceName = ""
                    val trackMessage = "track: $target"
                    target.track(context, null)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * blockId starts from the target's section_id, but a non-empty scene_id replaces it. A
     * scene_id of "42" gives "itemdetailpage_42". Without a target, both values are empty strings.
     */
    private fun reportItemClick(recommendPosition: String, item: Any?) {
        val context = view?.getRecyclerView()?.context
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        var blockId: String? = ""
        val sceneId: String?
        if (sensorTarget != null) {
            blockId = sensorTarget.getValue("section_id", "")
            sceneId = sensorTarget.getValue("scene_id", "")
            if (!TextUtils.isEmpty(sceneId)) {
                blockId = "itemdetailpage_$sceneId"
            }
        } else {
            sceneId = ""
        }
        // Sets the public playSource and recommendPosition values before routing. The three
        // content types go to reportContentClick, and every other item goes to the
        // intelligent-panel click log.
        view?.getRecyclerView()?.context?.let { viewContext ->
            SensorDataSdk.getSensorTarget(viewContext)
                ?.setPubValue(SensorDataSdk.PubData("playSource", "智能区块详情页"))
            SensorDataSdk.getSensorTarget(viewContext)
                ?.setPubValue(SensorDataSdk.PubData("recommendPosition", recommendPosition))
            when (item) {
                is AutoSuggest.DataBean, is Program, is Row -> {
                    reportContentClick(viewContext, item)
                }
                else -> {
                    SensorIntelligentItemLog.logPanelItemClick(
                        viewContext,
                        item,
                        "智能区块详情页",
                        blockId,
                        sceneId,
                        recommendPosition
                    )

                }
            }
        }
    }

    /**
     * Reports each row once it has a bound view holder and its index is at least firstVisibleItem.
     * It checks once now and again on every scroll. For example, with 6 rows, firstVisibleItem 2
     * and holders bound for rows 0 to 3, rows 2 and 3 are reported now, and row 4 is reported when
     * a scroll binds it.
     */
    private fun uploadSensorRightListItemShow(data: List<Any>?, firstVisibleItem: Int) {
        try {
            // Removes every scroll listener on the grid, not only those added here, so repeated
            // loads do not stack exposure listeners.
            view?.getRecyclerView()?.clearOnScrollListeners()

            // A null list reaches the catch block through size!!, so the listeners stay cleared
            // and nothing is reported.
            val size = data?.size
            val stateList = mutableListOf<ItemShowState>()

            (0 until size!!).forEach {
                val state = ItemShowState()
                state.position = it

                // A row counts as visible whenever the grid has a view holder bound for that
                // adapter position.
                view?.getRecyclerView()?.findViewHolderForAdapterPosition(it)?.let {
                    state.visible = true
                } ?: run {
                    state.visible = false
                }

                if (!state.reported) {
                    if (state.visible && (state.position >= firstVisibleItem)) {
                        state.reported = true
                        reportItemShow(data, state.position)
                    }
                }
                stateList.add(state)
            }

            // The listener keeps stateList, so each reported flag persists across scrolls and
            // every position is reported at most once for each call of this method.
            view?.getRecyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    (0 until size).forEach { index ->
                        recyclerView.findViewHolderForAdapterPosition(index)?.let {
                            stateList[index].visible = true
                        } ?: run {
                            stateList[index].visible = false
                        }
                    }
                    stateList.forEach { state ->
                        if (!state.reported) {
                            if (state.visible && (state.position >= firstVisibleItem)) {
                                state.reported = true
                                reportItemShow(data, state.position)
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

    /**
     * Logs one row's exposure. Content types are logged only when Constant.CVID equals "1", and
     * every other item only when Constant.IVID equals "1". Positions are sent 1-based, so row 0 is
     * sent as "1".
     */
    private fun reportItemShow(data: List<Any>?, position: Int) {
        val item = data?.get(position)
        val context = view?.getRecyclerView()?.context
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        val sceneId: String?
        val blockId: String
        if (sensorTarget != null) {
            sceneId = sensorTarget.getValue("scene_id", "")
            // Unlike reportItemClick, this ignores section_id. The block id is "itemdetailpage_"
            // plus scene_id, or empty when there is no scene_id.
            blockId = if (!TextUtils.isEmpty(sceneId)) "itemdetailpage_$sceneId" else ""
        } else {
            sceneId = ""
            blockId = ""
        }
        if (item == null) {
            return
        }
        val viewContext = view?.getRecyclerView()?.context ?: return
        when (item) {
            is AutoSuggest.DataBean, is Program, is Row -> {
                if (TextUtils.equals(Constant.CVID, "1")) {
                    val sensorData = SensorDataSdk.getSensorTarget(viewContext)
                    // Joins the target's topicID and topicName with "&" into a single recommend
                    // id.
                    val AutoRecommendId = "${sensorData?.findValue("topicID", "") as String?}" +
                            "&${sensorData?.findValue("topicName", "") as String?}"
                    val AutoVauleId =
                        (position + 1).toString()
                    // The triple holds the 1-based row position, the target's topicPosition as
                    // text and the joined recommend id.
                    val AutoValue = Triple<String, String?, String?>(
                        AutoVauleId,
                        (sensorData?.findValue("topicPosition", 0) as Int?).toString(),
                        AutoRecommendId
                    )
                    SensorDetailSuggest.putAutoValueSimple(
                        viewContext,
                        SensorDetailSuggest.AutoValueData(AutoValue).convertValueData(
                            item
                        )
                    )
                }
            }
            else -> {
                if (TextUtils.equals(Constant.IVID, "1")) {
                    SensorIntelligentItemLog.logPanelItemShow(
                        viewContext,
                        item,
                        "智能区块详情页",
                        blockId,
                        sceneId,
                        (position + 1).toString()
                    )
                }
            }
        }
    }

    /**
     * Updates only the adapter's selection. Play follows from bind, which schedules it when a
     * selected row is bound while the grid does not hold focus.
     */
    private fun selectPosition(position: Int) {
        adapter?.setSelectedPosition(position)
    }

    /**
     * Writes the item's log id and its 1-based position to the sensor target right away. The
     * actual switch waits 500 ms under PAGE_CHANGE_TOKEN, which lets handleKeyEvent cancel it
     * while keys repeat. This method does not cancel earlier posts itself.
     */
    private fun schedulePlay(position: Int, title: String?, subTitle: String?, playData: Any?) {
        val context = view?.getRecyclerView()?.context
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            // Program, TVData and SensorAutoData.DataBean expose log_id, while Row and both
            // suggest beans expose logId. Any other type writes an empty string.
            val log_id = when (playData) {
                is Program -> {
                    playData.log_id
                }
                is TVData -> {
                    playData.log_id
                }
                is SensorAutoData.DataBean -> {
                    playData.log_id
                }
                is Row -> {
                    playData.logId
                }
                is AutoSuggest.DataBean -> {
                    playData.logId
                }
                is AutoThemeSuggest.DataBean -> {
                    playData.logId
                }
                else -> {
                    ""
                }
            }
            sensorTarget.putValue("log_id", log_id)
            sensorTarget.putValue("recommendPosition", (position + 1).toString())
        }
        MainHandler.getInstance().postDelayedWithWhat(PAGE_CHANGE_TOKEN, {
            changePlay(position, title, playData)
        }, 500)
    }

    /**
     * Performs the delayed switch. It updates the selection and the titles, stops the current play
     * and passes the data to the view model. The image and data LiveData observed in bindViewModel
     * then carry the title and the play data to the player.
     */
    private fun changePlay(position: Int, title: String?, playData: Any?) {
        // Repeated schedules for the same row end here. For example, key-down focus and key-up
        // release can both post row 3, and only the first change runs.
        if (lastPosition == position) {
            Logger.debug(TAG, "postion is equals, exit change play")
            return
        }
        lastPosition = position

        adapter?.setSelectedPosition(position)
        view?.getTitleView()?.text = title
        view?.getBlockTitleView()?.text = if (isAi == "7") themeName else blockTitle
        playerPresenter?.stopPlay()
        viewModel?.changePlay(playData)
    }

    /**
     * Builds the adapter, routes its clicks and focus changes to this presenter, attaches it to
     * the grid and seeds the page-level sensor fields.
     */
    private fun initAdapter() {
        adapter = SmartThemeDetailAdapter()
        adapter?.setGridActionHandle(this@SmartThemeDetailPresenter)
        view?.getRecyclerView()?.gridAdapter = adapter
        // 初始化sensor参数
        val context = view?.getRecyclerView()?.context
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        if (sensorTarget != null) {
            sensorTarget.putValue("original_substanceid", "")
            sensorTarget.putValue("original_substancename", "智能区块详情页")
            sensorTarget.putValue("playSource", "智能区块详情页")
            sensorTarget.putValue("detailpageType", "")
        }
    }

    /**
     * Registers the presenter as a lifecycle observer and connects the LiveData sources. The
     * adapter stays null until initAdapter runs at the end, and the handlers reach it only through
     * safe calls.
     */
    private fun bindViewModel() {
        view?.getLifeCycle()?.addObserver(this)
        viewModel = view?.getViewModelStoreOwner()?.let {
            AppHelper.getViewModel(it, SmartThemeDetailViewModel::class.java)
        }
        // Null or empty falls back to defaultColor. An unparsable theme_color, on which
        // Color.parseColor throws IllegalArgumentException, also falls back to defaultColor.
        if (themeColor.isNullOrEmpty()) {
            applyThemeColor(defaultColor)
        } else {
            applyThemeColor(
                try {
                    Color.parseColor(themeColor)
                } catch (e: IllegalArgumentException) {
                    defaultColor
                }
            )
        }
        // The player presenter renders into the container and poster views that the page supplies.
        playerPresenter = PlayerPresenter(view?.getPlayerContainer(), view?.getPosterView())
        view?.getLifecycleOwner()?.let { lifecycle ->
            playerPresenter?.getPlayerEvent()?.observe(lifecycle, Observer { event ->
                onPlayerEvent(event)
            })
            // image feeds the player title, result fills the grid, data feeds the player and error
            // advances the selection. Each of these follows the lifecycle owner.
            viewModel?.image?.observe(lifecycle, Observer {
                onPlayTitleChanged(it)
            })
            viewModel?.result?.observe(lifecycle, Observer {
                onRecommendSelected(it)
            })
            viewModel?.data?.observe(lifecycle, Observer {
                onPlayDataChanged(it)
            })
            viewModel?.error?.observe(lifecycle, Observer {
                onErrorChanged(it)
            })
        }
        initAdapter()
    }

    /**
     * Only ProgressEvent and PlayConfigEvent lead to any action. Reset, playback and unknown
     * events are ignored.
     */
    private fun onPlayerEvent(event: Any?) {
        when (event) {
            is ResetEvent -> {
            }
            is ProgressEvent -> {
                val finished = event.finished
                val message = event.message
                onPlayFinished(finished, message)
            }
            is PlayConfigEvent -> {
                val config = event.config
                onPlayerConfig(config)
            }
            is PlaybackEvent -> {
            }
            else -> {
            }
        }
    }

    private fun onPlayerConfig(playConfig: DefaultPlayerConfig?) {

    }

    private fun onPlayTitleChanged(title: String?) {
        playerPresenter?.setPlayTitle(title)
    }

    private fun onRecommendSelected(data: SmartThemeDetailViewModel.Result?) {
        onRecommendLoaded(data)
    }

    private fun onPlayDataChanged(playData: Any?) {
        playerPresenter?.setPlayData(playData)
    }

    private fun onErrorChanged(error: SmartThemeDetailViewModel.ErrorBean?) {
        showError(error)
    }

    /**
     * Gives each of the three views a gradient that runs from the opaque theme color through the
     * same color to a fully transparent copy. For example, 0xFF141A38 ends at 0x00141A38.
     */
    private fun applyThemeColor(mainColor: Int) {
        val start = mainColor
        view?.getTopBackgroundView()
            ?.let { setGradientColors(it, start, start, ColorUtils.setAlphaComponent(start, 0)) }
        view?.getBottomBackgroundView()
            ?.let { setGradientColors(it, start, start, ColorUtils.setAlphaComponent(start, 0)) }
        view?.getRecyclerView()
            ?.let { setGradientColors(it, start, start, ColorUtils.setAlphaComponent(start, 0)) }
    }

    /**
     * Advances the selection whatever the finished flag or message is. With 3 items and row 2
     * selected, nextPosition 3 is not below 3, so row 0 is selected. This gives the same wrap as
     * showError.
     */
    private fun onPlayFinished(finished: Boolean, message: String?) {
        adapter?.let { a ->
            val nextPosition = a.getSelectedPosition() + 1
            selectPosition(if (nextPosition >= a.getItemCount()) 0 else nextPosition)
        }
    }

    /**
     * Converts the raw result into rows, selects playIndex (default 0) in both the adapter and the
     * grid, and requests focus after the next layout pass. Exposure reporting waits 500 ms so that
     * view holders are bound when visibility is checked.
     */
    private fun onRecommendLoaded(data: SmartThemeDetailViewModel.Result?) {
        val list = recommendLoader.convert(data?.result)
        adapter?.updateData(data, list, data?.playIndex ?: 0)
        view?.getRecyclerView()?.setSelectedPosition(data?.playIndex ?: 0)
        view?.getRecyclerView()?.let {
            it.post {
                focusView(it)
            }
        }
        view?.getRecyclerView()?.let {
            it.postDelayed({
                reportRecommendAndUpload(it, data, list)
            }, 500)
        }
    }

    private fun focusView(view: LeanVerticalGridView) {
        view.requestFocus()
    }

    /**
     * Stores the 1-based playIndex as recommendPosition, or an empty string when there is no
     * result. It then starts exposure reporting from playIndex, so rows above the playing one are
     * never reported.
     */
    private fun reportRecommendAndUpload(
        it: LeanVerticalGridView,
        data: SmartThemeDetailViewModel.Result?,
        list: List<Any>?
    ) {
        SensorDataSdk.getSensorTarget(it.context)?.putValue(
            "recommendPosition",
            if (data == null) "" else (data.playIndex + 1).toString()
        )
        uploadSensorRightListItemShow(list, data?.playIndex ?: 0)
    }

    /**
     * Reports the 1-based row position before jump() navigates away with the clicked data.
     */
    override fun onItemClick(
        holder: SmartThemeDetailViewHolder,
        data: Any?
    ) {

        reportItemClick((holder.position + 1).toString(), data)
        data.jump()
    }

    /**
     * Always scales the row and records it in preparePlayData on focus. Play is scheduled here
     * only when the key is not repeating; otherwise handleKeyEvent schedules the recorded row on
     * key release.
     */
    override fun onItemFocusChange(
        holder: SmartThemeDetailViewHolder,
        hasFocus: Boolean,
        data: Any?
    ) {
        holder.setFocused(hasFocus)
        if (hasFocus) {
            preparePlayData.apply {
                position = holder.position
                title = holder.title
                subTitle = holder.subTitle
                playData = data
            }
            if (!isKeyRepeating) {
                schedulePlay(holder.position, holder.title, holder.subTitle, data)
            }
        }
    }

    /**
     * Must be the entry point. Every extra may be absent: the two block extras become empty
     * strings, and the theme extras and isAi stay null.
     */
    fun setIntentData(intent: Intent) {
        blockTitle = intent.getStringExtra("block_title") ?: ""
        blockId = intent.getStringExtra("block_id") ?: ""
        themeColor = intent.getStringExtra("theme_color")
        themeName = intent.getStringExtra("theme_name")
        isAi = intent.getStringExtra("isAi")

        // bindViewModel must run before loadIntent and refresh, because it creates viewModel.
        // The extras above must be read first, because it uses themeColor. Calling this again adds
        // a second set of observers and a new adapter.
        bindViewModel()
        viewModel?.loadIntent(intent)
        viewModel?.refresh(null)
    }

    /**
     * Acts only on direction keys. A repeated ACTION_DOWN cancels the pending change, and any
     * other action clears the repeat flag and reschedules the last focused row. For example, when
     * a key is held from row 2 to row 7, row 7 plays 500 ms after release. The method returns
     * false, so the event is never consumed here.
     */
    fun handleKeyEvent(event: KeyEvent?): Boolean {
        if (event != null && KeyEventUtils.isDirectionKey(event)) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                isKeyRepeating = event.repeatCount > 0
                if (isKeyRepeating) {
                    MainHandler.getInstance().cancelWhat(PAGE_CHANGE_TOKEN)
                }
            } else {
                isKeyRepeating = false
                schedulePlay(
                    preparePlayData.position,
                    preparePlayData.title,
                    preparePlayData.subTitle,
                    preparePlayData.playData
                )
            }
        }
        return false
    }

    /**
     * Each lifecycle callback logs and forwards to playerPresenter through a safe call, so an
     * event that arrives before the player presenter exists does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate() {
        Logger.debug(TAG, "onCreate()")
        playerPresenter?.onCreate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy()")
        playerPresenter?.onDestroy()
        // Drops only the held play data. The recorded position and titles stay, so a later key
        // release can still schedule that row with no data.
        preparePlayData.clearPlayData()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        Logger.debug(TAG, "onPause()")
        playerPresenter?.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        Logger.debug(TAG, "onResume()")
        playerPresenter?.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart() {
        Logger.debug(TAG, "onStart()")
        playerPresenter?.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop() {
        Logger.debug(TAG, "onStop()")
        playerPresenter?.onStop()
    }

    /**
     * Inner class, so its holders can reach the presenter's view and schedulePlay. The list and
     * the selection are replaced only through updateData.
     */
    inner class SmartThemeDetailAdapter :
        GridAdapter<SmartThemeDetailViewHolder, Any>(true) {
        private var recommendData: SmartThemeDetailViewModel.Result? = null
        private var dataList: List<Any>? = null

        override fun onCreateViewHolder(parent: ViewGroup?): SmartThemeDetailViewHolder {
            val itemView = LayoutInflater.from(parent?.context).inflate(
                R.layout.smart_theme_detail_list_item,
                parent,
                false
            )
            return SmartThemeDetailViewHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: SmartThemeDetailViewHolder,
            position: Int
        ) {
            // The selection flag decides whether the row shows the ripple and whether bind may
            // schedule play.
            val isSelect = isSelectedHolder(holder)
            val data = getDataByPosition(position)
            holder.bind(data, isSelect)
        }

        override fun getItemCount() = dataList?.size ?: 0

        override fun getFocusId(): Int {
            return R.id.focus_container
        }

        override fun getData(): List<Any>? {
            return dataList
        }

        override fun canRepeatClick(): Boolean {
            return true
        }

        /**
         * Replaces the rows and the selection together, then redraws every row. This rebinds the
         * selected row, which lets bind schedule play when the grid lacks focus.
         */
        fun updateData(
            data: SmartThemeDetailViewModel.Result?,
            list: List<Any>?,
            selected: Int
        ) {
            recommendData = data
            dataList = list
            setSelectedPosition(selected)
            notifyDataSetChanged()
        }
    }

    /**
     * Per-position exposure flags. reported stays true for the life of the scroll listener that
     * owns the list.
     */
    class ItemShowState {
        var position: Int = 0
        var visible = false
        var reported = false
    }

    /**
     * title and subTitle can be set only by bind, and their setters write straight to the views.
     * The presenter reads them when it records or schedules play.
     */
    inner class SmartThemeDetailViewHolder(view: View) : GridViewHolder(view) {
        private var posterUrl: String? = null
        private val posterView: ImageView? = view.findViewById(R.id.poster_image)
        private val titleView: MarqueeTextView? = view.findViewById(R.id.title_text)
        private val subTitleView: TextView? = view.findViewById(R.id.sub_title_text)
        private val playIcon: RippleView? = view.findViewById(R.id.play_icon)
        private val vipCorner: ImageView? = view.findViewById(R.id.poster_vip_corner)
        private val cornerContainer: ViewGroup? =
            view.findViewById(R.id.poster_corner_container)
        private val lookButton: View? = view.findViewById(R.id.look_go_btn)
        var title: String? = null
            private set(value) {
                field = value
                titleView?.text = value
            }
        var subTitle: String? = null
            private set(value) {
                field = value
                subTitleView?.text = value
            }

        /**
         * Skips the load when the URL matches the last one, so rebinding the same row does not
         * reload its poster. A null or empty URL shows the folder drawable.
         */
        private fun loadPoster(poster: String?) {
            if (posterUrl == poster) {
                return
            }
            posterUrl = poster
            if (poster.isNullOrEmpty()) {
                posterView?.setImageResource(R.drawable.block_poster_folder)
            } else {
                // Low-performance devices get lower image quality from the loader itself.
                ImageLoader.loadImage(IImageLoader.Builder(posterView, this.view?.context, poster)
                    .setPlaceHolder(R.drawable.block_poster_folder)
                    .setErrorHolder(R.drawable.block_poster_folder))
            }
        }

        /**
         * Starts or stops the ripple to match the selection and fills the poster, title, subtitle
         * and superscript for six known item types. An item of any other type leaves the holder's
         * previous text and poster in place, and no superscript is processed for it.
         */
        fun bind(item: Any?, selected: Boolean) {
            playIcon?.also {
                if (selected) {
                    it.start(FocusResource.getRippleColor(0))
                } else {
                    it.stop(true)
                }
                playIcon.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            }
            // The superscript parameters are created for every item, but only the matched branches
            // below set their label, tip and container.
            val scriptData: SuperScriptParams = SuperScriptParams
                .create(
                    MainPageHelper.getContext(), "008", item
                ).setPosition(0)
            var info: SensorPayInfo? = null
            when (item) {
                is Program -> {
                    val sensorType = item.contentType
                    val sensorVip = item.vipFlag
                    info = SensorPayInfo(
                        sensorType,
                        "",
                        sensorVip,
                        "",
                        item.productId
                    )
                    scriptData.setLabel(item.grade).setType("").setTip(item.subTitle)
                        .setContainer(cornerContainer).setVisible(true)
                    loadPoster(item.img)
                    title = item.title
                    subTitle = item.recentMsg
                }
                is TVData -> {
                    val sensorType = item.contentType
                    info = SensorPayInfo(
                        sensorType,
                        "",
                        "",
                        "",
                        ""
                    )
                    scriptData.setLabel("").setType("").setTip("").setContainer(cornerContainer)
                        .setVisible(true)
                    loadPoster(item.tcImage)
                    title = item.tcName
                    subTitle = ""
                }
                is SensorAutoData.DataBean -> {
                    val sensorType = item.contentType
                    val sensorVip = item.vipFlag.toString()
                    val sensorPayStatus = item.vipFlag.toString()
                    info = SensorPayInfo(
                        sensorType,
                        "",
                        sensorVip,
                        sensorPayStatus,
                        ""
                    )
                    scriptData.setLabel(item.grade).setType("").setTip(item.subTitle)
                        .setContainer(cornerContainer).setVisible(true)
                    loadPoster(item.hImage)
                    title = item.title
                    subTitle = item.recentMsg
                }
                is AutoSuggest.DataBean -> {
                    val sensorType = item.contentType
                    val sensorVip = item.vipFlag
                    val sensorPayStatus = item.payStatus
                    info = SensorPayInfo(
                        sensorType,
                        "",
                        sensorVip,
                        sensorPayStatus,
                        ""
                    )
                    scriptData.setLabel(item.grade).setType("").setTip("")
                        .setContainer(cornerContainer).setVisible(true)
                    loadPoster(item.hImage)
                    title = item.title
                    subTitle = item.recentMsg
                }
                is Row -> {
                    val sensorType = item.contentType
                    val sensorVip = item.mainVipFlag
                    val sensorPayStatus = item.payStatus
                    info = SensorPayInfo(
                        sensorType,
                        "",
                        sensorVip,
                        sensorPayStatus,
                        ""
                    )
                    scriptData.setLabel(item.grade).setType("").setTip(item.subTitle)
                        .setContainer(cornerContainer).setVisible(true)
                    loadPoster(item.hImage)
                    title = item.title
                    subTitle = item.recentMsg
                }
                is AutoThemeSuggest.DataBean -> {
                    val sensorType = item.contentType
                    val sensorVip = item.vipFlag
                    val sensorPayStatus = item.payStatus
                    info = SensorPayInfo(
                        sensorType,
                        "",
                        sensorVip,
                        sensorPayStatus,
                        ""
                    )
                    scriptData.setLabel(item.grade).setType("").setTip("")
                        .setContainer(cornerContainer).setVisible(true)
                    loadPoster(item.hImage)
                    title = item.title
                    subTitle = item.recentMsg
                }
            }
            // info is set only by a matched branch, so it decides whether the superscript is
            // drawn.
            if (info != null) {
                SuperScriptManager.getInstance().processSuperScript(
                    scriptData
                )
            }
            // When the selected row is bound and the grid does not hold focus, no focus change
            // will reach onItemFocusChange, so play is scheduled from here instead.
            if (selected &&
                (this@SmartThemeDetailPresenter.view?.getRecyclerView()?.hasFocus() == true).not()
            ) {
                schedulePlay(position, title, subTitle, item)
            }
        }

        /**
         * Scales the row to 1.1 over 300 ms when focused and back to 1.0 otherwise. It also runs
         * the title marquee and shows the look button only while the row has focus.
         */
        fun setFocused(focus: Boolean) {
            view.animate().scaleX(
                if (focus) {
                    1.1f
                } else {
                    1.0f
                }
            ).scaleY(
                if (focus) {
                    1.1f
                } else {
                    1.0f
                }
            ).setDuration(300).start()
            titleView?.setMarqueeEnable(focus)
            lookButton?.visibility = if (focus) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Mutable record of the last focused row. Its fields are overwritten in place on each focus
     * change rather than replaced with a new object.
     */
    data class PreparePlay(
        var position: Int,
        var title: String? = null,
        var subTitle: String? = null,
        var playData: Any? = null
    ) {
        fun clearPlayData() {
            playData = null
        }
    }


}
