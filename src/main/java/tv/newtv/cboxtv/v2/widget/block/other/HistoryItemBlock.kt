/*
 * Shows a home-page block with the user's most recent watch history, switching a ViewSwitch
 * between an empty layout and a two-slot list layout. While attached to a window, the block is
 * registered with the history data provider. Each provider result either reinflates the empty
 * layout at once or, on the next idle of the looper queue, inflates the list layout and binds the
 * entries. Layout switches arrive through onLayoutChanged, which picks the matching
 * HistoryViewHolder subclass, and focus and menu-style requests go to whichever holder is current.
 * Clicks fill sensor analytics and run a HistoryClickTracker, then either route to the content or
 * open CollectionDetailActivity.
 */
package tv.newtv.cboxtv.v2.widget.block.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renrofen.action.ActionRouter
import com.renrofen.cms.bean.Page
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libary.components.widget.ViewSwitch
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.plugin.details.viewmodel.AppLifecycleProvider
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity
import com.renrofen.provider.BaseProvider
import com.renrofen.provider.HostProviders
import com.renrofen.provider.ProviderCallback
import com.renrofen.provider.impl.HistoryDataProviderImpl
import com.renrofen.tvlog.Log
import org.json.JSONObject
import tv.newtv.cboxtv.cms.mainPage.BlockView
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.plugin.mainpage.R

/**
 * Implements ProviderCallback so the history provider can push results to it. It also implements
 * LifecycleObserver so that ON_DESTROY can unregister it, once setAppLifeCycle has attached an
 * owner.
 */
class HistoryItemBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ProviderCallback<UserCenterPageBean.Bean>,
    BlockView, ViewSwitch.FocusDelegate, LifecycleObserver {
    private var viewSwitch: ViewSwitch? = null
    private var viewHolder: HistoryViewHolder? = null
    /**
     * Set only by setAppLifeCycle. Without that call onDestroy never runs, and only
     * onDetachedFromWindow unregisters the provider callback.
     */
    private var lifecycle: Lifecycle? = null
    /**
     * Maps view ids to views. Only findCachedView fills it and only clearViewCache empties it.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * Incremented on every provider result. A deferred list update is applied only if no newer
     * result arrived after it was queued.
     */
    private var resultSeq = 0

    init {
        initView(context, attrs)
    }

    /**
     * Binds one history entry to one item view and handles its click, which records analytics and
     * routes to the content.
     */
    class HistoryItemHolder(private val itemView: View) : View.OnClickListener {
        private val titleView: MarqueeTextView? =
            itemView.findViewWithTag("history_title") as MarqueeTextView?
        private val progressView: TextView? = itemView.findViewWithTag("history_progress")
        /**
         * Also backs hasData, which the more button uses to compute its reported position.
         */
        private var historyBean: UserCenterPageBean.Bean? = null
        private var position: Int = 0

        init {
            // Only a ScaleRelativeLayout gets the click and focus listeners. Any other view type
            // still displays bound data but ignores clicks.
            if (itemView is ScaleRelativeLayout) {
                itemView.setUseFocusable(false)
                itemView.setOnClickListener(this)
                // The title scrolls only while its item has focus.
                itemView.setOnFocusChangeListener { view, hasFocus ->
                    titleView?.setMarqueeEnable(hasFocus)
                }
                itemView.setMenuStyle(0, "1")
            }
        }

        /**
         * Turns an episode string into an int, falling back to 0 on null or on any parse failure.
         * For example "12" gives 12 and "abc" gives 0.
         */
        private fun parseEpisode(episodeNumber: String?): Int {
            return episodeNumber?.run {
                val episode: Int = try {
                    this.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
                episode
            } ?: 0
        }

        fun bind(data: UserCenterPageBean.Bean, position: Int) {
            historyBean = data
            this.position = position
            val title = StringBuilder(data._title_name)
            // Series entries that have a play index get an episode suffix built from parseEpisode.
            // All other entries get a space and programChildName appended to the title.
            if (data.videoType == "电视剧" && !TextUtils.isEmpty(data.playIndex)) {
                title.append("（第${parseEpisode(data.playIndex)}集）")
            } else {
                title.append(" ${data.programChildName}")
            }
            titleView?.setText(title)

            val progressInt = data.progress.toInt()
            // Progress of 99 or more shows the fixed finished label. Below that, the raw progress
            // is shown with a percent sign, so 45 gives a label containing 45%.
            if (progressInt >= 99) {
                progressView?.setText("已看完")
            } else {
                progressView?.setText("看至${data.progress}%")
            }
            // Re-shows an item that clearItem hid earlier.
            itemView.visibility = View.VISIBLE
        }

        fun clearItem() {
            titleView?.setText("")
            progressView?.setText("")
            // GONE removes the item from layout, so a single bound entry shows alone.
            itemView.visibility = View.GONE
        }

        fun getItemView(): View {
            return itemView
        }

        fun hasData(): Boolean {
            return historyBean != null
        }

        fun applyMenuStyle(config: PageConfig?) {
            (itemView as? ScaleRelativeLayout)?.setMenuStyle(config?.menuStyle ?: 0, "1")
        }

        /**
         * Does nothing unless a bean has been bound.
         */
        override fun onClick(v: View?) {
            var uuid: String? = null
            historyBean?.let {
                // A non-empty content id takes precedence over the content uuid. The chosen id is
                // what analytics, the tracker and routing all receive.
                uuid = it.get_contentuuid()
                if (!TextUtils.isEmpty(it.getContentId())) {
                    uuid = it.getContentId()
                }
                val ob = JSONObject()
                val sensor = SensorDataSdk.getSensorTarget(itemView.context)
                if (sensor != null) {
                    sensor.putValue("ClickType", "内容")
                    sensor.putValue("substanceid", uuid)
                    val contentType = historyBean?._contenttype ?: ""
                    sensor.putValue("contentType", contentType)
                    val substancename = historyBean?.get_title_name() ?: ""
                    sensor.putValue("substancename", substancename)
                    // The label is 1-based, so the item at index 0 reports 1.
                    sensor.putValue("recommendPosition", "历史-${position + 1}")

                    // playSource is put into ob before setNextSensorParam. The panel and topic
                    // fields copied from the sensor afterwards go into the same object that the
                    // tracker receives.
                    ob.put("playSource", "观看记录")

                    sensor.setNextSensorParam(ob)
                    sensor.trackEvent("contentClick")

                    ob.put("original_substanceid", sensor.findValue("firstLevelPanelID", ""))
                    ob.put(
                        "original_substancename", sensor.findValue("firstLevelPanelName", "")
                    )
                    ob.put(
                        "original_Secsubstanceid",
                        sensor.findValue("secondLevelPanelID", "")
                    )
                    ob.put(
                        "original_Secsubstancename",
                        sensor.findValue("secondLevelPanelName", "")
                    )
                    ob.put("topicID", sensor.findValue("topicID", ""))
                    ob.put("topicName", sensor.findValue("topicName", ""))
                    ob.put("topicPosition", sensor.findValue("topicPosition", ""))
                    ob.put(
                        "firstLevelProgramType", sensor.findValue("firstLevelProgramType", "")
                    )
                    ob.put("masterplateid", sensor.findValue("masterplateid", ""))
                }
                // If the sensor was null, ob is still empty here, but the tracker runs with it
                // anyway.
                val context = itemView.context
                if (context != null) {
                    try {
                        val historyTracker = HistoryClickTracker::class.java.newInstance()
                        historyTracker.substanceId = uuid
                        historyTracker.substanceName = historyBean?.get_title_name() ?: ""
                        historyTracker.contentType = historyBean?._contenttype ?: ""
                        historyTracker.recommendPosition = "历史-${position + 1}"
                        historyTracker.currentPageType = "推荐位"
                        Log.d(HistoryClickTracker::class.java.simpleName, "track: $historyTracker")
                        historyTracker.onCornerAction(context, ob)
                    } catch (e: Exception) {
                        Log.e("TClass.java", "track: ", e)
                    }

                }

                val bundle = Bundle()
                bundle.putString("content_type", historyBean?.get_contenttype())
                // CT content always opens details. Other types use their own action type, falling
                // back to OPEN_DETAILS when it is empty.
                if ("CT" == historyBean?.get_contenttype()) {
                    bundle.putString("action_type", "OPEN_DETAILS")
                } else {
                    if (TextUtils.isEmpty(historyBean?.get_actiontype())) {
                        bundle.putString("action_type", "OPEN_DETAILS")
                    } else {
                        bundle.putString("action_type", historyBean?.get_actiontype())
                    }
                }

                bundle.putString("content_uuid", uuid)
                // The same id is sent as both the content uuid and the page uuid.
                bundle.putString("page_uuid", uuid)
                bundle.putString("action_uri", "")
                bundle.putBoolean("from_history", true)
                bundle.putBoolean("action_from", false)
                bundle.putBoolean("action_ad_entry", false)
                ActionRouter.routeBundle(v?.context, bundle)
            }
        }
    }

    /**
     * Holder for the list layout: two fixed item slots plus a more button that opens the full
     * history.
     */
    class ItemListViewHolder(view: ViewSwitch) : HistoryViewHolder(view) {
        private val itemHolders = mutableListOf<HistoryItemHolder>()

        init {
            itemHolders.add(HistoryItemHolder(view.findViewById(R.id.history_item_1)))
            itemHolders.add(HistoryItemHolder(view.findViewById(R.id.history_item_2)))
            view.findViewById<ScaleRelativeLayout>(R.id.history_item_more)?.run {
                setMenuStyle(0, "1")
                setUseFocusable(false)

                setOnClickListener {
                    val sensor = SensorDataSdk.getSensorTarget(view.context)
                    val ob = JSONObject()
                    // Position after the last filled history item
                    val position = if (itemHolders[1].hasData()) {
                        // With both slots bound this reports 3, with only the first bound it
                        // reports 2, and with neither it reports 1. The value 1 also switches the
                        // tracker name to the empty-history label.
                        3
                    } else if (itemHolders[0].hasData()) {
                        2
                    } else {
                        1
                    }
                    if (sensor != null) {
                        sensor.putValue("ClickType", "按钮")
                        sensor.putValue("substanceid", "")
                        sensor.putValue("contentType", "")
                        sensor.putValue("recommendPosition", "历史-$position")
                        sensor.putValue("substancename", "我的观看历史")

                        // Unlike item clicks, setNextSensorParam is not called here, and
                        // firstLevelProgramType is always empty.
                        sensor.trackEvent("contentClick")
                        ob.put("original_substanceid", sensor.findValue("firstLevelPanelID", ""))
                        ob.put("original_substancename", sensor.findValue("firstLevelPanelName", ""))
                        ob.put("original_Secsubstanceid", sensor.findValue("secondLevelPanelID", ""))
                        ob.put("original_Secsubstancename", sensor.findValue("secondLevelPanelName", ""))
                        ob.put("topicID", sensor.findValue("topicID", ""))
                        ob.put("topicName", sensor.findValue("topicName", ""))
                        ob.put("topicPosition", sensor.findValue("topicPosition", ""))
                        ob.put( "ClickType", sensor.findValue("ClickType", "按钮"))
                        ob.put( "firstLevelProgramType", "")
                        ob.put("masterplateid", sensor.findValue("masterplateid", ""))
                        val context = view.context
                        if (context != null) {
                            try {
                                val historyTracker = HistoryClickTracker::class.java.newInstance()
                                historyTracker.substanceId = ""
                                historyTracker.substanceName = if(position == 1) "暂无观看历史" else "我的观看历史"
                                historyTracker.contentType = ""
                                historyTracker.recommendPosition = "历史-$position"
                                historyTracker.currentPageType = "推荐位"

                                Log.d(HistoryClickTracker::class.java.simpleName, "track: $historyTracker")
                                historyTracker.onCornerAction(context, ob)
                            } catch (e: Exception) {
                                Log.e("TClass.java", "track: ", e)
                            }

                        }
                    }
                    // Opens the history screen whether or not the sensor exists or the tracker
                    // succeeded.
                    openCollectionDetail(it.context)
                }
            }
        }

        /**
         * Only the first slot is tried. If it is hidden, focus is not moved and false is returned.
         */
        override fun requestFocusDefault(): Boolean {
            return if (itemHolders.size > 0 && itemHolders[0].getItemView().visibility == View.VISIBLE) {
                itemHolders[0].getItemView().requestFocus()
            } else {
                false
            }
        }

        /**
         * A null config falls back to menu style 0 for both slots and the more button.
         */
        override fun applyMenuStyle(config: PageConfig?) {
            for (holder in itemHolders) {
                holder.applyMenuStyle(config)
            }
            (this.getViewSwitch().findViewById<ScaleRelativeLayout>(R.id.history_item_more))?.setMenuStyle(
                config?.menuStyle ?: 0,
                "1"
            )
        }

        /**
         * At most two entries are shown, one per slot. Five entries bind slots 0 and 1; one entry
         * binds slot 0 and hides slot 1.
         */
        fun bindHistory(data: List<UserCenterPageBean.Bean>) {
            itemHolders.forEachIndexed { index, itemHolder ->
                if (data.size > index) {
                    itemHolder.bind(data[index], index)
                } else {
                    clearItem(index)
                }
            }
        }

        private fun clearItem(index: Int) {
            itemHolders[index].clearItem()
        }
    }

    /**
     * The no-more-history hint appears when the list has at most one entry: visible for one entry,
     * invisible for two.
     */
    private fun refreshHistory(list: List<UserCenterPageBean.Bean>) {
        findViewById<View>(R.id.no_more_history)?.run {
            if (list.size <= 1) {
                this.visibility = VISIBLE
            } else {
                this.visibility = INVISIBLE
            }
        }
        // Binding is skipped unless the current holder is the list holder, which onLayoutChanged
        // sets for the list layout.
        val holder = viewHolder
        if (holder is ItemListViewHolder) {
            holder.bindHistory(list)
        }
    }

    /**
     * Base for the two layout holders. It keeps the ViewSwitch they were built from and shares the
     * open-history action.
     */
    abstract class HistoryViewHolder(private val viewSwitch: ViewSwitch) {
        protected fun openCollectionDetail(context: Context) {
            val intent = Intent(context, CollectionDetailActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
            // the flag keeps this call valid for any context passed in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("target", "history")
            context.startActivity(intent)
        }

        fun getViewSwitch(): ViewSwitch {
            return viewSwitch
        }

        abstract fun requestFocusDefault(): Boolean

        abstract fun applyMenuStyle(config: PageConfig?)
    }

    /**
     * Holder for the empty layout. Clicking the empty view records a fixed position of 1 and opens
     * the history screen.
     */
    class EmptyViewHolder(view: ViewSwitch) : HistoryViewHolder(view) {
        init {
            view.findViewById<View>(R.id.no_history)?.setOnClickListener {
                val sensor = SensorDataSdk.getSensorTarget(view.context)
                val ob = JSONObject()
                if (sensor != null) {
                    sensor.putValue("ClickType", "按钮")
                    sensor.putValue("substanceid", "")
                    sensor.putValue("contentType", "")
                    sensor.putValue("recommendPosition", "历史-1")
                    sensor.putValue("substancename", "暂无观看历史")

                    sensor.trackEvent("contentClick")
                    ob.put("original_substanceid", sensor.findValue("firstLevelPanelID", ""))
                    ob.put("original_substancename", sensor.findValue("firstLevelPanelName", ""))
                    ob.put("original_Secsubstanceid", sensor.findValue("secondLevelPanelID", ""))
                    ob.put("original_Secsubstancename", sensor.findValue("secondLevelPanelName", ""))
                    ob.put("topicID", sensor.findValue("topicID", ""))
                    ob.put("topicName", sensor.findValue("topicName", ""))
                    ob.put("topicPosition", sensor.findValue("topicPosition", ""))
                    ob.put( "ClickType", sensor.findValue("ClickType", "按钮"))
                    ob.put( "firstLevelProgramType", "")
                    ob.put("masterplateid", sensor.findValue("masterplateid", ""))
                    val context = view.context
                    if (context != null) {
                        try {
                            val historyTracker = HistoryClickTracker::class.java.newInstance()
                            historyTracker.substanceId = ""
                            historyTracker.substanceName = "暂无观看历史"
                            historyTracker.contentType = ""
                            historyTracker.recommendPosition = "历史-1"
                            historyTracker.currentPageType = "推荐位"

                            Log.d(HistoryClickTracker::class.java.simpleName, "track: $historyTracker")
                            historyTracker.onCornerAction(context, ob)
                        } catch (e: Exception) {
                            Log.e("TClass.java", "track: ", e)
                        }

                    }
                }

                openCollectionDetail(it.context)
            }
        }

        /**
         * Focuses the whole ViewSwitch, since the empty layout has no item slots.
         */
        override fun requestFocusDefault(): Boolean {
            return this.getViewSwitch().requestFocus()
        }

        override fun applyMenuStyle(config: PageConfig?) {
            (this.getViewSwitch().findViewById<ScaleRelativeLayout>(R.id.no_history))?.setMenuStyle(
                config?.menuStyle ?: 0,
                "1"
            )
        }
    }

    /**
     * Called when the ViewSwitch reports a new layout. Any other layout id leaves no holder, so
     * focus and menu-style requests then do nothing.
     */
    override fun onLayoutChanged(layoutId: Int, view: ViewSwitch) {
        viewHolder = when (layoutId) {
            R.layout.history_item_empty_layout -> {
                EmptyViewHolder(view)
            }
            R.layout.history_item_block_item_layout -> {
                ItemListViewHolder(view)
            }
            else -> {
                null
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only successful lookups are cached, so a missing id is searched again on the next call.
     */
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = this.findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }

    /**
     * The block itself is the first focus target. requestDefaultFocus then hands focus to the
     * current holder.
     */
    override fun getFirstFocusView(): View {
        return this
    }

    /**
     * Content comes from the history provider rather than the page, so these BlockView hooks are
     * left empty.
     */
    override fun setData(page: Page?) {
    }

    override fun setPageUUID(uuid: String?, blockId: String?, layoutCode: String?) {
    }

    override fun syncRecords(): Boolean {
        return true
    }

    override fun setBlockBuilder(blockBuilder: IBlockBuilder<*>?) {
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Turning clipping off lets children draw outside this block's bounds.
        clipChildren = false
        clipToPadding = false
        LayoutInflater.from(context).inflate(R.layout.history_item_block_layout, this, true)
        viewSwitch = findViewById(R.id.view_switch)
        viewSwitch?.run {
            setFocusDelegate(this@HistoryItemBlock)
            // The empty layout is shown first, before any provider result arrives.
            inflateLayout(R.layout.history_item_empty_layout)
        }
    }

    /**
     * Runs only if setAppLifeCycle has added this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        (HostProviders.getProvider(HistoryDataProviderImpl::class.java) as
            BaseProvider?)?.removeCallback(this)
        // After this, pending idle updates and focus or style requests fall through their
        // null-safe calls.
        viewSwitch = null
        viewHolder = null
    }

    /**
     * Registers for history results only while attached; onDetachedFromWindow unregisters again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (HostProviders.getProvider(HistoryDataProviderImpl::class.java) as
            BaseProvider?)?.addCallback(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (HostProviders.getProvider(HistoryDataProviderImpl::class.java) as
            BaseProvider?)?.removeCallback(this)
    }

    override fun onProviderResult(
        timeStamp: Long?,
        loginState: Int,
        result: List<UserCenterPageBean.Bean>?
    ) {
        // Taken before branching, so an empty result also cancels any list update still waiting
        // for idle.
        val seq = ++resultSeq
        if (result.isNullOrEmpty()) {
            // Null or empty results switch layouts immediately and leave the holder's bound items
            // untouched.
            viewSwitch?.inflateLayout(R.layout.history_item_empty_layout)
        } else {
            // Switch to the list layout once the main thread is idle
            Looper.myQueue().addIdleHandler {
                // Suppose a non-empty result is queued as seq 1 and an empty one arrives as seq 2
                // before idle. resultSeq is then 2, so the queued update is skipped.
                if (seq == resultSeq) {
                    viewSwitch?.inflateLayout(R.layout.history_item_block_item_layout)
                    // refreshHistory binds only if viewHolder is the list holder by this point.
                    refreshHistory(result)
                }
                // Returning false removes this idle handler after one run.
                false
            }
        }
    }

    override fun requestDefaultFocus(): Boolean {
        return viewHolder?.requestFocusDefault() ?: false
    }

    override fun setAppLifeCycle(owner: AppLifecycleProvider?) {
        // A null owner or lifecycle leaves lifecycle null, and no observer is added.
        this.lifecycle = owner?.getLifecycleOwner()?.lifecycle
        lifecycle?.addObserver(this)
    }

    /**
     * The config is not stored, so a holder created by a later layout switch does not get it until
     * this method is called again.
     */
    override fun setMenuStyle(config: PageConfig?) {
        viewHolder?.applyMenuStyle(config)
    }
}
