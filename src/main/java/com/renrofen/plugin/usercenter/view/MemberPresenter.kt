/*
 * Binds Program items to poster cards in a leanback row of member-only content and reports what
 * the user sees and clicks. The presenter keeps one position and one Page that every view holder
 * it creates reads when an event happens, so callers set them on the presenter, not per item. Each
 * holder remembers its bound Program; gaining focus sends a contentView event, and a click records
 * a history-click event through HistoryClickTracker, sets public sensor fields, then jumps to the
 * program.
 */
package com.renrofen.plugin.usercenter.view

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
import com.renrofen.plugin.details.util.CornerActionListener
import com.renrofen.plugin.details.util.HistoryClickTracker
import com.renrofen.provider.impl.UserProvider
import com.renrofen.util.FocusManager

import org.json.JSONObject

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.jump.ActivityJumper
import tv.newtv.cboxtv.v2.widget.block.StandardPosterView
import tv.newtv.plugin.mainpage.R

/**
 * 用户中心-会员专享Presenter
 *
 */
class MemberPresenter: Presenter() {


    private var userProvider: UserProvider.UserState?=null
    /**
     * Shared by all holders of this presenter; null is treated as 0 and reported one-based, so 0
     * becomes "1".
     */
    private var position: Int? = 0
    private var page: Page?=null

    fun getPosition(): Int? {
        return position
    }

    fun getPage(): Page? {
        return page
    }
    /**
     * Same effect as setPosition with a non-null value.
     */
    fun setPositionIndex(i: Int) {
        position = i
    }


    fun setPosition(position: Int?) {
        this.position = position
    }

    fun setPage(page: Page?) {
        this.page = page
    }

    /**
     * Same effect as setPage.
     */
    fun setBlockPage(pageBlock: Page?) {
        this.page = pageBlock
    }

    fun setUserProvider(userProvider: UserProvider.UserState?) {
        this.userProvider = userProvider
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Items that are not a Program, or holders of another type, are left unbound.
        if (viewHolder is MemberViewHolder && item is Program) {
            viewHolder.bindItem(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // Inflated with attachToRoot false so the row's container adds the view itself.
        val inflate = LayoutInflater.from(parent?.context).inflate(R.layout.item_member_vip, parent, false)
        return MemberViewHolder(inflate)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {


    }


     inner class MemberViewHolder(private val itemV: View) : ViewHolder(itemV), View.OnFocusChangeListener {
        private var posterView: StandardPosterView? = itemV.findViewById(R.id.poster_view)
        /**
         * Set by bindItem and read by focus tracking; while it is null, gaining focus sends no
         * event.
         */
        private var boundItem: Program? = null

        init {


            posterView?.setMenuStyle(PageConfig(0,"0"))
            // Focus changes on the poster are routed to this holder's onFocusChange.
            posterView?.setBlockOnFocusListener(this)
        }

        private fun trackContentView() {
            // Content-view tracking runs only when Constant.CVID is "1"; any other value returns
            // at once.
            if (!TextUtils.equals("1", Constant.CVID)) {
                return
            }
            // Reports the program bound to this holder.
            val item = boundItem
            if (item != null) {
                val sensorTarget = SensorDataSdk.getSensorTarget(itemV.context)
                sensorTarget?.putValue("substanceid", item.contentId)
                sensorTarget?.putValue("substancename", item.title)
                sensorTarget?.putValue("contentType", item.contentType)
                sensorTarget?.putValue("firstLevelProgramType", item.videoType)
                sensorTarget?.putValue("secondLevelProgramType", item.videoClass)
                // When the block type is "1" or the item has no cellCode, the one-based presenter
                // position is sent (position 2 gives "3"); otherwise the item's cellCode is sent.
                sensorTarget?.putValue("recommendPosition", if (TextUtils.equals("1", page?.blockType) || item.cellCode.isNullOrEmpty()) {
                    ((position ?: 0) + 1).toString()
                } else {
                    item.cellCode
                })
                sensorTarget?.putValue("topicID", page?.blockId?:"")
                sensorTarget?.putValue("topicName", page?.blockTitle?:"")
                // Writes back the value already stored under topicPosition, or "0" if there is
                // none, so an earlier value is kept.
                sensorTarget?.putValue("topicPosition", sensorTarget.getValue("topicPosition", "0"))
                sensorTarget?.putValue("currentPageType", "我的页")
                sensorTarget?.putValue("original_firstLevelProgramType", "")
                sensorTarget?.trackEvent("contentView")
            }
        }

        override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Gaining focus reports the item and then tells FocusManager; losing focus only
                // calls focusOut, with no event.
                if (hasFocus) {
                    trackContentView()
                    FocusManager.getInstance().focusIn(v)
                }else{
                    FocusManager.getInstance().focusOut(v)
                }
        }




        /**
         * The click listener is replaced on every bind and captures this item, while page and
         * position are read from the presenter when the click happens.
         */
        fun bindItem(item: Program) {
            boundItem = item

            posterView?.setPage(page, null)
            posterView?.setData(item)
            posterView?.setBlockOnCLickListener {
                val json =JSONObject()
                json.put("original_substanceid", BootGuide.getBaseUrl("PAGE_SECOND_MY"))
                json.put("topicID",  page?.blockId?:"")//专区ID
                json.put("topicName", page?.blockTitle?:"") // 专区名称
                json.put("topicPosition", 0)
                json.put("masterplateid", page?.layoutCode?:"")
                // The JSON carries the position as a number, while the tracker below gets it as a
                // string; both are one-based.
                json.put("recommendPosition", (position ?: 0) + 1)
                val context = itemV.context
                if (context != null) {
                    try {
                        // The tracker is created by reflection and driven through
                        // CornerActionListener; any exception here is swallowed, so the jump below
                        // still runs.
                        val newInstance = HistoryClickTracker::class.java.newInstance() as CornerActionListener
                        val tracker = newInstance as HistoryClickTracker
                        tracker.substanceId = item.substanceid?:""
                        tracker.substanceName = item.substancename?:""
                        tracker.contentType = item.contentType?:""
                        tracker.actionType = item.l_actionType?:""
                        tracker.recommendPosition = ((this@MemberPresenter.position ?: 0) + 1).toString()
                        tracker.recommendTitle = item.recommendTitle?:item.title
                        tracker.currentPageType = "我的页"
                        tracker.originalSubstanceName = "我的页"
                        newInstance.onCornerAction(context, json)
                    } catch (e: Exception) {
                    }
                }
                val st = posterView?.let { SensorDataSdk.getSensorTarget(it.context) }
                // Public fields naming the user-center page are set on each click, after the
                // history event and before navigation.
                st?.setPubValue(
                    SensorDataSdk.PubData("rePageID", ""),
                    SensorDataSdk.PubData("codePageID", ""),
                    SensorDataSdk.PubData("codePageName", "用户中心"),
                    SensorDataSdk.PubData("codePageType", "用户中心"),
                    SensorDataSdk.PubData("rePageID", ""),
                    SensorDataSdk.PubData("rePageName", "用户中心"),
                    SensorDataSdk.PubData("pageType", "用户中心")
                )
                // Navigation comes last, after tracking, even when the tracker threw.
                ActivityJumper.jump(item )
            }

        }





    }

}
