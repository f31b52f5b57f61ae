/*
 * Binds one match entry of a leanback row to a layout whose parts are found by tag, and reports
 * clicks to the sensor SDK. bind sets focusability and then calls bindItem. bindItem fills the
 * layout through the given MatchViewBinder and puts click and focus listeners on the "focus"
 * layout. A click first records the event in onContentClick and then jumps to the program or
 * routes to a details action. Gaining focus starts the marquees and tells the host which match is
 * focused, and clearClickListener removes the click listener again.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.leanback.widget.Presenter

import com.renrofen.action.ActionRouter
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.core.log.Logger
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.plugin.details.util.CornerActionListener
import com.renrofen.plugin.details.util.SensorPageClick

import org.json.JSONObject

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView

/**
 * Views are looked up by tag once, at construction; findViewWithTag gives null for a missing tag,
 * which is why every use goes through ?.
 */
class MatchListItemViewHolder(itemView: View) : Presenter.ViewHolder(itemView) {
    private val focusLayout = itemView.findViewWithTag<ScaleRelativeLayout>("focus")
    private val homeName = itemView.findViewWithTag<MarqueeTextView>("home_name")
    private val guestName = itemView.findViewWithTag<MarqueeTextView>("guest_name")
    private val matchName = itemView.findViewWithTag<MarqueeTextView>("match_name")
    private val titleView = itemView.findViewWithTag<MarqueeTextView>("title")
    private val rootView: View = itemView

