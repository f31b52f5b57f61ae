/*
 * Shows a viewing history as a key-driven grid, with an empty-state view and a menu-key overlay
 * for deleting entries. Subclasses supply the span count, the adapter and the loading of each
 * history type. requestData asks for the "week" and "weekMore" lists and hands both to the
 * repository; its deliverResult callback stores the list and posts REFRESH_UI. The UI handler then
 * refills the adapter or shows the empty tip, parking focus on the root view while items change.
 * The menu key opens a BackgroundTipView whose buttons call deleteSingle or deleteAll, and the
 * back key closes it.
 */
package com.renrofen.plugin.usercenter.v2.sub.base

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.MainHandler
import com.renrofen.TencentLog
import com.renrofen.action.ActionRouter
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.core.log.Logger
import com.renrofen.plugin.details.util.CornerActionListener
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.plugin.usercenter.BackgroundTipView
import com.renrofen.plugin.usercenter.HistoryAdapter
import com.renrofen.plugin.usercenter.v2.BaseDetailSubFragment
import com.renrofen.plugin.usercenter.v2.listener.HistoryItemListener
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView
import com.renrofen.pub.uplog.UpLogProxy
import com.renrofen.usercenter.UserCenterService
import com.renrofen.util.BitmapScaler
import com.renrofen.util.DeviceUtil
import com.renrofen.util.FocusManager
import com.renrofen.util.KeyEventHelper
import java.util.Arrays
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

/**
 * Acts as the adapter's item listener and also as the focus and key listener of the two delete
 * buttons inside the tip overlay.
 */
