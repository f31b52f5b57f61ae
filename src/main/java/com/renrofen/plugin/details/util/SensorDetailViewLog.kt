/*
 * Sends click and page-view analytics for detail and special-subject pages through the
 * SensorDataSdk target found for a Context. Each upload method writes shared properties onto the
 * target with putValue, and some also call setPubValue. It then builds a JSONObject of per-item
 * fields and fires trackEvent, and several hand that same JSON to a DetailClickTracker or
 * SpecialClickTracker. uploadHeadViewProgramClick, when it gets no Content, reads the original_*
 * values back from the target with findValue, so it relies on what the other methods here have
 * written with putValue. The converters at the end map Tencent, Maidui, Program and SubContent
 * beans onto Content or SubContent, using the same field pairing as the list uploads. Every upload
 * method catches its own exceptions and only logs them.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.LiveUrls
import com.renrofen.cms.bean.MaiduiduiContent
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.host.utils.LiveStarUploadUtils
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.lib.sensor.SensorDataSdk.PubData
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 *  详情页头部神策日志

 */
object SensorDetailViewLog {
    /**
     * Log tag for the Logger call in every outer catch block, and for the debug and trace lines of
     * the page-view and head-view uploads.
     */
    const val HEAD_VIEW_LOG_TAG = "HeadViewSensorLog"

     @Keep
     data class SubStance(
        val substanceId: String? = "", val substanceName: String? = "", val substanceType: String? = "",
        val substanceSubType: String? = "", val substanceTypeName: String? = "", val title: String? = ""
    )