    private fun onContentClick(context: Context, page: Page?, position: Int, match: MatchBean.Match) {
       Logger.d("MatchItemViewHolder",page?.toString())

        // The default recommend position is 1-based, so position 0 is reported as "1".
        var outRecommendPostion = (position + 1).toString()

        // The bound check keeps get(position + 6) in range: with 10 programs, only positions 0 to
        // 3 can take a cellCode.
        if(page?.programs!=null&&position+6<page.programs.size) {
            //自定义code
            if (!TextUtils.isEmpty(page.programs.get(position + 6)?.cellCode)) {
                // A non-empty cellCode on that program replaces the numeric position in both the
                // SDK event and the tracker below.
                outRecommendPostion=page.programs.get(position + 6)?.cellCode.toString()
            }
        }

        SensorDataSdk.getSensorTarget(context)?.apply {
            // topicName prefers blockImg over blockTitle whenever blockImg is non-empty.
            setPubValue(
                SensorDataSdk.PubData("topicID", page?.blockId),
                SensorDataSdk.PubData(
                    "topicName",
                    if (!TextUtils.isEmpty(page?.blockImg)) page?.blockImg else page?.blockTitle
                ),
                SensorDataSdk.PubData("masterplateid", page?.layoutCode),
                SensorDataSdk.PubData("recommendPosition", outRecommendPostion)
            )
            // Null match fields are sent as empty strings.
            putValue("recommendPosition", outRecommendPostion)
            putValue("ClickType", "内容")
            putValue("contentType", match.contentType ?: "")
            putValue("substanceid", match.substanceid ?: "")
            putValue("substancename", match.substancename ?: "")
            putValue("actiontype", match.l_actionType ?: "")
            // The whole block is skipped when getSensorTarget returns null.
            trackEvent("contentClick")
        }

        rootView.context?.let {
            val cls = ContentClickTracker::class.java
            try {
                // A new tracker is made by reflection on every click; any exception is swallowed,
                // so the caller still goes on to navigate.
                val action: CornerActionListener = cls.newInstance()
                val tracker: SensorPageClick = action as ContentClickTracker
                // The match at position is the page program six entries ahead (the same slot
                // the cellCode is read from above). Position 11 gives pos 17 whether or not a
                // cellCode replaces the recommend position.
                val pos = position + 6
                tracker.substanceId = match.contentId ?: ""
                tracker.substanceName = match.title ?: ""
                tracker.contentType = match.contentType ?: ""
                tracker.recommendPosition = (
                    outRecommendPostion
                )
                // getOrNull leaves these fields null when pos is past the end of programs, so no
                // bound check is needed here.
                tracker.actionType = (page?.programs?.getOrNull(pos)?.l_actionType)
                tracker.firstLevelProgramType = (
                    page?.programs?.getOrNull(pos)?.firstLevelProgramType
                )
                tracker.secondLevelProgramType = (
                    page?.programs?.getOrNull(pos)?.secondLevelProgramType
                )
                // The filled-in tracker is handed to onCornerAction with the root view's context.
                action.onCornerAction(it, null)
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    private fun bindItem(
        match: MatchBean.Match?,
        binder: MatchViewBinder,
        position: Int,
        page: Page?,
        config: PageConfig?,
        delegate: MatchItemHost
    ) {
        val itemView = rootView
        // A null match changes nothing, so a recycled view keeps its earlier visibility and focus
        // listener.
        match?.let { data ->
            focusLayout?.setMenuStyle(
                config?.menuStyle ?: 0,
                "1"
            )
            itemView.visibility = View.VISIBLE
            binder.bindMatch(data, itemView)
            focusLayout?.setOnClickListener {
                // Tracking runs before navigation on every click.
                onContentClick(itemView.context, page, position, data)

                // A program takes precedence; otherwise contentType "AI-CHANNEL" picks the AI
                // details action and any other type picks the normal one.
                if (data.program != null) {
                    ActivityJumper.jump(data.program)
                } else {
                    if ("AI-CHANNEL" == data.contentType) {
                        ActionRouter.routeContent(itemView.context,
                            data.contentId, "OPEN_AI_DETAILS", data.contentType)
                    } else {
                        ActionRouter.routeContent(itemView.context, data.contentId, "OPEN_DETAILS", data.contentType)
                    }
                }
            }

            focusLayout?.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    homeName?.setMarqueeEnable(hasFocus)
                    guestName?.setMarqueeEnable(hasFocus)
                    matchName?.setMarqueeEnable(hasFocus)
                    // Only gaining focus is reported to the host; losing focus just stops the
                    // marquees.
                    if (hasFocus) {
                        delegate.onItemGetFocus(data)
                    }
                }
        }
    }

    private fun trackContentView(context: Context?, match: MatchBean.Match, position: Int, page: Page?) {
        if (!TextUtils.equals("1", Constant.CVID)) {
            return
        }

        var outRecommendPostion = (position + 1).toString()

        if(page?.programs!=null&&position+6<page.programs.size) {
            //自定义code
            if (!TextUtils.isEmpty(page.programs.get(position + 6).cellCode)) {
                outRecommendPostion=page.programs.get(position + 6).cellCode.toString()
            }
        }
        SensorDataSdk.getSensorTarget(context)?.apply {
            putValue("substanceid", match.substanceid ?: "")
            putValue("substancename", match.substancename ?: "")
            putValue("contentType", match.contentType ?: "")
            putValue("firstLevelProgramType", "")
            putValue("secondLevelProgramType", "")
            putValue("original_substanceid", "")
            putValue("original_substancename", "")
            putValue("original_contentType", "")
            putValue("original_firstLevelProgramType", "")
            trackEvent("contentView", JSONObject().apply {
                put("topicID", page?.blockId ?: "")
                put("topicName", page?.blockTitle ?: "")
                put("recommendPosition", outRecommendPostion)
            })
        }
    }

    fun bind(
        match: MatchBean.Match?,
        binder: MatchViewBinder,
        position: Int,
        page: Page?,
        config: PageConfig?,
        delegate: MatchItemHost,
        focusable: Boolean
    ) {
        // Focusability is set before bindItem, so it applies even when match is null.
        focusLayout?.isFocusable = focusable
        bindItem(match, binder, position, page, config, delegate)
    }

    fun getItemView(): View {
        return rootView
    }

    /**
     * Only the click listener is removed; the focus listener stays until the next bind replaces
     * it.
     */
    fun clearClickListener() {
        focusLayout?.setOnClickListener(null)
    }
}