abstract class AbstractHistoryFragment : BaseDetailSubFragment(),
    HistoryItemListener<UserCenterPageBean.Bean>, View.OnFocusChangeListener, View.OnKeyListener {

    private var emptyTextView: TextView? = null
    private var emptyLayout: LinearLayout? = null
    private var emptyView: View? = null
    var emptyIconView: ImageView? = null
    var emptyImageView: ImageView? = null
    var title: String? = null
    private var navId: String? = null
    var recyclerView: CollectRecycleView? = null
    private var mHistoryAdapter: HistoryAdapter? = null
    /**
     * Set by showDeleteTip and cleared when the back key closes the tip; other classes can read it
     * but only this class writes it.
     */
    var isTipShowing: Boolean = false
        private set
    private var backgroundTipView: BackgroundTipView? = null
    /**
     * Copied from the adapter's selectedPosition before each refresh and when the tip opens;
     * requestItemFocus uses it to choose which item gets focus back.
     */
    private var selectPosition = 0
    /**
     * The focused view inside the list when the menu key opened the tip; it is refocused and
     * cleared when back closes the tip.
     */
    private var lastFocusedView: View? = null
    /**
     * The only message code the UI handler acts on; messages with any other code fall straight
     * through.
     */
    private val REFRESH_UI = 1001
    private val TAG = "AbstractHistoryFragment"
    /**
     * Lazy, so the abstract getSpanCount is called on the first requestData rather than during
     * construction; the flag is true for grids of five or more columns.
     */
    private val repository by lazy { HistoryRepository(this::deliverResult, getSpanCount() >= 5) }

    /**
     * Replaced as a whole by deliverResult and read by the handler, the tip and both delete paths;
     * it starts empty, so those paths return early until data arrives.
     */
    private var mHistoryBeanList: List<UserCenterPageBean.Bean>? = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    private var mUIHandler: Handler? = Handler {
        try {
            if (it.what == REFRESH_UI) {
                val pageKey = it.arg1
                selectPosition = mHistoryAdapter!!.selectedPosition
                // While the list has focus, focus is parked on the root view before the items are cleared, so
                // it is not lost when the focused child goes away.
                if (recyclerView != null && recyclerView!!.hasFocus()) {
                    rootView?.isFocusable = true
                    rootView?.requestFocus()
                }
                // The adapter is cleared before setData, so each result replaces the previous list
                // rather than adding to it.
                mHistoryAdapter?.clear()
                if (!mHistoryBeanList.isNullOrEmpty()) {
                    Logger.d(
                        TAG,
                        "historyAllBean size = " + mHistoryBeanList!!.size + " , $mHistoryBeanList"
                    )
                    mHistoryAdapter?.setData(mHistoryBeanList)

                    recyclerView?.animation = null
                    recyclerView?.visibility = View.VISIBLE
                    emptyTextView?.visibility = View.GONE
                    emptyIconView?.visibility = View.GONE
                    emptyImageView?.visibility = View.GONE

                    // The layout is also hidden by id lookup, which covers an empty_layout in the
                    // layout that was never stored in the emptyLayout field.
                    view?.findViewById<LinearLayout>(R.id.empty_layout)?.visibility =
                        View.GONE
                    emptyView?.visibility = View.GONE


                    // The 100 ms delay gives the new items time to lay out. Focus returns to an
                    // item only if it is still parked on the root view.
                    MainHandler.getInstance().postDelayed({
                        if (rootView?.hasFocus() == true) {
                            requestItemFocus()
                        }
                    }, 100)
                } else {
                    // The stub is found only before its first inflation, since inflating removes
                    // it from the hierarchy; later empty results take the branch below that reuses
                    // the stored views.
                    val emptyViewStub: ViewStub? = rootView?.findViewById(R.id.empty_view_vs)
                    emptyView = rootView?.findViewById(R.id.v_empty)
                    val emptyHint = getString(R.string.empty_history_text)
                    if (emptyViewStub == null && emptyTextView != null) {
                        bindEmptyTip(emptyTextView, emptyIconView, emptyImageView, emptyHint)
                        emptyLayout?.visibility = View.VISIBLE
                        recyclerView?.visibility = View.GONE
                        emptyView?.visibility = View.VISIBLE

                    }

                    // First empty result: inflate the stub, store its views in the fields and bind
                    // the empty tip text and images.
                    if (emptyViewStub != null) {
                        val stub = emptyViewStub.inflate()
                        if (stub != null) {
                            emptyTextView = stub.findViewById(R.id.empty_textview)
                            emptyLayout = stub.findViewById(R.id.empty_layout)
                            if (emptyTextView != null) {
                                emptyView?.visibility = View.VISIBLE
                                emptyLayout?.visibility = View.VISIBLE
                                recyclerView?.visibility = View.GONE
                                emptyIconView = stub.findViewById(R.id.iv_empty_icon)
                                emptyImageView = stub.findViewById(R.id.iv_empty_image)
                                bindEmptyTip(
                                    emptyTextView,
                                    emptyIconView,
                                    emptyImageView,
                                    emptyHint
                                )
                            }
                        }
                    }
                    // onListEmpty runs only when the repository passes pageKey 1 in arg1; other
                    // keys only show the empty view.
                    if (pageKey == 1) {
                        onListEmpty()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.d(TAG, "refresh UI failed: $e")
            e.printStackTrace()
        }
        false
    }


    /**
     * Called by the repository. The list is stored before the message is posted, so the handler
     * renders whatever list is current when it runs; two results that arrive before it runs both
     * render the second list. Once onDestroy has nulled the handler, the list is still stored but
     * no refresh is posted.
     */
    private fun deliverResult(pageKey: Int, datas: List<UserCenterPageBean.Bean>) {
        mHistoryBeanList = datas
        mUIHandler?.let {
            val msg = it.obtainMessage()
            if (msg != null) {
                msg.what = REFRESH_UI
                msg.arg1 = pageKey
                msg.sendToTarget()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Copies the focused item into a bitmap, places it in an overlay on the activity content view
     * at the item's screen position, puts the adapter in delete mode and moves focus to the
     * single-delete button. Nothing happens when the list is empty, the selection is negative or
     * no list child holds focus.
     */
    open fun showDeleteTip() {

        mHistoryAdapter?.let {
            selectPosition = mHistoryAdapter!!.selectedPosition
        }
        if (mHistoryBeanList.isNullOrEmpty()) {
            return
        }

        if (selectPosition < 0) {
            return
        }
        // focusedChild is the direct child of the list that contains focus, so this is the whole
        // item view, not a view nested inside it.
        val holder = recyclerView?.focusedChild ?: return

        val title = holder.findViewById<TextView>(R.id.id_title)
        // The title is deselected before the snapshot so the captured bitmap shows it unselected.
        title?.isSelected = false

        isTipShowing = true
        // Any old cache is destroyed first so the snapshot reflects the item as it is now; the
        // cache is enabled only for this capture and disabled again below.
        holder.destroyDrawingCache()
        holder.isDrawingCacheEnabled = true
        holder.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        holder.buildDrawingCache(true)
        holder.buildDrawingCache()
        val bitmap = holder.getDrawingCache(true)
        // The snapshot is scaled by 1.1 on both axes, and the cache bitmap is recycled once the
        // scaled copy exists.
        val scaleBitmap = BitmapScaler.scale(bitmap, 1.1f, 1.1f)
        bitmap.recycle()

        val screenLocation = IntArray(2)
        // Screen coordinates, not coordinates within the list, because the overlay sits on the
        // activity's content view.
        holder.getLocationOnScreen(screenLocation)
        Logger.d(
            "BackgroundTipView",
            "location onScreen=" + Arrays.toString(screenLocation)
        )
        holder.destroyDrawingCache()
        holder.isDrawingCacheEnabled = false

        // The overlay is inflated once and reused until back sets the field to null.
        if (backgroundTipView == null) {
            backgroundTipView = layoutInflater.inflate(
                R.layout.history_deletetip_layout,
                null,
                false
            ) as BackgroundTipView
        }
        if (backgroundTipView != null) {
            // addView rejects a child that already has a parent, so a still-attached overlay is
            // detached and released before it is added again.
            if (backgroundTipView!!.parent != null) {
                (backgroundTipView!!.parent as ViewGroup).removeView(backgroundTipView)
                backgroundTipView!!.release()
            }
            backgroundTipView!!.isFocusable = true
            backgroundTipView!!.setVisibleRect(scaleBitmap, screenLocation)
            activity!!.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!
                .addView(backgroundTipView)
            mHistoryAdapter?.enterDeleteMode()
            val deleteBtn: TextView =
                backgroundTipView!!.findViewById<View>(R.id.delete_single_btn) as TextView
            // The single-delete button takes focus first; both buttons report focus to
            // FocusManager and send centre and enter to onKey.
            deleteBtn.let {
                it.requestFocus()
                it.onFocusChangeListener = this
                it.setOnKeyListener(this)
            }
            val deleteAllBtn: TextView =
                backgroundTipView!!.findViewById<View>(R.id.delete_all_btn) as TextView
            deleteAllBtn.let {
                it.setOnKeyListener(this)
                it.onFocusChangeListener = this
            }

        }
        isTipShowing = true
    }


    /**
     * Does nothing if initView found no list. The list itself is made non-focusable so that focus
     * goes to its items.
     */
    private fun initData() {
        recyclerView?.let { collectRecycleView ->
            mHistoryAdapter = createAdapter(collectRecycleView)
            recyclerView?.adapter = mHistoryAdapter
            recyclerView?.isFocusable = false
            recyclerView?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.empty_layout)?.visibility = View.GONE
            TencentLog.get().historyLoadFinished()
        }
    }

    /**
     * Builds the grid with the subclass's span count. Items of type "week" or "weekMore" take five
     * spans and all others take one, so with five columns a week item fills a whole row.
     * GridLayoutManager rejects an item whose span size is larger than the span count, so grids
     * that show these types need at least five columns.
     */
    private fun initView() {
        recyclerView = rootView?.findViewById(R.id.id_usercenter_fragment_root)
        recyclerView?.itemAnimator = null
        val layoutManager = GridLayoutManager(activity, getSpanCount())
        recyclerView?.addItemDecoration(HistoryItemDecoration())
        recyclerView?.layoutManager = layoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A position with no bean, or a null bean, falls to a span of one.
                val bean: UserCenterPageBean.Bean? = mHistoryAdapter?.getItem(position) as UserCenterPageBean.Bean?
                return if (TextUtils.equals(bean?.type, "week") || TextUtils.equals(
                        bean?.type,
                        "weekMore"
                    ) ) {
                    5
                } else {
                    1
                }
            }

        }
    }

    /**
     * Also sets the repository's flag, which is true when this returns five or more.
     */
    abstract fun getSpanCount(): Int

    /**
     * Called once from initData after the list is found; the result becomes the list's adapter.
     */
    abstract fun createAdapter(recyclerView: CollectRecycleView): HistoryAdapter

    /**
     * Either value is null when there is no activity or the intent lacks that extra.
     */
    private fun loadIntentExtras() {
        title = activity?.intent?.getStringExtra("title")
        navId = activity?.intent?.getStringExtra("navId")
    }

    /**
     * Exposes the list to the base fragment; it is null until initView finds it.
     */
    override fun getCollectListView(): CollectRecycleView? {
        return recyclerView
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }

    /**
     * Left empty; the views are set up in onViewCreated instead.
     */
    override fun initViews(view: View) {

    }

    /**
     * Order matters: initView creates the list and its layout manager before initData attaches the
     * adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadIntentExtras()
        initView()
        initData()
    }

    /**
     * The focus restore and data reload wait 300 ms after resume.
     */
    override fun onResume() {
        super.onResume()
        UpLogProxy.getInstance().uploadLog(8, "3,1")
        MainHandler.getInstance().postDelayed({ restoreFocus() }, 300)
    }

    /**
     * While the list has focus, focus is parked on the root view before the reload so the refresh
     * can clear items; nothing happens when there is no root view.
     */
    private fun restoreFocus() {
        if (rootView != null) {
            if (recyclerView != null && recyclerView!!.hasFocus()) {
                rootView?.isFocusable = true
                rootView?.requestFocus()
            }

            requestData()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Drops pending refresh messages and nulls the handler, so later repository results no longer
     * touch the views.
     */
    override fun onDestroy() {
        super.onDestroy()
        mUIHandler?.removeCallbacksAndMessages(null)
        mUIHandler = null
    }

    /**
     * Showing the fragment again triggers the same focus parking and reload as a resume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d(TAG, "onHiddenChanged:$hidden")

        if (!hidden) {
            restoreFocus()
        }
    }

    private fun unused() {
    }

    /**
     * 查询数据
     * */
    private fun requestData(requestDefaultTab: Int = 0) {
        // The repository is reset, then fed twice: the "week" list with true straight away, and
        // the "weekMore" list with false 200 ms after its own callback.
        repository.reset()
        loadHistory("week") {
            Logger.d(TAG, "requestData: size = ${it.size}")
            it.forEach {
                Logger.d(TAG, "requestData:isRecentData = ${it._title_name} id = ${it.contentId}")
            }
            repository.fetch(true, it, requestDefaultTab)
        }
        loadHistory("weekMore") {
            Logger.d(TAG, "requestData: $activity ,size = ${it.size}")
            it.forEach {
                Logger.d(TAG, "requestData: isMoreData ${it._title_name} id = ${it.contentId}")
            }
            MainHandler.getInstance().postDelayed({
                    repository.fetch(
                        false,
                        it,
                        requestDefaultTab
                    )}, 200)

        }
    }

    /**
     * Implemented by subclasses to load one history type and pass the beans to the callback;
     * requestData calls it with "week" and "weekMore".
     */
    abstract fun loadHistory(type: String, callback: (List<UserCenterPageBean.Bean>) -> Unit)


    /**
     * Clamps the saved position to the last item: with 8 items and selectPosition 10 it focuses
     * position 7, and with selectPosition 3 it focuses 3. A position of 0, or one item or none,
     * reloads the data and calls onListEmpty instead.
     */
    private fun requestItemFocus() {
        val adapter: HistoryAdapter = mHistoryAdapter ?: return
        val count = adapter.itemCount
        Logger.d(TAG, "requestItemFocus: count = $count ,selectPosition = $selectPosition")
        if (count > 1 && selectPosition > 0) {
            val position = if (count > selectPosition) selectPosition else count - 1
            val recyclerView = recyclerView
            val layoutManager = recyclerView?.layoutManager
            val view = layoutManager?.findViewByPosition(position)
            if (recyclerView == null || layoutManager == null || view == null) {
                // If the target item is not laid out, focus goes to the second attached child of
                // the list.
                recyclerView!!.getChildAt(1).requestFocus()
            } else {
                view.requestFocus()
            }
        } else {
            requestData()
            onListEmpty()
        }
        // Once an item holds focus again, the root view stops accepting focus so it no longer takes it from
        // the list.
        if (rootView != null) {
            rootView?.isFocusable = false
        }
    }


    /**
     * Used only by the tip's delete buttons, which register it in showDeleteTip.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            FocusManager.getInstance().focusIn(v)
        } else {
            FocusManager.getInstance().focusOut(v)
        }
    }

    /**
     * Item focus changes need no handling here.
     */
    override fun onItemFocusChange(
        view: View?,
        hasFocus: Boolean,
        position: Int,
        data: UserCenterPageBean.Bean?
    ) {


    }

    /**
     * The content id wins over the content uuid when it is non-empty. "CT" content always opens
     * details; other types use their own action type, or open details when it is empty. The click
     * is reported before routing.
     */
    override fun onItemClick(
        view: View?,
        position: Int,
        data: UserCenterPageBean.Bean,
        title: String?
    ) {
        // Sets the play source on the sensor target before the click is reported and routed.
        val sensorTarget = SensorDataSdk.getSensorTarget(view?.context)
        if (sensorTarget != null) {
            sensorTarget
                .setPubValue(SensorDataSdk.PubData("playSource", "观看记录"))
        }
        var contentUuid = data.get_contentuuid()
        if (!TextUtils.isEmpty(data.getContentId())) {
            contentUuid = data.getContentId()
        }
        reportRecord(data, position)
        val param = Bundle()
        param.putString("content_type", data.get_contenttype())

        if ("CT" == data.get_contenttype()) {
            param.putString("action_type", "OPEN_DETAILS")
        } else {
            if (TextUtils.isEmpty(data.get_actiontype())) {
                param.putString("action_type", "OPEN_DETAILS")
            } else {
                param.putString("action_type", data.get_actiontype())
            }
        }
        param.putString("content_uuid", contentUuid)
        param.putString("page_uuid", contentUuid)
        param.putString("action_uri", "")
        param.putBoolean("from_history", true)
        param.putBoolean("action_from", false)
        param.putBoolean("action_ad_entry", false)
        ActionRouter.routeBundle(context, param)
    }

    /**
     * Sends two reports: a "ViewRecord" sensor event with the topic fields blanked, then a click
     * tracker. The first report catches its own exceptions, so the second always runs.
     */
    private fun reportRecord(data: UserCenterPageBean.Bean, sensorPosition: Int){
        try {
            var mlayid = data.get_contenttype()
            val sensorTarget: ISensorTarget? = SensorDataSdk.getSensorTarget(context)
            if (sensorTarget != null) {
                sensorTarget.setPubValue(
                    SensorDataSdk.PubData("topicID", ""),
                    SensorDataSdk.PubData("topicName", ""),
                    SensorDataSdk.PubData("topicPosition", ""),
                    SensorDataSdk.PubData("recommendPosition", ""),
                    SensorDataSdk.PubData("masterplateid", "")
                )

                sensorTarget.putValue("substanceid", if (!TextUtils.isEmpty(data.contentId)) data.contentId else "")
                sensorTarget.putValue("substancename", if (!TextUtils.isEmpty(data._title_name)) data._title_name else "")
                sensorTarget.putValue("firstLevelProgramType", "")
                sensorTarget.putValue("secondLevelProgramType", "")
                sensorTarget.putValue(
                    "contentType",
                    if (!TextUtils.isEmpty(mlayid)) mlayid else ""
                )
                sensorTarget.trackEvent("ViewRecord")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The grid position is sent as a string, so position 3 becomes "3".
        val extraActionProperties = JSONObject()
        extraActionProperties.put("recommendPosition", sensorPosition.toString())

        extraActionProperties.put("topicPosition", "")

        val currentContext = context
        if (currentContext != null) {
            // Tracker failures are ignored so that the click still opens the content
            try {
                // The tracker is created by reflection, which needs a public no-argument
                // constructor; any failure is swallowed.
                val target: CornerActionListener = HistoryClickTracker::class.java.newInstance()
                val historyClickTracker: HistoryClickTracker = target as HistoryClickTracker
                historyClickTracker.substanceId = (
                    if (!TextUtils.isEmpty(data.contentId)) data.contentId else ""
                )
                historyClickTracker.substanceName = (
                    if (!TextUtils.isEmpty(data._title_name)) data._title_name else ""
                )
                historyClickTracker.contentType = (
                    if (!TextUtils.isEmpty(data.get_contenttype())) data.get_contenttype() else ""
                )
                historyClickTracker.actionType = (
                    if (!TextUtils.isEmpty(data.get_actiontype())) data.get_actiontype() else ""
                )

                historyClickTracker.originalSubstanceName = ("观看历史")
                historyClickTracker.currentPageType = ("观看历史")

                historyClickTracker.topicId = ("")
                historyClickTracker.topicName = ("")
                historyClickTracker.topicPosition = ("")
                historyClickTracker.firstLevelProgramType = ("")
                historyClickTracker.secondLevelProgramType = ("")

                target.onCornerAction(currentContext, extraActionProperties)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Only centre and enter reach the delete actions, on key up only. Returning false
     * leaves the key to the default handling.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event == null) {
            return false
        }
        if (event.action != KeyEvent.ACTION_UP) {
            return false
        }
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            return false
        }

        v?.id
        // The button's id picks the action; the method returns false even after a delete, so the
        // key is still handled by default.
        if (v?.id == R.id.delete_all_btn) {
            deleteAll()
        } else if (v?.id == R.id.delete_single_btn) {
            deleteSingle()
        }
        return false
    }

    /**
     * Joins the non-null content ids with "|": ids "a", null and "b" give "a|b". The callback gets
     * this string and the fragment.
     */
    private fun deleteAll() {
        mHistoryBeanList?.let {
            if (it.isNullOrEmpty()) {
                return
            }
            val videoIdList = it.mapNotNull { it.getContentId() }.joinToString("|");
            Logger.d(TAG, "deleteAll videoId = $videoIdList")
            UserCenterService.deleteAllHistory(
                DeleteAllCallback(
                    videoIdList,
                    this
                )
            )
        }
    }

    /**
     * Focus is parked on the root view before the item is removed. The item deleted is the one at the
     * adapter's current selected position.
     */
    private fun deleteSingle() {
        if (mHistoryBeanList.isNullOrEmpty() || mHistoryAdapter == null) {
            return
        }
        // The log reads the selectPosition field, while the item deleted below is taken from the
        // adapter's selectedPosition as read now.
        Logger.d(
            TAG, "单点删除 selection : ${selectPosition} " +
                    "dataUserId : ${mHistoryBeanList!![selectPosition]?.user_id}"
        )
        rootView?.isFocusable = true
        rootView?.requestFocus()

        val deleteGroup = mHistoryBeanList?.get(mHistoryAdapter!!.selectedPosition)
        UserCenterService.deleteHistory(
            deleteGroup,
            DeleteSingleCallback(deleteGroup, this)
        )
    }

    /** Keys reach dispatchKeyEvent only once the list has been made. */
    fun canInterceptKey(): Boolean = recyclerView != null

    /**
     * The escape key is remapped before any check. Only key-down events are handled here, and
     * key-up events always pass, so the buttons' onKey still sees them. Menu opens the tip unless
     * one exists, and back closes an open tip.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {

        KeyEventHelper.remapEscapeKey(event)
        if (event.action == KeyEvent.ACTION_DOWN) {

            if (event.keyCode == KeyEvent.KEYCODE_MENU) {
                if (backgroundTipView != null) {
                    return true
                }
                lastFocusedView = recyclerView?.findFocus()
                showDeleteTip()
                return true
            }

            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (backgroundTipView != null) {
                    backgroundTipView!!.isFocusable = false
                    // requestItemFocus runs first, then the remembered view takes focus if one was
                    // saved, so focus returns to the item the tip was opened from.
                    requestItemFocus()
                    lastFocusedView?.requestFocus()
                    val decorView = activity?.window?.decorView
                    val viewGroup = decorView?.findViewById<ViewGroup>(android.R.id.content)
                    backgroundTipView?.release()
                    viewGroup?.removeView(backgroundTipView)
                    backgroundTipView = null
                    lastFocusedView = null
                    isTipShowing = false
                    mHistoryAdapter?.resetSelection()
                    return true
                }
            } else {
                // While the tip is open, left and right move focus between its buttons and every
                // other key except centre is consumed; centre passes so the button receives its
                // press.
                if (event.keyCode != KeyEvent.KEYCODE_DPAD_CENTER && backgroundTipView != null) {
                    // Move focus between the delete buttons of the tip
                    val direction = when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
                        KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
                        else -> return true
                    }
                    val finder = FocusFinder.getInstance()
                    val nextFocus = finder.findNextFocus(
                        backgroundTipView,
                        backgroundTipView?.findFocus(),
                        direction
                    )
                    nextFocus?.requestFocus()
                    return true
                }
            }
        }
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> return false
        }
        return false
    }

    /**
     * The only change to layout or drawing is the offset of the first item.
     */
    class HistoryItemDecoration: RecyclerView.ItemDecoration() {
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) == 0) {
                // The negative top offset draws the first item 40 px higher than its normal slot;
                // every other item gets no offset.
                outRect.top = -40
            } else {
                outRect.top = 0
            }
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

}
