/*
 * Binds a user's collection or viewing-history entries into poster cells of a RecyclerView and
 * reports exposure and click analytics for them. The host supplies the list with setData, the mode
 * with setType (OPEN_COLLECTION by default, or OPEN_HISTORY) and the block's layout code, id and
 * title. It then refreshes the adapter, and each bind runs setProgressIndex, setImageView,
 * setTitleText and setItemFocusChange before attaching the click listener. Focusing a cell records
 * mSelectPosition and reports exposure for the first five entries, each flagged through isUpload
 * so it is sent once until resetDataUpload clears the flags. Clicks on indexes below 5 open the
 * entry's details and report the click, while later indexes open CollectionDetailActivity.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.SuperScriptHandler
import com.renrofen.action.ActionRouter
import com.renrofen.cms.BootGuide
import com.renrofen.core.log.Logger
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.corner.SuperScriptManager
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.details.util.CornerActionListener
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.plugin.details.util.SensorPageClick
import com.renrofen.plugin.usercenter.BaseUserCenterFragment
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity
import com.renrofen.plugin.usercenter.v2.util.ProgressTextFormatter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import org.json.JSONObject
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.views.custom.FloatTitleBuilder
import tv.newtv.cboxtv.views.custom.LightningView
import tv.newtv.plugin.mainpage.R

class HistoryBlockAdapter(val mContext: Context) :
    RecyclerView.Adapter<HistoryBlockAdapter.HistoryBlockViewHolder>() {
    /**
     * The list being shown; getItemCount gives 0 while it is null. setData replaces it without
     * calling any notify method, so the caller has to refresh the adapter itself.
     */
    var mData: List<UserCenterPageBean.Bean>? = null
    /**
     * Adapter position of the cell that most recently gained focus, written by the focus listener
     * and read by itemClickUpload; starts at 0.
     */
    private var mSelectPosition = 0

    /**
     * Fetched once at construction; every tracking call uses a null-checked call, so a null target
     * simply sends nothing.
     */
    private var sensor: ISensorTarget? = SensorDataSdk.getSensorTarget(mContext)
    private var mView: View? = null
    /**
     * Mode string that selects the labels, whether progress is shown and which click event is
     * sent; stays OPEN_COLLECTION until setType is called.
     */
    private var mHistoryType: String? = "OPEN_COLLECTION"

    /**
     * Block identity reported to analytics as masterplateid, topicID and topicName; empty until
     * the setters below are called.
     */
    private var layoutCode: String? = ""
    private var blockId: String? = ""
    private var blockTitle: String? = ""

    companion object {
        const val TAG = "HistoryBlockAdapter"
    }

    fun getSelectPosition(): Int {
        return mSelectPosition
    }

    fun setLayoutCode(layoutCode: String?) {
        this.layoutCode = layoutCode
    }

    fun setBlockId(blockId: String?) {
        this.blockId = blockId
    }

    fun setBlockTitle(blockTitle: String?) {
        this.blockTitle = blockTitle
    }

    /**
     * Maps the mode to the label reported as playSource, topicName and currentPageType; any other
     * value, including null, yields an empty string.
     */
    private fun getTopicName(mHistoryType: String?): String {
        when (mHistoryType) {
            "OPEN_COLLECTION" -> {
                return "我的收藏"
            }
            "OPEN_HISTORY" -> {
                return "观看记录"
            }
            else -> {
                return ""
            }
        }
    }


    /**
     * True when the host is MainActivity currently showing a BaseUserCenterFragment, or is
     * UserCenterActivity itself; decides which page type putAutoValue reports.
     */
    private fun isMine(context: Context): Boolean {
        if (context is MainActivity) {
            val currentFragment = context.getCurrentFragment()
            if (currentFragment is BaseUserCenterFragment) {
                return true
            }
        } else if (context is UserCenterActivity) {
            return true
        }
        return false
    }

    /**
     *  神策,item点击事件
     */
    private fun itemClickUpload(pageBean: UserCenterPageBean.Bean?, recommendPosition: String) {
        // Item fields come from the clicked bean, and each missing value is sent as an empty
        // string rather than null.
        sensor?.putValue("substanceid", pageBean?.contentId ?: "")

        sensor?.putValue("substancename", pageBean?.get_title_name() ?: "")
        sensor?.putValue("contentType", pageBean?._contenttype ?: "")

        // The tracker fields below describe the entry at mSelectPosition, the last cell to gain
        // focus, while the sensor values above describe pageBean. A null mData gives null here,
        // and those fields fall back to empty strings.
        val focusIndexData = mData?.get(mSelectPosition)

        // Public properties attached to the events that follow; topicPosition reuses the value the
        // sensor already holds, defaulting to "0".
        sensor?.setPubValue(
            SensorDataSdk.PubData("topicID", blockId),
            SensorDataSdk.PubData("topicName", blockTitle),
            SensorDataSdk.PubData("recommendPosition", recommendPosition),
            SensorDataSdk.PubData("masterplateid", layoutCode),
            SensorDataSdk.PubData("playSource", getTopicName(mHistoryType)),
            SensorDataSdk.PubData("topicPosition", sensor?.findValue("topicPosition", "0"))
        )

        // History and collection modes each send their own event and page-click payload; any other
        // mode sends only the values set above.
        if (TextUtils.equals(mHistoryType, "OPEN_HISTORY")) {
            sensor?.putValue("firstLevelProgramType", focusIndexData?.videoType ?: "")
            sensor?.putValue("secondLevelProgramType", "")

            sensor?.trackEvent("ViewRecord")


            // Extra data for the click tracker: the page's base URL as original_substanceid plus
            // the block identity.
            val extKey = JSONObject()

            extKey.put(
                "original_substanceid", BootGuide.getBaseUrl("PAGE_SECOND_MY")
            )

            extKey.put("topicID", blockId)
            extKey.put("topicName", blockTitle)
            extKey.put("topicPosition", sensor?.findValue("topicPosition", "0"))

            extKey.put("rePageName", "")
            extKey.put("pageType", "")
            mContext?.let {
                try {
                    val actionListener: CornerActionListener =
                        HistoryClickTracker::class.java.newInstance()
                    val iTracker = actionListener as SensorPageClick
                    iTracker.substanceId = focusIndexData?.contentId ?: ""
                    iTracker.substanceName = focusIndexData?.get_title_name() ?: ""
                    iTracker.contentType = focusIndexData?.get_contenttype() ?: ""
                    iTracker.recommendPosition = recommendPosition
                    // History clicks report a fixed template id instead of layoutCode.
                    iTracker.masterplateId = "layout_008"
                    iTracker.setPageName("我的页")
                    iTracker.pageType = "我的页"
                    actionListener.onCornerAction(it, extKey)

                } catch (e: Exception) {
                    // tracking failures are ignored
                }
            }
        } else if (TextUtils.equals(mHistoryType, "OPEN_COLLECTION")) {
            // Collection clicks set panel values and send myCollection instead of ViewRecord.
            sensor?.putValue("secondLevelPanelID", "")
            sensor?.putValue("secondLevelPanelName", "收藏")

            sensor?.trackEvent("myCollection")


            val extKey = JSONObject()

            extKey.put(
                "original_substanceid", BootGuide.getBaseUrl("PAGE_SECOND_MY")
            )

            // Unlike history mode, this payload carries no block identity and names the
            // user-center page.
            extKey.put("rePageName", "用户中心")
            extKey.put("pageType", "用户中心")
            mContext?.let {
                try {
                    val actionListener: CornerActionListener =
                        HistoryClickTracker::class.java.newInstance()
                    val iTracker = actionListener as SensorPageClick
                    iTracker.substanceId = focusIndexData?.contentId ?: ""
                    iTracker.substanceName = focusIndexData?.get_title_name() ?: ""
                    // Content type comes from the type field here, while history mode uses
                    // get_contenttype().
                    iTracker.contentType = focusIndexData?.type ?: ""
                    iTracker.recommendPosition = recommendPosition
                    iTracker.setPageName("我的页")
                    iTracker.pageType = "我的页"
                    actionListener.onCornerAction(it, extKey)

                } catch (e: Exception) {
                    // tracking failures are ignored
                }
            }
        }
    }

    /**
     * Sends one contentView exposure event for an entry, but only when Constant.CVID is exactly
     * "1"; otherwise it returns before building anything. For example, the third cell is sent with
     * position "3" and the topic position read from the sensor.
     */
    private fun putAutoValue(valueData: UserCenterPageBean.Bean?, position: String, topicPosition: String) {
        if (!TextUtils.equals("1", Constant.CVID)) {
            return
        }
        val result = JSONObject()

        result.put("substanceid", valueData?.contentId)
        result.put("substancename", valueData?.get_title_name())
        result.put("contentType", valueData?.get_contenttype())

        result.put("firstLevelProgramType", valueData?.videoType)
        result.put("secondLevelProgramType", "")

        result.put("recommendPosition", position)

        result.put("topicID", blockId)
        result.put("topicName", getTopicName(mHistoryType))
        result.put("topicPosition", topicPosition)

        // Reports the own-page label when isMine holds and the mode label otherwise, so the same
        // block reports differently depending on its host.
        result.put("currentPageType", if (isMine(mContext)) "我的页" else {getTopicName(mHistoryType)} )

        // Original-content fields copy values stored earlier in the sensor and are empty if none
        // were stored.
        result.put("original_substanceid", sensor?.getValue("original_substanceid", ""))
        result.put("original_substancename", sensor?.getValue("original_substancename", ""))
        result.put("original_contentType", "")
        result.put("original_firstLevelProgramType", "")

        sensor?.trackEvent("contentView", result)
    }


    /**
     * For indexes 0 to 4 whose isUpload is 0, reports exposure and then sets the flag to 1. The
     * flag is set even when putAutoValue returns early. Example: with eight entries, the first
     * focus sends positions "1" to "5", and later focus changes send nothing until resetDataUpload
     * runs.
     */
    private fun uploadContentValue() {
        mData?.forEachIndexed { index, bean ->
            if (index < 5) {
                if (bean.isUpload == 0) {
                    val recommendPosition = (index + 1).toString()
                    val topicPosition = sensor?.getValue("topicPosition", "0") ?: ""
                    putAutoValue(bean, recommendPosition, topicPosition)
                    bean.isUpload = 1
                }
            }
        }
    }

    /**
     * Looks up the child views once per holder, mostly by tag. A layout missing a tag leaves that
     * field null, and every later use of it is skipped through null-checked calls.
     */
    class HistoryBlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mPosterImageView: ImageView? = null
        var mPosterTitle: TextView? = null
        var mProgressTitle: TextView? = null
        var mTime: TextView? = null
        var mTextGroup: LinearLayout? = null

        var allRootView: ViewGroup? = null
        var mLightningView: LightningView? = null
        var mFocusImageView: ScaleRelativeLayout? = null
        var mFloatTitleText: FloatTitleBuilder? = null
        var mProgressBar: ProgressBar? = null
        var cornerContainer: FrameLayout? = null

        init {
            mFloatTitleText = itemView.findViewById(R.id.float_title_view)
            // The title position is set once when the holder is created, not on each bind.
            mFloatTitleText?.setTitlePosition("1", false)
            mLightningView = itemView.findViewWithTag("lightview")
            allRootView = itemView.findViewById(R.id.id_module_view_search)
            mPosterImageView = itemView.findViewWithTag("cell_poster")
            mFocusImageView = itemView.findViewWithTag("cell_focus")
            mPosterTitle = itemView.findViewWithTag("cell_title")
            cornerContainer = itemView.findViewWithTag("corner")
            mProgressTitle = itemView.findViewWithTag("tag_poster_sub_title")
            mProgressBar = itemView.findViewById(R.id.id_progress_bar)
            mTime = itemView.findViewById(R.id.time)
            mTextGroup = itemView.findViewById(R.id.rl_text_group)

            // Lets the focus frame scale the whole cell when it gains focus.
            mFocusImageView?.setFocusScaleView(itemView)
        }
    }


    /**
     * Clears the exposure flags of the first five entries so the next focus reports them again;
     * entries from index 5 on are never flagged or reported.
     */
    fun resetDataUpload() {
        mData?.forEachIndexed { index, bean ->
            if (index < 5) {
                bean.isUpload = 0
            }
        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    fun setData(result: List<UserCenterPageBean.Bean>?) {
        mData = result
    }

    fun setType(historyType: String?) {
        mHistoryType = historyType
    }

    override fun onBindViewHolder(holder: HistoryBlockViewHolder, position: Int) {
        Logger.e("HistoryBlockAdapter", "data = $mData")
        mData?.get(position)?.let {
            // Entries whose action type is ICON skip progress, image, title and focus binding;
            // only the click listener is attached to them.
            if(it._actiontype != "ICON") {
                setProgressIndex(holder, it)
                setImageView(holder, it, position)
                setTitleText(holder, it, position)
                setItemFocusChange(holder, position, false)
            }
            setItemClickListener(holder, it, position)
        }
    }

    /**
     * A single layout is inflated for every view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryBlockViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_history_block_land_view, parent, false)
        return HistoryBlockViewHolder(root)
    }

    /**
     * Index 5 gets its own view type, so its holder is pooled separately from ordinary cells even
     * though both inflate the same layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 5)
            return 100
        return 1
    }

    private fun setImageView(
        holder: HistoryBlockViewHolder,
        pageBean: UserCenterPageBean.Bean,
        position: Int
    ) {
        // No poster is loaded for index 5, which keeps the layout's own image.
        if (position == 5) {
            return
        }
        // Uses the folder drawable when h_image is empty, is the literal string "null", or the
        // content type is TX-PG; otherwise h_image is loaded as the image URL. The same drawable
        // also serves as placeholder and error image, so a failed load looks the same as the
        // fallback.
        val url =
            if (TextUtils.isEmpty(pageBean.h_image) || TextUtils.equals(
                    pageBean.h_image,
                    "null"
                )
                || TextUtils.equals(
                    "TX-PG",
                    pageBean.get_contenttype()
                )
            ) {
                R.drawable.block_poster_folder
            } else {
                pageBean.h_image
            }


        holder.mPosterImageView?.let { it ->
            val builder = IImageLoader.Builder(holder.mPosterImageView, it.context, url)
            ImageLoader.loadImage(
                builder.setPlaceHolder(
                    R.drawable.block_poster_folder
                )
                    .setErrorHolder(R.drawable.block_poster_folder)
                    .setHasCorner(true)
            )
        }
    }

    private fun setItemClickListener(
        holder: HistoryBlockViewHolder,
        pageBean: UserCenterPageBean.Bean,
        position: Int
    ) {
        holder.itemView.setOnClickListener {
            // Indexes 0 to 4 open details and then report the click, using the 1-based position;
            // the second cell, for example, reports "2". Index 5 and above open the full list for
            // the current mode.
            if (position < 5) {
                mContext?.let { context ->
                    ActionRouter.openDetails(context, pageBean._contenttype, pageBean.contentId)

                    Logger.e("HistoryBlockAdapter", "itemClickUpload: ${holder.itemView.tag}")

                    itemClickUpload(pageBean, (position + 1).toString())
                }
            } else {
                val intent = Intent(mContext, CollectionDetailActivity::class.java)
                intent.putExtra("action_type", mHistoryType)
                // Required for starting an activity from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(intent)
            }
        }
    }

    private fun setItemFocusChange(
        holder: HistoryBlockViewHolder,
        position: Int,
        isLoadMore: Boolean
    ) {
        holder.itemView?.apply {
            // When the float title shows on focus, the recent-message view may hide, a non-empty
            // progress label becomes invisible and the time is removed. Otherwise, on focus loss,
            // the message and a non-empty time return only if the float title is not visible, and
            // a non-empty progress label is shown again.
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                holder.mFocusImageView?.onFocusChange(hasFocus)

                holder.mFloatTitleText?.let {
                    it.onFocusChange(hasFocus)
                    val info = holder.mFocusImageView?.findViewWithTag<View>("TEXT_RECENT_MSG")
                    if (it.show(hasFocus)) {
                        if (info != null) {
                            if (it.autoHiddenOther()) {
                                info.visibility = View.GONE
                            }
                        }
                        val length = holder.mProgressTitle?.text?.length ?: 0
                        if (length != 0) {
                            holder.mProgressTitle?.visibility = View.INVISIBLE
                        }
                        holder.mTime?.visibility = View.GONE
                    } else {
                        if (!hasFocus && info != null) {
                            if (it.visibility != View.VISIBLE) {
                                info.visibility = View.VISIBLE
                            }
                        }
                        if (!hasFocus) {
                            val timeValue = (holder.mTime?.text ?: "").toString()
                            val timeLength = timeValue.length
                            if (timeLength != 0) {
                                if (it.visibility != View.VISIBLE) {
                                    holder.mTime?.visibility = View.VISIBLE
                                }
                            }
                        }
                        val toString = (holder.mProgressTitle?.text ?: "").toString()
                        val length = toString.length
                        if (length != 0) {
                            holder.mProgressTitle?.visibility = View.VISIBLE
                        }
                    }
                }

                val posterTitle = holder.mPosterTitle?.text ?: ""
                val posterTitleLength = posterTitle.length
                // The poster title and text group swap visibility only when the title has text; an
                // empty title leaves both as they are.
                if (posterTitleLength != 0) {
                    holder.mPosterTitle?.visibility = if (hasFocus) View.INVISIBLE else View.VISIBLE
                    holder.mTextGroup?.visibility = if (!hasFocus) View.VISIBLE else View.INVISIBLE
                }
                // Gaining focus triggers exposure reporting, records this position for click
                // tracking, starts the lightning animation and selects the title. Losing focus
                // stops the animation, deselects the title and makes it visible again.
                if (hasFocus) {
                    uploadContentValue()

                    mSelectPosition = position
                    holder.mLightningView?.startAnimation()
                    holder.mPosterTitle?.isSelected = true

                } else {
                    holder.mLightningView?.stopAnimation()
                    holder.mPosterTitle?.isSelected = false
                    holder.mPosterTitle?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setSuperScript(
        holder: HistoryBlockViewHolder,
        pageBean: UserCenterPageBean.Bean,
        position: Int
    ) {
        val parent = holder.mPosterImageView?.parent as ViewGroup

        // Draws corner badges into cornerContainer with template code "008", the recent message as
        // type, grade as label and subtitle as tip.
        SuperScriptManager.getInstance()
            .processSuperScript(SuperScriptHandler.SuperScriptParams
                .create(holder.itemView.context, "008", pageBean)
                .setPosition(0)
                .setType(pageBean.recentMsg ?: "")
                .setLabel(pageBean.grade)
                .setTip(pageBean.sub_title)
                .setContainer(holder.cornerContainer)
                .setVisible(true))
    }

    private fun setTitleText(
        holder: HistoryBlockViewHolder,
        pageBean: UserCenterPageBean.Bean,
        position: Int
    ) {
        // The float title gets the title, subtitle and recent message; in history mode the
        // subtitle is then replaced by the formatted progress.
        holder.mFloatTitleText?.setTitle(pageBean._title_name)
        holder.mFloatTitleText?.setSubTitle(pageBean.sub_title)
        holder.mFloatTitleText?.setRecentMsg(pageBean.recentMsg)

        holder.mPosterTitle?.text = pageBean._title_name
        val formatProgressText =
            ProgressTextFormatter.getInstance().format(pageBean.progress)
        // Formatted progress is shown only in history mode. An empty result or the string "null"
        // hides and clears the progress label in either mode.
        if (!TextUtils.isEmpty(formatProgressText) && !TextUtils.equals(formatProgressText, "null")) {
            if (TextUtils.equals("OPEN_HISTORY", mHistoryType)) {
                holder.mProgressTitle?.visibility = View.VISIBLE
                holder.mProgressTitle?.text = formatProgressText
                holder.mFloatTitleText?.setSubTitle(formatProgressText)
            }
        } else {
            holder.mProgressTitle?.visibility = View.GONE
            holder.mProgressTitle?.text = ""
        }
    }

    private fun setProgressIndex(
        viewHolder: HistoryBlockViewHolder,
        entity: UserCenterPageBean.Bean
    ) {
        // Empty progress counts as 0; otherwise the string is parsed as an integer. The value is
        // applied to the bar in both modes, but the bar is visible only in history mode. Example:
        // progress "45" sets the bar to 45.
        val progressValue = if (!TextUtils.isEmpty(entity.progress)) {
            entity.progress.toInt()
        } else {
            0
        }
        if (TextUtils.equals("OPEN_HISTORY", mHistoryType)) {
            viewHolder.mProgressBar?.visibility = View.VISIBLE
        } else {
            viewHolder.mProgressBar?.visibility = View.GONE
        }
        viewHolder.mProgressBar?.progress = progressValue
    }

}