    /**
     * Builds the topic part of an event payload under the keys topicID, topicName,
     * recommendPosition and topicPosition. Every caller in this object passes "" for topicId. If a
     * put throws, the stack trace is printed and the partly filled object is still returned, so
     * callers always get a JSONObject to add substance fields to.
     */
    private fun topicJson(
        topicId: String,
        topicName: String?,
        recommendPosition: String?,
        topicPosition: String,
    ): JSONObject {
        val json = JSONObject()
        try {
            json.put("topicID", topicId)
            json.put("topicName", topicName)
            json.put("recommendPosition", recommendPosition)
            json.put("topicPosition", topicPosition)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * 列表项点击
     */
    @JvmStatic
    fun uploadDetailItemClick(
        context: Context?,
        content: Content?, subContent: SubContent?,
        recommendPosition: String?, topicName: String?
    ) {
        // Delegates with empty tcCode and tcContentId and an empty topicPosition, so the payload's
        // topicPosition is "".
        uploadDetailItemButtonClick(context, content, subContent, recommendPosition, topicName, "","","")
    }

    /**
     * 列表项点击
     */
    @JvmStatic
    fun uploadDetailItemClickWithPosition(
        context: Context?,
        content: Content?, subContent: SubContent?,
        recommendPosition: String?, topicName: String?,
        topicPosition: String?
    ) {
        // Same as uploadDetailItemClick but forwards topicPosition; a null value becomes "" where
        // topicJson is called.
        uploadDetailItemButtonClick(context, content, subContent, recommendPosition, topicName, "","",topicPosition)
    }
    /**
     * 列表项点击
     */
    @JvmStatic
    fun uploadDetailItemButtonClick(
        context: Context?,
        content: Content?, subContent: SubContent?,
        recommendPosition: String?, topicName: String?,
        tcCode: String? ="", tcContentId: String? ="",
        topicPosition: String?
    ) {

        // One outer try covers everything from the SDK lookup to the tracker, so any failure ends
        // in a single log line. Every target use goes through ?., so a null target skips all
        // sensor writes and the event, while the tracker part still runs when context is non-null.
        try {
            val target = SensorDataSdk.getSensorTarget(context)
            // Sets the five topic-related public values to empty strings for this event; the topic
            // data for the click goes in the event JSON from topicJson instead.
            target?.setPubValue(
                PubData("topicID", ""),
                PubData("topicName", ""),
                PubData("recommendPosition", ""),
                PubData("masterplateid", ""),
                PubData("topicPosition", "")
            )
            // The original_* keys describe the detail page's own Content, while the unprefixed
            // keys below describe the clicked SubContent. A null bean turns each value into "".
            target?.putValue("original_substanceid", content?.contentID ?: "")
            target?.putValue("original_substancename", content?.title ?: "")
            target?.putValue("original_substanceType", content?.contentType ?: "")
            target?.putValue("original_firstLevelProgramType", content?.videoType ?: "")
            target?.putValue("original_secondLevelProgramType", content?.videoClass ?: "")
            // ClickType is fixed to "内容" for every list-item click sent through this method.
            target?.putValue("ClickType", "内容")
            target?.putValue("firstLevelProgramType", subContent?.typeName ?: "")
            target?.putValue("secondLevelProgramType", subContent?.subType ?: "")
            target?.putValue("actiontype", subContent?.actionType ?: "")
            target?.putValue("detailpageType", "1")
            target?.putValue("contentType", subContent?.contentType ?: "")

            // topicID is always empty here. topicName and recommendPosition pass through as given,
            // null included.
            val json = topicJson("", topicName, recommendPosition, topicPosition?:"")
            // The id depends on the item's contentType. A contentType starting with "TX" sends
            // programId, and any other sends contentID. If subContent is null the value is null,
            // and org.json's put with a null value removes the key instead of storing it.
            json.put(
                "substanceid",
                if (subContent?.contentType?.startsWith("TX") == true) subContent?.programId else subContent?.contentID
            )
            json.put("substancename", subContent?.title ?: "")
            json.put("substanceSource", "CMS")
            // All putValue calls above run before trackEvent. The payload itself carries only the
            // topic and substance fields.
            target?.trackEvent("buttonClick", json)
            // Runs after the event, setting tabTitle in the target's data store to "".
            target?.getDataStore()?.put("tabTitle", "")

            // The secondary tracker needs a non-null Context. Without one, only an error line is
            // logged; the sensor event above has already been sent.
            if (context != null) {
                // The inner try keeps a tracker failure away from the outer catch, and its log
                // line keeps the tracker exception's stack trace.
                try {
                    // Calls the no-arg constructor reflectively, so each click gets a fresh
                    // tracker filled from the same beans.
                    val tracker = DetailClickTracker::class.java.newInstance()
                    Log.e("PageClick.", "upLoadDetailItemButtonClick: $subContent")
                    tracker.contentType = subContent?.contentType
                    tracker.actionType = subContent?.actionType
                    tracker.currentPageType = "详情页"
                    tracker.detailpageType = "1"
                    tracker.recommendPosition = recommendPosition
                    // Unlike the sensor field, the tracker falls back through typeName, then
                    // videoType, then "". For example, a null typeName with videoType "A" gives
                    // "A".
                    tracker.firstLevelProgramType = subContent?.typeName ?: subContent?.videoType ?: ""
                    tracker.secondLevelProgramType = subContent?.subType ?: subContent?.videoClass ?: ""
                    tracker.originalSubstanceId = content?.contentID ?: ""
                    tracker.originalSubstanceName = content?.title ?: ""
                    tracker.originalContentType = content?.contentType ?: ""
                    // Both wrappers pass "" for tcCode and tcContentId, so only direct callers of
                    // this method supply them.
                    tracker.tcCode = tcCode?:""
                    tracker.tcContentId = tcContentId?:""
                    tracker.originalFirstLevelProgramType = content?.videoType ?: ""
                    tracker.originalSecondLevelProgramType = content?.videoClass ?: ""
                    Log.d(DetailClickTracker::class.java.simpleName, "track: $tracker")
                    // Receives the same JSONObject instance that was already passed to trackEvent.
                    tracker.onCornerAction(context, json)
                } catch (e: Exception) {
                    Log.e("TClass.java", "track: ", e)
                }
            } else {
                Log.e(DetailClickTracker::class.java.simpleName, "track: context is null...")
            }
        } catch (e: Exception) {
            Logger.e("$HEAD_VIEW_LOG_TAG","upLoadDetailItemButtonClick"+e.message)
        }

    }

    /**
     * Sends one detailpageView event. All fields go onto the target through putValue and none go
     * into a JSON payload. Null arguments become "".
     */
    @JvmStatic
    fun uploadDetailPageView(
        context: Context?, substanceId: String?, substanceName: String?, contentType: String?,
        firstLevelProgramType: String?, secondLevelProgramType: String?, reserved: String?,
        detailpageType: String?
    ) {
        Logger.debug(HEAD_VIEW_LOG_TAG, "upLoadDetailPageView = $HEAD_VIEW_LOG_TAG")
        try {
            val target = SensorDataSdk.getSensorTarget(context)
            target?.putValue("substanceid", substanceId ?: "")
            target?.putValue("substancename", substanceName ?: "")
            target?.putValue("contentType", contentType ?: "")
            target?.putValue("firstLevelProgramType", firstLevelProgramType ?: "")
            target?.putValue("secondLevelProgramType", secondLevelProgramType ?: "")
            target?.putValue("detailpageType", detailpageType ?: "")
            // No JSON payload is sent, so only the values put on the target describe this view.
            target?.trackEvent("detailpageView")
        } catch (e: Exception) {
            Logger.e("$HEAD_VIEW_LOG_TAG","upLoadDetailPageView"+e.message)
        }
    }

    /**
     * Header button click with detailpageType fixed to "1".
     */
    @JvmStatic
    fun uploadHeadViewButtonClick(
        context: Context?,
        content: Content?,
        buttonName: String?,
        clickType: String?
    ) {
        uploadHeadViewButtonClickWithDetailType(context,content,buttonName,clickType,"1")
    }
    /**
     * Records a click on a detail-header button. The Content fields go under the original_* keys,
     * while the first/second level types and actiontype are set to "". The button's name is sent
     * as substancename. After the event, the name is also mapped to a live-star action code.
     */
    @JvmStatic
    fun uploadHeadViewButtonClickWithDetailType(
        context: Context?,
        content: Content?,
        buttonName: String?,
        clickType: String?,
        detailpageType:String?
    ) {

        try {
            Logger.e("$HEAD_VIEW_LOG_TAG","upLoadHeadViewButtonClick: buttonName = $buttonName\n" +
                "  content = $content")
            val target = SensorDataSdk.getSensorTarget(context)
            target?.putValue("original_substanceid", content?.contentID ?: "")
            target?.putValue("original_substancename", content?.title ?: "")
            // original_contentType and original_substanceType both receive content.contentType.
            target?.putValue("original_contentType", content?.contentType ?: "")
            target?.putValue("original_substanceType", content?.contentType ?: "")
            target?.putValue("original_firstLevelProgramType", content?.videoType ?: "")
            target?.putValue("original_secondLevelProgramType", content?.videoClass ?: "")
            // A buttonName of exactly "简介" forces ClickType "简介" whatever clickType says. Any
            // other name, null included, sends clickType.
            target?.putValue(
                "ClickType",
                if (TextUtils.equals("简介", buttonName)) "简介" else clickType
            )
            target?.putValue("firstLevelProgramType", "")
            target?.putValue("secondLevelProgramType", "")
            // contentType here comes from l_contentType, while contentType already went to the
            // original_ keys.
            target?.putValue("contentType", content?.l_contentType ?: "")
            target?.putValue("actiontype", "")
            // detailpageType is stored as given, without the ?: "" fallback that most keys here
            // use.
            target?.putValue("detailpageType", detailpageType)

            // All four topic fields and substanceid are empty for header buttons, and
            // substancename carries the button name.
            val json = topicJson("", "", "", "")
            json.put("substanceid", "")
            json.put("substancename", buttonName)
            json.put("substanceSource", "CMS")
            target?.trackEvent("buttonClick", json)
            // Runs after trackEvent with the same target. If it throws, the outer catch logs the
            // exception after the event has already gone out.
            uploadLiveStarAction(context,target,buttonName)
        } catch (e: Exception) {
            Logger.e("$HEAD_VIEW_LOG_TAG","upLoadHeadViewButtonClick"+e.message)
        }

    }

    /**
     * 视频播放详情页面按钮触发上报
     */
    @JvmStatic
    fun uploadHeadViewProgramClick(
        context: Context?,
        content: Content?,
        buttonName: String?,
        clickType: String?,
        topicName: String?,
        program: Program?,
        substanceSource: String?,
    ) {
        // Reports a click on a Program. The sensor values come from program. The payload's
        // original_* fields come from content when present, and otherwise from values already on
        // the target. The event name depends on the Context: SpecialActivity sends
        // specialSubjectclick, and any other Context sends buttonClick.
        try {
            Logger.e("$HEAD_VIEW_LOG_TAG","upLoadHeadViewButtonClick: buttonName = $buttonName\n" +
                "  content = $content")
            val target = SensorDataSdk.getSensorTarget(context)
            target?.putValue("original_substanceType", content?.contentType ?: "")
            target?.putValue("firstLevelProgramType", program?.firstLevelProgramType ?: "")
            target?.putValue("secondLevelProgramType", program?.secondLevelProgramType ?: "")
            target?.putValue("contentType", program?.contentType ?: "")
            target?.putValue("actiontype", program?.l_actionType?:"")
            target?.putValue("ClickType", clickType)
            // detailPage starts at "1" and is set to "" for SpecialActivity and UserCenterActivity
            // in the branch below. Only the tracker reads it.
            var detailPage = "1"
            // The sensor value is "" only inside UserCenterActivity and "1" elsewhere. For
            // example, in SpecialActivity the sensor gets "1" while the tracker gets "".
            target?.putValue("detailpageType", if(context is UserCenterActivity) "" else "1")

            // topicName is the only topic field given a value.
            val json = topicJson("", topicName, "", "")
            json.put("substanceid", program?.substanceid ?: "")
            json.put("substancename", program?.substancename ?: "")
            json.put("substanceSource", substanceSource)
            // If content is null and the target holds original_substanceid "42", the payload gets
            // "42". If content is present with a null contentID, it gets "". The second argument
            // to findValue is the default, "".
            json.put(
                "original_substanceid",
                if (content != null) content.contentID ?: "" else target?.findValue("original_substanceid", "")
            )
            json.put(
                "original_substancename",
                if (content != null) content.title ?: "" else target?.findValue("original_substancename", "")
            )
            json.put(
                "original_firstLevelProgramType",
                if (content != null) content.videoType ?: "" else target?.findValue("original_firstLevelProgramType", "")
            )
            json.put(
                "original_secondLevelProgramType",
                if (content != null) content.videoClass ?: "" else target?.findValue("original_secondLevelProgramType", "")
            )
            json.put(
                "original_contentType",
                if (content != null) content.contentType ?: "" else target?.findValue("original_contentType", "")
            )

            // SpecialActivity is checked first; a context that is neither activity goes to
            // buttonClick.
            if(context is SpecialActivity){
                target?.trackEvent("specialSubjectclick",json)
                detailPage = ""
            }else{
                if(context is UserCenterActivity){
                    detailPage = ""
                }
                target?.trackEvent("buttonClick",json)
            }

            if (context != null) {
                try {
                    val tracker = DetailClickTracker::class.java.newInstance()
                    tracker.clickType = clickType
                    tracker.contentType = program?.contentType ?: ""
                    tracker.actionType = program?.l_actionType ?: ""
                    tracker.detailpageType = detailPage
                    // rePageName and pageType come only from values already on the target; this
                    // method never sets them.
                    tracker.rePageName = target?.findValue("rePageName", "")
                    tracker.pageType = target?.findValue("pageType", "")

                    tracker.originalSubstanceId =
                        if (content != null) content.contentID ?: "" else target?.findValue("original_substanceid", "")
                    tracker.originalSubstanceName =
                        if (content != null) content.title ?: "" else target?.findValue("original_substancename", "")

                    tracker.substanceSource = substanceSource
                    // recommendTitle takes program.title, which is separate from the substancename
                    // sent in the payload.
                    tracker.recommendTitle = program?.title
                    Log.d(DetailClickTracker::class.java.simpleName, "track: $tracker")
                    tracker.onCornerAction(context, json)
                } catch (e: Exception) {
                    Log.e("TClass.java", "track: ", e)
                }
            } else {
                Log.e(DetailClickTracker::class.java.simpleName, "track: context is null...")
            }
        } catch (e: Exception) {
            Logger.e("$HEAD_VIEW_LOG_TAG","upLoadHeadViewButtonClick"+e.message)
        }

    }

    /**
     * Tencent list-item click. The series describes the original_* side, and buildSubStance
     * describes the clicked item.
     */
    @JvmStatic
    fun uploadTencentListButtonClick(
        context: Context?,
        seriesContent: TencentContent?,
        itemContent: TencentContent?,
        topicName: String?,
        index: Int
    ) {
        // recommendPosition is one-based, so index 0 sends "1", and topicPosition is always "0".
        try {
            // Resolved before the target lookup, so an exception from the list lookup goes to the
            // outer catch and nothing is tracked.
            val substance = buildSubStance(itemContent, topicName, seriesContent, index)

            val target = SensorDataSdk.getSensorTarget(context)
            // The original side uses the series' seriessubId, typeName and subType, where the
            // Content-based methods use contentID, videoType and videoClass.
            target?.putValue("original_substanceid", seriesContent?.seriessubId ?: "")
            target?.putValue("original_substancename", seriesContent?.title ?: "")
            target?.putValue("original_substanceType", seriesContent?.contentType ?: "")
            target?.putValue("original_firstLevelProgramType", seriesContent?.typeName ?: "")
            target?.putValue("original_secondLevelProgramType", seriesContent?.subType ?: "")
            target?.putValue("ClickType", "内容")
            target?.putValue("firstLevelProgramType", substance.substanceTypeName)
            target?.putValue("secondLevelProgramType", substance.substanceSubType)
            target?.putValue("contentType", substance.substanceType)
            target?.putValue("detailpageType", "1")

            val json = topicJson("", topicName, "${index + 1}", "0")
            json.put("substanceid", substance.substanceId)
            json.put("substancename", substance.substanceName)
            // Only this list upload adds recommendTitle. It is non-empty only when buildSubStance
            // used the series-list branch.
            json.put("recommendTitle", substance.title)
            json.put("substanceSource", "CMS")
            target?.trackEvent("buttonClick", json)

            if (context != null) {
                try {
                    val tracker = DetailClickTracker::class.java.newInstance()
                    tracker.contentType = substance.substanceType
                    // actionType is always "" for list items sent through this method.
                    tracker.actionType = ""
                    tracker.currentPageType = "详情页"
                    tracker.detailpageType = "1"
                    tracker.recommendPosition = (index + 1).toString()
                    tracker.firstLevelProgramType = substance.substanceTypeName
                    tracker.secondLevelProgramType = substance.substanceSubType
                    tracker.originalSubstanceId = seriesContent?.seriessubId ?: ""
                    tracker.originalSubstanceName = seriesContent?.title ?: ""
                    tracker.originalContentType = seriesContent?.contentType ?: ""
                    tracker.originalFirstLevelProgramType = seriesContent?.typeName ?: ""
                    tracker.originalSecondLevelProgramType = seriesContent?.subType ?: ""
                    Log.d(DetailClickTracker::class.java.simpleName, "track: $tracker")
                    tracker.onCornerAction(context, json)
                } catch (e: Exception) {
                    Log.e("TClass.java", "track: ", e)
                }
            } else {
                Log.e(DetailClickTracker::class.java.simpleName, "track: context is null...")
            }
        } catch (e: Exception) {
            Logger.e("$HEAD_VIEW_LOG_TAG","upLoadListButtonClick"+e.message)
        }
    }

    /**
     * Maidui list-item click. The item is always taken from content.subData at index, and the same
     * content supplies the original_* side. Positions are the same as in the Tencent version, but
     * there is no recommendTitle.
     */
    @JvmStatic
    fun uploadMaiduiduiListButtonClick(
        context: Context?,
        content: MaiduiduiContent?,
        topicName: String?,
        index: Int
    ) {
        try {
            // A null content or subData gives a null itemData, so every substance field becomes
            // "". The index is used as given.
            val itemData = content?.subData?.get(index)
            // Only five arguments are passed, so title keeps its default "".
            val substance = SubStance(
                itemData?.programId ?: "", itemData?.title ?: "",
                itemData?.contentType ?: "", itemData?.subType ?: "",
                itemData?.typeName ?: ""
            )

            val target = SensorDataSdk.getSensorTarget(context)
            target?.putValue("original_substanceid", content?.seriessubId ?: "")
            target?.putValue("original_substancename", content?.title ?: "")
            target?.putValue("original_substanceType", content?.contentType ?: "")
            target?.putValue("original_firstLevelProgramType", content?.typeName ?: "")
            target?.putValue("original_secondLevelProgramType", content?.subType ?: "")
            target?.putValue("ClickType", "内容")
            target?.putValue("firstLevelProgramType", substance.substanceTypeName)
            target?.putValue("secondLevelProgramType", substance.substanceSubType)
            target?.putValue("contentType", substance.substanceType)
            target?.putValue("detailpageType", "1")

            val json = topicJson("", topicName, "${index + 1}", "0")
            json.put("substanceid", substance.substanceId)
            json.put("substancename", substance.substanceName)
            json.put("substanceSource", "CMS")
            target?.trackEvent("buttonClick", json)

            if (context != null) {
                try {
                    val tracker = DetailClickTracker::class.java.newInstance()
                    tracker.contentType = substance.substanceType
                    tracker.actionType = ""
                    tracker.currentPageType = "详情页"
                    tracker.detailpageType = "1"
                    tracker.recommendPosition = (index + 1).toString()
                    tracker.firstLevelProgramType = substance.substanceTypeName
                    tracker.secondLevelProgramType = substance.substanceSubType
                    tracker.originalSubstanceId = content?.seriessubId ?: ""
                    tracker.originalSubstanceName = content?.title ?: ""
                    tracker.originalContentType = content?.contentType ?: ""
                    tracker.originalFirstLevelProgramType = content?.typeName ?: ""
                    tracker.originalSecondLevelProgramType = content?.subType ?: ""
                    Log.d(DetailClickTracker::class.java.simpleName, "track: $tracker")
                    tracker.onCornerAction(context, json)
                } catch (e: Exception) {
                    Log.e("TClass.java", "track: ", e)
                }
            } else {
                Log.e(DetailClickTracker::class.java.simpleName, "track: context is null...")
            }
        } catch (e: Exception) {
            Logger.e("$HEAD_VIEW_LOG_TAG","upLoadListButtonClick"+e.message)
        }
    }

    /**
     * Chooses where the clicked item's fields come from. With a non-null content, its own fields
     * are used, and currentTopic wins over title for the name. With a null content, topicName "花絮"
     * selects seriesContent.tidbits and anything else selects subData, both at index. For example,
     * a null content with topicName "花絮" and index 2 reads tidbits at 2.
     */
    private fun buildSubStance(
        content: TencentContent?, topicName: String?, seriesContent: TencentContent?, index: Int
    ): SubStance {
        return if (content == null) {
            val subContent = if (TextUtils.equals(
                    "花絮",
                    topicName
                )
            ) seriesContent?.tidbits?.get(index) else seriesContent?.subData?.get(index)
            // A series-list entry is identified by programId, and its title fills both
            // substanceName and title.
            SubStance(
                subContent?.programId ?: "",
                subContent?.title ?: "",
                subContent?.contentType ?: "",
                subContent?.subType ?: "",
                subContent?.typeName ?: "",
                subContent?.title ?: ""
            )
        } else
            SubStance(
                content?.seriessubId ?: "",
                content?.currentTopic ?: content?.title ?: "",
                content?.contentType ?: "",
                content?.subType ?: "",
                content?.typeName ?: ""
            )
    }

    /**
     * Suggestion-row click where every value comes from the caller and nothing is read from beans;
     * values are stored as given, null included. ClickType is "简介" when topicName equals "简介"
     * exactly, and "内容" otherwise.
     */
    @JvmStatic
    fun uploadSuggestButtonClick(
        context: Context?,
        topicId: String?,
        topicName: String?,
        recommendPosition: String?,
        originalSubstanceId: String?,
        originalSubstanceName: String?,
        originalSubstanceType: String?,
        substanceId: String?,
        substanceName: String?,
        contentType: String?,
        actionType: String?,
        detailpageType: String?,
        firstLevelProgramType: String?,
        secondLevelProgramType: String?,
        topicPosition: String?,
        tabTitle: String? ="",
    ) {
        try {
            // Used both as the value compared against topicName and as the ClickType sent.
            val _简介 = "简介"
            val target = SensorDataSdk.getSensorTarget(context)
            // As in uploadDetailItemButtonClick, the five public topic values are emptied; the
            // same keys are then filled in the payload below.
            target?.setPubValue(
                PubData("topicID", ""),
                PubData("topicName", ""),
                PubData("recommendPosition", ""),
                PubData("masterplateid", ""),
                PubData("topicPosition", "")
            )
            target?.putValue("original_substanceid", originalSubstanceId)
            target?.putValue("original_substancename", originalSubstanceName)
            target?.putValue("original_substanceType", originalSubstanceType)
            target?.putValue(
                "ClickType", if (_简介 == topicName) _简介 else "内容"
            )
            target?.putValue("firstLevelProgramType", firstLevelProgramType)
            target?.putValue("secondLevelProgramType", secondLevelProgramType)
            target?.putValue("contentType", contentType)
            target?.putValue("actiontype", actionType)
            target?.putValue("detailpageType", detailpageType)

            // Built inline rather than through topicJson, so masterplateid "" and tabTitle travel
            // with the topic fields. If a put throws, the stack trace is printed and the partly
            // filled object is still sent.
            val json = JSONObject()
            try {
                json.put("substanceid", substanceId)
                json.put("substancename", substanceName)
                json.put("substanceSource", "CMS")
                json.put("topicID", topicId)
                json.put("topicName", topicName)
                json.put("recommendPosition", recommendPosition)
                json.put("masterplateid", "")
                json.put("topicPosition", topicPosition)
                json.put("tabTitle", tabTitle)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            target?.trackEvent("buttonClick", json)
        } catch (e: Exception) {
            Logger.e("$HEAD_VIEW_LOG_TAG","upLoadSuggestButtonClick"+e.message)
        }
    }

    /**
     * Same as uploadSuggestButtonClick, plus the original first/second level types, which default
     * to "". ClickType has three outcomes instead of two.
     */
    @JvmStatic
    fun uploadSuggestButtonClickExtended(
        context: Context?,
        topicId: String?,
        topicName: String?,
        recommendPosition: String?,
        originalSubstanceId: String?,
        originalSubstanceName: String?,
        originalSubstanceType: String?,
        substanceId: String?,
        substanceName: String?,
        contentType: String?,
        actionType: String?,
        detailpageType: String?,
        firstLevelProgramType: String?,
        secondLevelProgramType: String?,
        topicPosition: String?,
        tabTitle: String? ="",
        originalFirstLevelProgramType: String? ="",
        originalSecondLevelProgramType: String? ="",
    ) {
        try {
            val _简介 = "简介"
            val target = SensorDataSdk.getSensorTarget(context)
            target?.setPubValue(
                PubData("topicID", ""),
                PubData("topicName", ""),
                PubData("recommendPosition", ""),
                PubData("masterplateid", ""),
                PubData("topicPosition", "")
            )
            target?.putValue("original_substanceid", originalSubstanceId)
            target?.putValue("original_substancename", originalSubstanceName)
            target?.putValue("original_substanceType", originalSubstanceType)
            target?.putValue("original_firstLevelProgramType", originalFirstLevelProgramType)
            target?.putValue("original_secondLevelProgramType", originalSecondLevelProgramType)
            // The checks run in order: topicName "简介" wins, then substanceName "更多" or "换一批" gives
            // "按钮", and anything else gives "内容". For example, topicName "简介" with substanceName
            // "更多" gives "简介".
            target?.putValue(
                "ClickType", if (_简介 == topicName) _简介
                else if ((TextUtils.equals(substanceName, "更多") || TextUtils.equals(substanceName, "换一批"))) "按钮"
                else "内容"
            )
            target?.putValue("firstLevelProgramType", firstLevelProgramType)
            target?.putValue("secondLevelProgramType", secondLevelProgramType)
            target?.putValue("contentType", contentType)
            target?.putValue("actiontype", actionType)
            target?.putValue("detailpageType", detailpageType)

            val json = JSONObject()
            try {
                json.put("substanceid", substanceId)
                json.put("substancename", substanceName)
                json.put("substanceSource", "CMS")
                json.put("topicID", topicId)
                json.put("topicName", topicName)
                json.put("recommendPosition", recommendPosition)
                json.put("masterplateid", "")
                json.put("topicPosition", topicPosition)
                json.put("tabTitle", tabTitle)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            target?.trackEvent("buttonClick", json)
        } catch (e: Exception) {
            Logger.e("$HEAD_VIEW_LOG_TAG","upLoadSuggestButtonClick"+e.message)
        }
    }


    // 按钮名称映射为直播位上报的动作码
    private fun uploadLiveStarAction(
        context: Context?,
        target: ISensorTarget?,
        buttonName: String?
    ) {
        // Needs an exact string match. Several names share the code "7", and any unlisted name,
        // null included, gets "10".
        val actionCode = when(buttonName){
            "付费"-> "7"
            "全屏"-> "9"
            "收藏"-> "6"
            "购买"-> "7"
            "检票观看"-> "7"
            "开通VIP"-> "8"
            else -> "10"
        }
        // Passes the same target that sent the buttonClick event.
        LiveStarUploadUtils.uploadLiveStarPlayAction(context, target,actionCode)
    }

    /**
     * 专题页点击，日志上报
     */
    @JvmStatic
    fun uploadSpecialSubjectClick(context: Context?, data: Any?){
        // Delegates with recommendPosition "".
        uploadSpecialSubjectClickWithPosition(context,data,"")
    }
    /**
     * 专题页点击，日志上报
     */
    @JvmStatic
    fun uploadSpecialSubjectClickWithPosition(
        context: Context?, data: Any?,
        recommendPosition: String?
    ){
        // Only Program and LiveUrls add data. Any other type, or null, still sends
        // specialSubjectclick with an empty payload and no putValue calls. The tracker runs only
        // for Program.
        try {
            val target = SensorDataSdk.getSensorTarget(context)
            val json = JSONObject()
            if(data is Program){
                target?.putValue("contentType", data.contentType)
                target?.putValue("actiontype", data.l_actionType)
                // An l_actionType of exactly "OPEN_ACTIVITY" gives "页面地址"; anything else, null
                // included, gives "内容".
                target?.putValue(
                    "ClickType", if (data.l_actionType == "OPEN_ACTIVITY") "页面地址" else "内容"
                )
                // Falls back to contentId and title only when substanceid or substancename is
                // null; an empty string is kept.
                json.put("substanceid", data.substanceid ?: data.contentId)
                json.put("substancename", data.substancename ?: data.title)

                // Here the tracker gets the JSON before trackEvent runs below, whereas the detail
                // methods send the event first.
                if (context != null) {
                    try {
                        val tracker = SpecialClickTracker::class.java.newInstance()
                        Log.e("PageClick.","uploadSpecialSubjectclick: $data")
                        tracker.contentType = data.contentType
                        tracker.actionType = data.l_actionType
                        tracker.currentPageType = "专题页"
                        tracker.detailpageType = ""
                        tracker.recommendPosition = recommendPosition
                        tracker.firstLevelProgramType = data.videoType
                        tracker.secondLevelProgramType = data.videoClass
                        // isEmpty treats null and "" alike, so either one falls back to
                        // data.title.
                        tracker.recommendTitle = if(TextUtils.isEmpty(data.recommendTitle)) data.title else data.recommendTitle
                        Log.d(SpecialClickTracker::class.java.simpleName, "track: $tracker")
                        tracker.onCornerAction(context, json)
                    } catch (e: Exception) {
                        Log.e("TClass.java", "track: ", e)
                    }
                }

            }else if(data is LiveUrls){
                // LiveUrls clicks report contentType "直播流" and leave actiontype on the target
                // unchanged.
                target?.putValue("contentType", "直播流")
                target?.putValue("ClickType", "内容")
                json.put("substanceid", data.liveId)
                json.put("substancename", data.name)
            }
            target?.trackEvent("specialSubjectclick",json)
        } catch (e: Exception) {
            Logger.e("$HEAD_VIEW_LOG_TAG","uploadSpecialSubjectclick"+e.message)
        }
    }

    @JvmStatic
    fun uploadSpecialSubjectClickDirect(context: Context?,
                                        clickType:String?,
                                        contentType:String?,
                                        actionType:String?,
                                        substanceId:String?,
                                        substanceName:String?){
        // Sends specialSubjectclick with caller-supplied values, with no type check and no
        // tracker. A null substanceId or substanceName leaves that key out of the payload.
        try {
            val target = SensorDataSdk.getSensorTarget(context)
            target?.putValue("ClickType", clickType)
            target?.putValue("contentType", contentType)
            target?.putValue("actiontype", actionType)

            val json = JSONObject()
            json.put("substanceid", substanceId)
            json.put("substancename", substanceName)
            target?.trackEvent("specialSubjectclick",json)
        } catch (e: Exception) {
            Logger.e("$HEAD_VIEW_LOG_TAG","uploadSpecialSubjectclick"+e.message)
        }
    }

    /**
     * Field mapping is seriessubId to contentID, typeName to videoType and subType to videoClass.
     * This matches the original_* side of uploadMaiduiduiListButtonClick.
     */
    @JvmStatic
    fun maiduiduiToContent(maiduiduiContent: MaiduiduiContent): Content {
        return Content().apply {
            contentID = maiduiduiContent.seriessubId
            title = maiduiduiContent.title
            contentType = maiduiduiContent.contentType
            videoType = maiduiduiContent.typeName
            videoClass = maiduiduiContent.subType
        }
    }

    /**
     * Maps the substance fields to contentID and title, videoType to typeName, and videoClass to
     * subType. With a null argument every listed field is assigned null, whereas the converters
     * below skip assignment on null input.
     */
    @JvmStatic
    fun programToSubContent(maiduiduiContent: Program?): SubContent {
        return SubContent().apply {
            contentID = maiduiduiContent?.substanceid
            title = maiduiduiContent?.substancename
            contentType = maiduiduiContent?.contentType
            typeName = maiduiduiContent?.videoType
            subType = maiduiduiContent?.videoClass
            actionType = maiduiduiContent?.l_actionType
        }
    }

    /**
     * Maps typeName to videoType and subType to videoClass. A null input returns a Content with no
     * fields assigned.
     */
    @JvmStatic
    fun subContentToContent(content: SubContent?): Content {
        return Content().apply {
            if (content != null) {
                contentID = content.contentID
                title = content.title
                contentType = content.contentType
                videoType = content.typeName
                videoClass = content.subType
            }
        }
    }

    /**
     * Uses seriessubId as contentID, matching the original_* side of uploadTencentListButtonClick.
     * A null input returns a Content with no fields assigned.
     */
    @JvmStatic
    fun tencentToContent(content: TencentContent?): Content {
        return Content().apply {
            if (content != null) {
                contentID = content.seriessubId
                title = content.title
                contentType = content.contentType
                videoType = content.typeName
                videoClass = content.subType
            }
        }
    }

    /**
     * Keyed by programId, the same id that buildSubStance sends for series-list entries.
     */
    @JvmStatic
    fun tencentSubToContent(content: TencentSubContent?): Content {
        return Content().apply {
            if (content != null) {
                contentID = content.programId
                title = content.title
                contentType = content.contentType
                videoType = content.typeName
                videoClass = content.subType
            }
        }
    }

    /**
     * Same mapping as tencentSubToContent but into SubContent, where typeName and subType keep
     * their names.
     */
    @JvmStatic
    fun tencentSubToSubContent(content: TencentSubContent?): SubContent {
        return SubContent().apply {
            if (content != null) {
                contentID = content.programId
                title = content.title
                contentType = content.contentType
                typeName = content.typeName
                subType = content.subType
            }
        }
    }

}
