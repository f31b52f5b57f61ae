/*
 * Sends analytics events for item shows and clicks, player clicks, short videos and a retention
 * page through SensorDataSdk. The public @JvmStatic entry points turn null strings into "" and map
 * whatever bean they receive into an IntelligentItem with toIntelligentItem. Each then calls a
 * private sender that writes a fixed set of keys and calls trackEvent. Some senders set keys on
 * the target from getSensorTarget with putValue and pass only a small JSON object. Others build
 * the whole payload as a JSONObject, adding flags such as isItemFlow, isItemTheme and theme data
 * read back from the target with getValue or findValue.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.plugin.special.SpecialActivity
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

object SensorIntelligentItemLog {
    const val TAG = "SensorIntelligentItemLog"

    /**
     * 播放器区域 点击 统计
     */
    @JvmStatic
    fun trackPlayerClick(
        context: Context?,
        data: Any?,
        substanceName:String?,
        clickType: String) {
        // The first matching branch wins. MaiduiduiContent, TencentContent, Content, RaceContent
        // and the "直播" string all send the same payload: the caller's substanceName with empty
        // substanceid, actiontype and contentType. Any other data, including null, sends nothing,
        // and so does a null target.
        if (data is MaiduiduiContent) {
            SensorDataSdk.getSensorTarget(context)
                ?.apply {
                    putValue("ClickType", clickType)
                    putValue("actiontype", "")
                    putValue("substanceid", "")
                    putValue("substancename", substanceName)
                    putValue("contentType", "")
                }?.trackEvent("playerClick")
        } else if (data is TencentContent) {
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue("ClickType", clickType)
                putValue("actiontype", "")
                putValue("substanceid", "")
                putValue("substancename", substanceName)
                putValue("contentType", "")
            }?.trackEvent("playerClick")
        } else if (data is Content) {
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue("ClickType", clickType)
                putValue("actiontype", "")
                putValue("substanceid", "")
                putValue("substancename", substanceName)
                putValue("contentType", "")
            }?.trackEvent("playerClick")
        } else if (data is RaceContent) {
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue("ClickType", clickType)
                putValue("actiontype", "")
                putValue("substanceid", "")
                putValue("substancename", substanceName)
                putValue("contentType", "")
            }?.trackEvent("playerClick")
        } else if (data is TencentSubContent) {
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue("ClickType", clickType)
                putValue("actiontype", "")
                putValue("substanceid", data.programId)
                putValue("substancename", data.title)
                putValue("contentType", data.contentType)
            }?.trackEvent("playerClick")
        } else if (data is MaiduiduiSubContent) {
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue("ClickType", clickType)
                putValue("actiontype", "")
                putValue("substanceid", data.programId)
                putValue("substancename", data.title)
                putValue("contentType", data.contentType)
            }?.trackEvent("playerClick")
        } else if (data == "直播") {
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue("ClickType", clickType)
                putValue("actiontype", "")
                putValue("substanceid", "")
                putValue("substancename", substanceName)
                putValue("contentType", "")
            }?.trackEvent("playerClick")
        }
    }

    /**
     * 详情页面 item 点击 展示
     */
    @JvmStatic
    fun logDetailItemClick(
        context: Context,
        data: Any?,
        section_id: String?,
        scene_id: String?,
        module_sort: String?
    ) {
        // Detail events use the item's contentId and title, not its substanceid and substancename,
        // so every type handled by toIntelligentItem yields a non-empty id when its bean has one.
        sendDetailItemEvent(
            context, section_id ?: "", scene_id ?: "",
            module_sort ?: "", toIntelligentItem(data), "itemClick"
        )
    }

    /**
     * 详情页面 item 点击 展示
     */
    @JvmStatic
    fun logDetailItemShow(
        context: Context,
        data: Any?,
        section_id: String?,
        scene_id: String?,
        module_sort: String?
    ) {
        sendDetailItemEvent(
            context, section_id ?: "", scene_id ?: "",
            module_sort ?: "", toIntelligentItem(data), "itemShow"
        )
    }

    /**
     * item 展示 埋点，仅在 IVID 为 "1" 时上报
     */
    @JvmStatic
    fun logPanelItemShow(
        context: Context,
        data: Any?,
        currentPageType: String?,
        section_id: String?,
        scene_id: String?,
        module_sort: String?
    ) {
        // TextUtils.equals is null-safe, so a null Constant.IVID also fails the check and the show
        // is silently dropped.
        if ( !TextUtils.equals("1", Constant.IVID)) {
            return
        }
        sendPanelItem(context, data, currentPageType, section_id, scene_id, module_sort, "itemShow")
    }

    /** A panel item event: the topic keys and both panel levels always go as empty strings. */
    private fun sendPanelItem(
        context: Context, data: Any?, currentPageType: String?, section_id: String?,
        scene_id: String?, module_sort: String?, event: String
    ) {
        // The topic object starts with topicID, topicName and topicPosition as "" and becomes the
        // extra JSON passed to trackEvent. sendPanelItemEvent later adds log_id and the two flags
        // to it.
        val topicObject = buildTopicObject("", "", "")
        topicObject.put("firstLevelPanelID","")
        topicObject.put("firstLevelPanelName","")
        topicObject.put("secondLevelPanelID","")
        topicObject.put("secondLevelPanelName","")
        // Panel events read substanceid and substancename, which toIntelligentItem fills only for
        // Program and TencentSubContent. A Row item therefore goes out with substanceid "" even
        // when its contentId is set.
        sendPanelItemEvent(
            context, currentPageType ?: "", section_id ?: "", scene_id ?: "",
            module_sort ?: "", toIntelligentItem(data), event, topicObject
        )
    }

    /**
     * item 点击 埋点 in a panel: the panel show event's keys, sent whatever Constant.IVID holds.
     */
    @JvmStatic
    fun logPanelItemClick(
        context: Context,
        data: Any?,
        currentPageType: String?,
        section_id: String?,
        scene_id: String?,
        module_sort: String?
    ) {
        sendPanelItem(context, data, currentPageType, section_id, scene_id, module_sort, "itemClick")
    }

    /**
     * Returns a fresh JSONObject on each call, so callers can add keys without affecting each
     * other. If a put throws JSONException, the trace is printed and the object is returned with
     * only the keys put so far.
     */
    private fun buildTopicObject(
        topicID: String,
        topicName: String,
        topicPosition: String
    ) = JSONObject().apply {
        try {
            put("topicID", topicID)
            put("topicName", topicName)
            put("topicPosition", topicPosition)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Every field defaults to "" (weight to 0), so an item built with no arguments sends empty
     * strings rather than nulls for its string keys.
     */
    @Keep
    data class IntelligentItem(
        val contentId: String? = "",
        val title: String? = "",
        val contentType: String? = "",
        val expId: String? = "",
        val strategyId: String? = "",
        val retrieveId: String? = "",
        val logId: String? = "",
        val weight: Int? = 0,
        val substanceid: String? = "",
        val substancename: String? = "",
        val substancecode: String? = "",
        val firstLevelProgramType: String? = "",
        val secondLevelProgramType: String? = ""
    )

    /**
     * Maps the beans of the supported types onto one shape, replacing null fields with "" and
     * weights with 0. Unknown types, null, and any exception thrown while mapping (for example by
     * a weight's toInt()) all produce the all-default IntelligentItem.
     */
    private fun toIntelligentItem(data: Any?): IntelligentItem {
        return try {
            // Branches are tried in order, so an object matching more than one type takes the
            // earliest branch's fields. For TencentSubContent, a non-empty tcCode switches the
            // source fields. With tcCode "X1", tcContentId "c9" and tcName "N", you get contentId
            // "c9", contentType "TC", substanceid "c9", substancename "N", substancecode "X1" and
            // empty program types. With tcCode null or "", it uses programId, title, tpCode,
            // typeName and subType. contentId tries tcContentId before programId either way.
            when (data) {
                is SubContent -> IntelligentItem(
                    contentId = data.contentID ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.exp_id ?: "",
                    strategyId = data.strategy_id ?: "",
                    retrieveId = data.retrieve_id ?: "",
                    logId = data.log_id ?: "",
                    weight = data.weight?.toInt() ?: 0
                )
                is Program -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.exp_id ?: "",
                    strategyId = data.strategy_id ?: "",
                    retrieveId = data.retrieve_id ?: "",
                    logId = data.log_id ?: "",
                    weight = data.weight?.toInt() ?: 0,
                    substanceid = data.substanceid ?: "",
                    firstLevelProgramType = data.firstLevelProgramType ?: "",
                    secondLevelProgramType = data.secondLevelProgramType ?: ""
                )
                is SensorAutoData.DataBean -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.exp_id ?: "",
                    strategyId = data.strategy_id ?: "",
                    retrieveId = data.retrieve_id ?: "",
                    logId = data.log_id ?: "",
                    weight = data.weight
                )
                is UserCenterPageBean.Bean -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data._title_name ?: "",
                    contentType = data._contenttype ?: "",
                    expId = data.exp_id ?: "",
                    strategyId = data.strategy_id ?: "",
                    retrieveId = data.retrieve_id ?: "",
                    logId = data.log_id ?: "",
                    weight = data.weight?.toInt() ?: 0
                )
                is TencentSubContent -> IntelligentItem(
                    contentId = data.tcContentId ?: data.programId ?: "",
                    title = data.title ?: "",
                    contentType = if (!data.tcCode.isNullOrEmpty()) "TC" else data.contentType
                        ?: "",
                    expId = data.exp_id ?: "",
                    strategyId = data.strategy_id ?: "",
                    retrieveId = data.retrieve_id ?: "",
                    logId = data.log_id ?: "",
                    weight = data.weight?.toInt() ?: 0,
                    substanceid = if (!data.tcCode.isNullOrEmpty()) data.tcContentId
                        ?: "" else data.programId ?: "",
                    substancename = if (!data.tcCode.isNullOrEmpty()) data.tcName ?: "" else
                        data.title ?: "",
                    substancecode = if (!data.tcCode.isNullOrEmpty()) data.tcCode
                        ?: "" else data.tpCode ?: "",
                    firstLevelProgramType = if (!data.tcCode.isNullOrEmpty()) "" else data.typeName
                        ?: "",
                    secondLevelProgramType = if (!data.tcCode.isNullOrEmpty()) "" else data.subType
                        ?: ""
                )
                is AutoThemeSuggest.DataBean -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.expId ?: "",
                    strategyId = data.strategyId ?: "",
                    retrieveId = data.retrieve_id,
                    logId = data.logId ?: ""
                )
                is AutoSuggest.DataBean -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.expId ?: "",
                    strategyId = data.strategyId ?: "",
                    logId = data.logId ?: "",
                )
                is Row -> IntelligentItem(
                    contentId = data.contentId ?: "",
                    title = data.title ?: "",
                    contentType = data.contentType ?: "",
                    expId = data.expId ?: "",
                    strategyId = data.strategyId ?: "",
                    retrieveId = data.retrieveId ?: "",
                    logId = data.logId ?: ""
                )
                else -> IntelligentItem()
            }
        } catch (e: Exception) {
            // Swallowing the failure here means a bad bean still produces an event with empty
            // fields instead of crashing the caller.
            IntelligentItem()
        }
    }

    private fun sendDetailItemEvent(
        context: Context?,
        section_id: String,
        scene_id: String,
        module_sort: String,
        item: IntelligentItem?,
        action: String
    ) {
        // Nothing is sent when getSensorTarget returns null. currentPageType is fixed to "详情页" and
        // both program-type keys are always "", whatever the item carries. Only log_id travels in
        // the JSON passed to trackEvent.
        SensorDataSdk.getSensorTarget(context)?.apply {
            putValue("substanceid", item?.contentId)
            putValue("substancename", item?.title)
            putValue("contentType", item?.contentType)
            putValue("firstLevelProgramType", "")
            putValue("secondLevelProgramType", "")
            putValue("currentPageType", "详情页")
            putValue("section_id", section_id)
            putValue("scene_id", scene_id)
            putValue("exp_id", item?.expId)
            putValue("strategy_id", item?.strategyId)
            putValue("retrieve_id", item?.retrieveId)
            putValue("module_sort", module_sort)
            // Int?.toString() yields "0" for a default item, but the text "null" if the item was
            // built with a null weight, which only the SensorAutoData.DataBean branch can pass
            // through.
            putValue("weight", item?.weight.toString())
        }?.trackEvent(action, JSONObject().apply {
            put("log_id", item?.logId)
        })
    }

    /**
     * Sets the item keys on the target, then in run reads isItemFlow and isItemTheme back from
     * that same target (default false). It adds them and log_id to the caller's JSON before
     * tracking. A null jsonObject skips those puts and passes null to trackEvent.
     */
    private fun sendPanelItemEvent(
        context: Context?,
        currentPageType: String,
        section_id: String,
        scene_id: String,
        module_sort: String,
        item: IntelligentItem?,
        action: String,
        jsonObject: JSONObject?
    ) {
        SensorDataSdk.getSensorTarget(context)?.apply {
            // substancecode falls back to "" for a null item. The other item keys get null in that
            // case.
            putValue("substanceid", item?.substanceid)
            putValue("substancename", item?.substancename)
            putValue("contentType", item?.contentType)
            putValue("firstLevelProgramType", item?.firstLevelProgramType)
            putValue("secondLevelProgramType", item?.secondLevelProgramType)
            putValue("currentPageType", currentPageType)
            putValue("section_id", section_id)
            putValue("scene_id", scene_id)
            putValue("exp_id", item?.expId)
            putValue("strategy_id", item?.strategyId)
            putValue("retrieve_id", item?.retrieveId)
            putValue("module_sort", module_sort)
            putValue("weight", item?.weight.toString())
            putValue("substancecode", item?.substancecode ?: "")
        }?.run {
            val isItemFlow = getValue("isItemFlow", false)
            val isItemTheme = getValue("isItemTheme", false)
            jsonObject?.put("log_id", item?.logId)
            jsonObject?.put("isItemFlow", isItemFlow)
            jsonObject?.put("isItemTheme", isItemTheme)
            trackEvent(action, jsonObject)
        }
    }

    /**
     * item 点击 埋点
     */
    @JvmStatic
    fun logItemClick(
        context: Context,
        data: Any?,
        currentPageType: String?,
        section_id: String?,
        scene_id: String?,
        module_sort: String?
    ) {
        sendItemEvent(
            context, currentPageType ?: "", section_id ?: "", scene_id ?: "",
            module_sort ?: "", toIntelligentItem(data), "itemClick"
        )
    }

    /**
     * item 展示 埋点，仅在 IVID 为 "1" 时上报
     */
    @JvmStatic
    fun logItemShow(
        context: Context,
        data: Any?,
        currentPageType: String?,
        section_id: String?,
        scene_id: String?,
        module_sort: String?
    ) {
        if ( !TextUtils.equals("1", Constant.IVID)) {
            return
        }
        sendItemEvent(
            context, currentPageType ?: "", section_id ?: "", scene_id ?: "",
            module_sort ?: "", toIntelligentItem(data), "itemShow"
        )
    }

    /**
     * Unlike logItemShow, this page variant has no Constant.IVID check, and it takes the page
     * whose isAI value decides the theme keys.
     */
    @JvmStatic
    fun logPageItemShow(
        context: Context,
        data: Any?,
        currentPageType: String?,
        section_id: String?,
        scene_id: String?,
        module_sort: String?,
        page: Page?
    ) {
        sendPageItemEvent(
            context, currentPageType ?: "", section_id ?: "", scene_id ?: "",
            module_sort ?: "", toIntelligentItem(data), "itemShow",page
        )
    }

    private fun sendPageItemEvent(
        context: Context?,
        currentPageType: String,
        section_id: String,
        scene_id: String,
        module_sort: String,
        item: IntelligentItem?,
        action: String,
        page: Page?
    ) {
        // Builds the whole payload as JSON and sets nothing on the target with putValue. The
        // target is used only for getValue reads and trackEvent.
        SensorDataSdk.getSensorTarget(context)?.run {
            val itemObject = JSONObject()
            // toIntelligentItem never returns null contentId or title, since every branch and the
            // defaults use "". So these keys take contentId and title, even when empty, and the
            // substanceid and substancename fallbacks apply only to a null item.
            itemObject.put("substanceid", item?.contentId ?: item?.substanceid)
            itemObject.put("substancename", item?.title ?: item?.substancename)
            itemObject.put("contentType", item?.contentType)
            itemObject.put("firstLevelProgramType", item?.firstLevelProgramType)
            itemObject.put("secondLevelProgramType", item?.secondLevelProgramType)
            itemObject.put("currentPageType", currentPageType)
            itemObject.put("section_id", section_id)
            itemObject.put("scene_id", scene_id)
            itemObject.put("exp_id", item?.expId)
            itemObject.put("strategy_id", item?.strategyId)
            itemObject.put("retrieve_id", item?.retrieveId)
            itemObject.put("module_sort", module_sort)
            itemObject.put("weight", item?.weight.toString())
            itemObject.put("substancecode", item?.substancecode ?: "")
            // Theme keys are copied from the target only when page?.isAI is exactly "7". A null
            // page or any other value sends "" for all three and false for isItemTheme.
            itemObject.put("themeId", if (TextUtils.equals(page?.isAI,"7")) getValue("themeId","") else "")
            itemObject.put("themeName", if (TextUtils.equals(page?.isAI,"7")) getValue("themeName","") else "")
            itemObject.put("thBlockCode", if (TextUtils.equals(page?.isAI,"7")) getValue("thBlockCode","") else "")
            itemObject.put("isItemFlow", getValue("isItemFlow", false))
            // Here isItemTheme comes from the page, while sendItemEvent reads the isItemTheme flag
            // stored on the target.
            itemObject.put("isItemTheme", TextUtils.equals(page?.isAI, "7"))
            itemObject.put("log_id", item?.logId)
            itemObject.put("exp_id", item?.expId)
            itemObject.put("strategy_id", item?.strategyId)
            // Only clicks call setNextSensorData, with a fresh object holding just this item's
            // log_id. The call happens before the click itself is tracked. Shows leave it
            // untouched.
            if (TextUtils.equals(action, "itemClick")) {
                val nextJson = JSONObject()
                nextJson.put("log_id", item?.logId)
                SensorDataSdk.setNextSensorData(nextJson)
            }
            trackEvent(action, itemObject)
        }
    }

    private fun sendItemEvent(
        context: Context?,
        currentPageType: String,
        section_id: String,
        scene_id: String,
        module_sort: String,
        item: IntelligentItem?,
        action: String
    ) {
        // Same payload as sendPageItemEvent plus buttonName, except that the theme keys and
        // isItemTheme depend on the target's isItemTheme value rather than on a page.
        SensorDataSdk.getSensorTarget(context)?.run {
            val itemObject = JSONObject()
            itemObject.put("substanceid", item?.contentId ?: item?.substanceid)
            itemObject.put("substancename", item?.title ?: item?.substancename)
            // 仅 "更多" / "换一批" 按钮上报 buttonName
            itemObject.put(
                "buttonName",
                if (TextUtils.equals(item?.title, "更多") || TextUtils.equals(item?.title, "换一批")) item?.title else ""
            )
            itemObject.put("contentType", item?.contentType)
            itemObject.put("firstLevelProgramType", item?.firstLevelProgramType)
            itemObject.put("secondLevelProgramType", item?.secondLevelProgramType)
            itemObject.put("currentPageType", currentPageType)
            itemObject.put("section_id", section_id)
            itemObject.put("scene_id", scene_id)
            itemObject.put("exp_id", item?.expId)
            itemObject.put("strategy_id", item?.strategyId)
            itemObject.put("retrieve_id", item?.retrieveId)
            itemObject.put("module_sort", module_sort)
            itemObject.put("weight", item?.weight.toString())
            itemObject.put("substancecode", item?.substancecode ?: "")
            // With isItemTheme false (the default when unset), themeId, themeName and thBlockCode
            // are all sent as "".
            itemObject.put("themeId", if (getValue("isItemTheme", false)) getValue("themeId","") else "")
            itemObject.put("themeName", if (getValue("isItemTheme", false)) getValue("themeName","") else "")
            itemObject.put("thBlockCode", if (getValue("isItemTheme", false)) getValue("thBlockCode","") else "")
            val isItemFlow = getValue("isItemFlow", false)
            val isItemTheme = getValue("isItemTheme", false)
            itemObject.put("isItemFlow", isItemFlow)
            itemObject.put("isItemTheme", isItemTheme)
            itemObject.put("log_id", item?.logId)
            itemObject.put("exp_id", item?.expId)
            itemObject.put("strategy_id", item?.strategyId)
            // As in the page variant, only itemClick sets the next sensor data, and it does so
            // before trackEvent.
            if (TextUtils.equals(action, "itemClick")) {
                val nextJson = JSONObject()
                nextJson.put("log_id", item?.logId)
                SensorDataSdk.setNextSensorData(nextJson)
            }
            trackEvent(action, itemObject)
        }
    }

    /**
     * 短视频 item 点击 埋点
     */
    @JvmStatic
    fun trackShortVideoClick(context: Context, data: Any?, module_sort: String?, page: Page?) {
        when (data) {
            is Program -> {

            }
            is ShortData -> {
                // Only ShortData produces an event here. Other types, including null, send
                // nothing.
                sendShortVideoEvent(context, data, "itemClickshortVideo", module_sort,page)
            }
        }
    }


    /**
     * 短视频 item 展示 埋点
     */
    @JvmStatic
    fun trackShortVideoShow(context: Context, data: Any?, module_sort: String?, page: Page?) {
        when (data) {
            is Program -> {

            }
            is ShortData -> {
                // Same path as the click above, differing only in the event name passed to
                // sendShortVideoEvent.
                sendShortVideoEvent(context, data, "itemShowshortVideo", module_sort,page)
            }
        }
    }

    private fun trackProgramPlayerInfo(
        context: Context?,
        program: Program,
        buttonName: String
    ) {
        SensorDataSdk.getSensorTarget(context)?.apply {
            putValue("systemSource", program.focusContentMamId)
            putValue("substanceid", program.l_focusId)
            putValue("substancename", program.focusTitle)
            putValue("contentType", program.maSubCPType)
            putValue("medianumID", program.l_id)
            putValue("medianumNM", program.title)
            this.getPlayerObj()?.save(
                arrayOf(
                    "topicID",
                    "topicName",
                    "topicPosition",
                    "recommendPosition"
                )
            )
            if (context is SpecialActivity) {
                this.getPlayerObj()?.putValue(
                    "original_substanceid",
                    findValue("specialSubjectID", "")
                )
                this.getPlayerObj()?.putValue(
                    "original_substancename",
                    findValue("specialSubjectName", "")
                )
                this.getPlayerObj()?.putValue("currentPageType", "专题页")
                this.getPlayerObj()?.putValue("section_id", "special_")
            } else {
                val firstLevelPanelID = findValue("firstLevelPanelID", "")
                val secondLevelPanelID = findValue("secondLevelPanelID", "")
                this.getPlayerObj()?.putValue(
                    "original_substanceid",
                    "$firstLevelPanelID,$secondLevelPanelID"
                )
                val firstLevelPanelName = findValue("firstLevelPanelName", "")
                val secondLevelPanelName = findValue("secondLevelPanelName", "")
                this.getPlayerObj()?.putValue(
                    "original_substancename",
                    "$firstLevelPanelName,$secondLevelPanelName"
                )
                this.getPlayerObj()?.putValue("currentPageType", "推荐位")
                this.getPlayerObj()?.putValue("section_id", "content_")
            }
            this.getPlayerObj()?.putValue("original_contentType", "")
            this.getPlayerObj()?.putValue("original_firstLevelProgramType", "")
            this.getPlayerObj()?.putValue("scene_id", "")
            this.getPlayerObj()?.putValue("exp_id", "")
            this.getPlayerObj()?.putValue("strategy_id", "")
            this.getPlayerObj()?.putValue("retrieve_id", "")
            this.getPlayerObj()?.putValue("log_id", "")
            this.getPlayerObj()?.putValue("module_sort", "")
            this.getPlayerObj()?.putValue("weight","")
        }?.trackEvent(buttonName)
    }

    private fun sendShortVideoEvent(
        context: Context?, data: ShortData,
        action: String, module_sort: String?, page: Page?
    ) {
        // All keys go into one JSON object, and nothing is set with putValue. scene_id is always
        // "personal_recommend", recommendPosition repeats module_sort, and a null module_sort
        // becomes "" in both places.
        SensorDataSdk.getSensorTarget(context)?.apply {
            val shortVideoObject = JSONObject()
            shortVideoObject.put("systemSource", data.systemSource)
            shortVideoObject.put("substanceid", data.contentId)
            shortVideoObject.put("substancename", data.title)
            shortVideoObject.put("contentType", data.contentType)
            shortVideoObject.put("medianumID", data.mediaId)
            shortVideoObject.put("medianumNM", data.mediaCode)
            shortVideoObject.put("scene_id", "personal_recommend")
            shortVideoObject.put("original_contentType", "")
            shortVideoObject.put("original_firstLevelProgramType", "")
            shortVideoObject.put("exp_id", data.expId)
            shortVideoObject.put("strategy_id", data.strategyId)
            shortVideoObject.put("retrieve_id", data.retrieveId)
            shortVideoObject.put("module_sort", module_sort ?: "")
            shortVideoObject.put("weight", data.weight)
            shortVideoObject.put("log_id", data.logId)
            shortVideoObject.put("recommendPosition", module_sort ?: "")
            // A SpecialActivity context gets the special-subject keys from findValue plus topic
            // keys from the page. A null page sends null topicID and topicName, and topicPosition
            // defaults to "0".
            if (context is SpecialActivity) {
                shortVideoObject.put("original_substanceid", findValue("specialSubjectID", ""))
                shortVideoObject.put("original_substancename", findValue("specialSubjectName", ""))
                shortVideoObject.put("currentPageType", "专题页")
                shortVideoObject.put("section_id", "special_personal_recommend")
                shortVideoObject.put("topicID", page?.blockId)
                shortVideoObject.put("topicName", page?.blockTitle)
                shortVideoObject.put("topicPosition", findValue("topicPosition", "0"))
                trackEvent(action, shortVideoObject)
            } else {
                // Other screens join the two panel IDs and the two names with a comma, so IDs "p1"
                // and "" give "p1,". The topic keys are not sent on this path.
                val firstLevelPanelID = findValue("firstLevelPanelID", "")
                val secondLevelPanelID = findValue("secondLevelPanelID", "")
                shortVideoObject.put("original_substanceid", "$firstLevelPanelID,$secondLevelPanelID")
                val firstLevelPanelName = findValue("firstLevelPanelName", "")
                val secondLevelPanelName = findValue("secondLevelPanelName", "")
                shortVideoObject.put(
                    "original_substancename",
                    "$firstLevelPanelName,$secondLevelPanelName"
                )
                shortVideoObject.put("currentPageType", "推荐位")
                shortVideoObject.put("section_id", "content_personal_recommend")
                trackEvent(action, shortVideoObject)
            }
        }
    }

    /**
     * Entry point for the item clicks on this channel page. It takes the TencentSubContent
     * directly, without toIntelligentItem.
     */
    @JvmStatic
    fun trackTencentItemClick(context: Context, data: TencentSubContent, buttonName: String) {
        reportTencentItemClick(context, data, buttonName)
    }

    private fun reportTencentItemClick(context: Context, content: TencentSubContent, buttonName: String) {
        // The try covers both the JSON puts and every SDK call, so any exception is printed and no
        // event goes out if it happens before trackEvent.
        try {
            val topicObject = buildTopicObject("", "", "").apply {
                put("firstLevelPanelID","")
                put("firstLevelPanelName","")
                put("secondLevelPanelID","")
                put("secondLevelPanelName","")
            }
            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue("openId","")
                // Mirrors the TencentSubContent branch of toIntelligentItem: a non-empty tcCode
                // selects tcContentId, "TC", tcName and tcCode and blanks the program types.
                // Otherwise programId, contentType, title, typeName, subType and tpCode are used,
                // each null becoming "".
                putValue("substanceid", if (!content.tcCode.isNullOrEmpty()) content.tcContentId
                        ?: "" else content.programId ?: "")
                putValue("contentType", if (!content.tcCode.isNullOrEmpty()) "TC" else content.contentType ?: "")
                putValue("substancename", if (!content.tcCode.isNullOrEmpty()) content.tcName ?: "" else content.title ?: "")
                putValue("firstLevelProgramType", if (!content.tcCode.isNullOrEmpty()) "" else content.typeName ?: "")
                putValue("secondLevelProgramType", if (!content.tcCode.isNullOrEmpty()) "" else content.subType ?: "")
                putValue("substancecode", if (!content.tcCode.isNullOrEmpty()) content.tcCode ?: "" else content.tpCode ?: "")
                putValue("original_substanceid", "")
                putValue("original_contentType", "")
                putValue("original_substancename", "")
                putValue("original_firstLevelProgramType",  "")
                putValue("currentPageType", "我的央视频道")
                putValue("section_id", "mycctv_personal_recommend")
                putValue("scene_id", "personal_recommend")
                putValue("exp_id", content.exp_id)
                putValue("strategy_id", content.strategy_id)
                putValue("retrieve_id", content.retrieve_id)
                // module_sort is the item's index plus one, so the first item (index 0) is sent as
                // 1.
                putValue("module_sort", content.index + 1)
                putValue("weight", content.weight)
                putValue("buttonName", buttonName)
                // The flags are read from the target after the putValue calls above and go into
                // the JSON object with log_id, not through putValue.
                val isItemFlow = getValue("isItemFlow",false)
                val isItemTheme = getValue("isItemTheme",false)
                topicObject.put("isItemFlow", isItemFlow)
                topicObject.put("isItemTheme", isItemTheme)
                topicObject.put("log_id",content.log_id)
                trackEvent("itemClick", topicObject)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a fixed-shape event under the caller's event name for the retention page, independent
     * of any item bean.
     */
    @JvmStatic
    fun trackRetainClick(context: Context, buttonName: String, eventName: String) {
        // Without a target the method returns before building any JSON.
        val sensorTarget = SensorDataSdk.getSensorTarget(context) ?: return
        val topicObject = JSONObject()
        // The button name is sent as both substancename and buttonName, and the content and
        // program-type keys are always "".
        topicObject.put("substancename",buttonName)
        topicObject.put("currentPageType", "收银台挽留页")
        topicObject.put("buttonName",buttonName)
        topicObject.put("contentType","")
        topicObject.put("firstLevelProgramType","")
        topicObject.put("secondLevelProgramType","")
        topicObject.put("isItemTheme",false)
        topicObject.put("original_substanceid","")
        topicObject.put("original_substancename","")
        sensorTarget.trackEvent(eventName,topicObject)
    }
}
