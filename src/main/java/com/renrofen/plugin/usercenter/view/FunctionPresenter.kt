/*
 * Shows Program items as poster cards in a Leanback row and reports clicks and focus exposures to
 * the sensor analytics SDK. onCreateViewHolder inflates each card into a MemberViewHolder, and
 * onBindViewHolder hands each Program to bindData, which stores it and fills the poster. Page and
 * position are presenter-wide state set through updatePage and updatePosition, and every holder
 * reads them when it builds tracking data. A click sends tracking first and then jumps, while
 * gaining focus reports an exposure and notifies FocusManager.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.plugin.details.util.SensorPageClick
import com.renrofen.tvlog.Log
import com.renrofen.util.FocusManager
import org.json.JSONObject
import tv.newtv.cboxtv.binding.bindPosterData
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

class FunctionPresenter : androidx.leanback.widget.Presenter() {
    companion object {
        private const val TAG = "FunctionPresenter"
    }

    var page: Page? = null

    /**
     * Kept zero-based, and a null value counts as 0; reports add one, so index 2 is sent as 3.
     */
    var position: Int? = 0

    fun updatePosition(index: Int) {
        position = index
    }

    fun updatePage(page: Page?) {
        this.page = page
    }

    inner class MemberViewHolder(private val itemView: View) : ViewHolder(itemView),
        View.OnFocusChangeListener {

        private var program: Program? = null

        private var posterView: StandardPosterView? =
            itemView.findViewById(R.id.poster_view)

        init {
            // Listeners are set once per holder. The click lambda reads program when the click
            // happens, so it follows the latest bindData.
            posterView?.setMenuStyle(PageConfig(0, "0"))
            posterView?.setBlockOnFocusListener(this)
            posterView?.setBlockOnCLickListener {
                Log.d(TAG, "bindData: index = $position")
                // Tracking runs before the jump, so the event is sent while this page is still
                // current.
                track(itemView.context, program)
                ActivityJumper.jump(program)
            }
        }

        /**
         * Builds the info JSON passed to onCornerAction and fills fields on the click tracker.
         * Nothing is sent when context is null, and any exception here is logged and swallowed so
         * the jump still happens.
         */
        private fun track(context: Context?, program: Program?) {
            val info = JSONObject()
            val baseUrl = BootGuide.getBaseUrl("PAGE_SECOND_MY")
            info.put("original_substanceid", baseUrl)
            info.put("rePageName", "用户中心")
            info.put("pageType", "用户中心")
            info.put("topicID", page?.blockId)
            info.put("topicName", page?.blockTitle)
            info.put("topicPosition", "1")
            // A null layoutCode is sent as an empty string.
            info.put("masterplateid", page?.layoutCode ?: "")
            info.put("recommendPosition", (position ?: 0) + 1)
            if (context != null) {
                try {
                    // Click event for the sensor SDK, created by reflection
                    val target: SensorPageClick = HistoryClickTracker::class.java.newInstance()
                    val click: SensorPageClick = target as HistoryClickTracker
                    click.substanceId = program?.substanceid ?: ""
                    click.substanceName = program?.substancename ?: ""
                    click.contentType = program?.contentType ?: ""
                    click.originalSubstanceId = baseUrl
                    click.actionType = program?.l_actionType ?: ""
                    // Uses title when recommendTitle is null.
                    click.recommendTitle = program?.recommendTitle ?: program?.title
                    click.recommendPosition = ((position ?: 0) + 1).toString()
                    click.currentPageType = "我的页"
                    click.originalSubstanceName = "我的页"
                    Log.d(HistoryClickTracker::class.java.simpleName, "track: $target")
                    target.onCornerAction(context, info)
                } catch (e: Exception) {
                    Log.e("TClass.java", "track: ", e)
                }
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                reportExposure()
                FocusManager.getInstance().focusIn(v)
            } else {
                FocusManager.getInstance().focusOut(v)
            }
        }

        private fun reportExposure() {
            // Exposure is reported only when Constant.CVID equals "1".
            if (!TextUtils.equals("1", Constant.CVID)) {
                return
            }
            // Exposure is skipped when no program is bound to this holder; it reports the bound
            // program.
            val program = this.program ?: return
            val sensorTarget = SensorDataSdk.getSensorTarget(itemView.context)
            sensorTarget?.putValue("substanceid", program.contentId)
            sensorTarget?.putValue("substancename", program.title)
            sensorTarget?.putValue("contentType", program.contentType)
            sensorTarget?.putValue("firstLevelProgramType", program.videoType)
            sensorTarget?.putValue("secondLevelProgramType", program.videoClass)
            sensorTarget?.putValue("recommendPosition",
                if (TextUtils.equals(page?.blockType, "1") || TextUtils.isEmpty(program.cellCode)) {
                    "${(position ?: 0) + 1}"
                } else {
                    program.cellCode
                })
            sensorTarget?.putValue("topicID", page?.blockId ?: "")
            sensorTarget?.putValue("topicName", page?.blockTitle ?: "")
            // Keeps any topicPosition already held by the target and falls back to "1". The
            // argument is evaluated only after the safe call finds sensorTarget non-null.
            sensorTarget?.putValue("topicPosition", sensorTarget.getValue("topicPosition", "1") as String)
            sensorTarget?.putValue("currentPageType", "我的页")
            sensorTarget?.putValue("original_firstLevelProgramType", "")
            sensorTarget?.trackEvent("contentView")
        }

        fun bindData(item: Program) {
            program = item
            posterView?.tag = item
            posterView?.setPage(page, null)
            posterView?.let {
                bindPosterData(it, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val root = LayoutInflater.from(parent?.context).inflate(
            R.layout.item_member_function,
            parent, false
        )
        return MemberViewHolder(root)
    }

    /**
     * Nothing is cleared on unbind, so program keeps its last item until the next bindData.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    /**
     * A holder that is not a MemberViewHolder, or an item that is not a Program, is ignored and
     * the view keeps its previous content.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        if (viewHolder is MemberViewHolder) {
            if (item is Program) {
                viewHolder.bindData(item)
            }
        }
    }
}
