/*
 * Reports recommendation-slot analytics through the SensorDataSdk target as "contentView",
 * "itemShow" and "itemClick" events. uploadContentView walks the item list stored for a row view
 * and builds an AutoValueData from a Triple of recommend position, row position and the current
 * topic key. convertValueData then copies the bean's fields and sets its isUpload flag. The result
 * goes to putAutoValue or putItemShowValue, chosen by bean type and the CVID/IVID switches. Shared
 * state links the calls: currentTopicKey is set by uploadContentView and read by
 * uploadSuggestItems, sceneIdMap is filled by setSceneIdOf and read by topic id, and
 * recommendPosition narrows which items report.
 */
package com.renrofen.details

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.TVData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.lib.sensor.SensorDataSdk.PubData
import com.renrofen.libs.Constant
import com.renrofen.plugin.usercenter.v2.MemberCenterActivity
import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.ExitActivity

/**
 * <p>
 * 神策：推荐位点击和曝光数据传输逻辑抽离
 */
object SensorDetailSuggest {
    const val TAG = "SensorDetailSuggest"
    /**
     * Holds an "id&name" string read from the sensor target under the row view's id. Its part
     * before "&" is both the topic id and the key of the row's Page. For example "B12&Hot" yields
     * topicId "B12" and topicName "Hot".
     */
    var currentTopicKey:String = ""
    private var lastTopicName: String? = null
    private var lastContentId: String? = null
    /**
     * Set by setRecommendPosition. Once it or an item's index reaches the row's layout threshold,
     * uploadContentView reports only the item whose index equals this value.
     */
    private var recommendPosition = 0
    /**
     * Keyed by topic id, the part of currentTopicKey before "&". A missing or null entry makes
     * scene_id "" and section_id "".
     */
    var sceneIdMap = mutableMapOf<String, String?>()

    @Keep
    data class AutoValueData(var triple: Triple<String, String?, String?>) {
        var tcCode: String? = ""
        var id: String? = ""
        var title: String? = ""
        var contentType: String? = ""
        var firstLevelProgramType: String? = ""
        var secondLevelProgramType: String? = ""
        var index: String? = ""
            get() = triple.first
        var topicId: String? = ""
            get() = triple.third?.let { splitTopicPart(it, true) }
        var topicName: String? = ""
            get() = triple.third?.let { splitTopicPart(it, false) }

        var topicPosition: String? = ""
            get() {
                return triple.second
            }
        var section_id: String? = ""
        var scene_id: String? = ""
        var exp_id: String? = ""
        var strategy_id: String? = ""
        var retrieve_id: String? = ""
        var log_id: String? = ""
        var weight: Int? = 0
        var masterplateid :String? = ""

        // Fills this same instance in place and returns it. It also mutates the given bean by
        // setting its isUpload flag.
        fun <T> convertValueData(dataBean: T): AutoValueData {
            return fillAutoValue(dataBean)
        }
    }

    /**
     * exp_id：算法实验id
     * strategy_id：算法策略id
     * retrieve_id：算法请求id
     * log_id：算法日志id
     */
    private fun <T> AutoValueData.fillAutoValue(autoValueData: T): AutoValueData {
        // Copies id, title and content type for each of the six known bean types. Only Row and
        // Program supply program types, only SensorAutoData and TVData supply weight, and only
        // TVData supplies tcCode. AutoSuggest leaves the algorithm ids at their initial "". Null
        // algorithm ids are turned into "".
        autoValueData.let {
            if (it is Row) {
                this.id = it.contentId
                this.title = it.title
                this.contentType = it.contentType
                this.firstLevelProgramType = it.videoType
                this.secondLevelProgramType = it.videoClass
//                exp_id：算法实验id
//                strategy_id：算法策略id
//                retrieve_id：算法请求id
//                log_id：算法日志id

                this.exp_id = it.expId ?: ""
                this.strategy_id = it.strategyId ?: ""
                this.retrieve_id = it.retrieveId ?: ""
                this.log_id = it.logId ?: ""

                // Setting isUpload to 1 makes uploadContentView skip this bean until
                // resetUploadFlags clears it.
                it.isUpload = 1
            } else if (it is Program) {
                this.id = it.substanceid
                this.title = it.substancename
                this.contentType = it.contentType
                this.firstLevelProgramType = it.firstLevelProgramType
                this.secondLevelProgramType = it.secondLevelProgramType
                this.exp_id = it.exp_id ?: ""
                this.strategy_id = it.strategy_id ?: ""
                this.retrieve_id = it.retrieve_id ?: ""
                this.log_id = it.log_id ?: ""
                it.isUpload = 1
            } else if (it is AutoSuggest.DataBean) {
                this.id = it.contentId
                this.title = it.title
                this.contentType = it.contentType
                it.isUpload = 1
            } else if (it is AutoThemeSuggest.DataBean) {
                this.id = it.contentId
                this.title = it.title
                this.contentType = it.contentType
                it.isUpload = 1
                this.exp_id = it.expId ?: ""
                this.strategy_id = it.strategyId ?: ""
                this.retrieve_id = it.retrieve_id ?: ""
                this.log_id = it.logId ?: ""
            } else if (it is SensorAutoData.DataBean) {
                this.id = it.contentId
                this.title = it.title
                this.contentType = it.contentType
                it.isUpload = 1
                this.exp_id = it.exp_id ?: ""
                this.strategy_id = it.strategy_id ?: ""
                this.retrieve_id = it.retrieve_id ?: ""
                this.log_id = it.log_id ?: ""
                this.weight = it.weight
            } else if (it is TVData) {
                this.id = it.contentId
                this.title = it.tcName
                this.contentType = it.contentType
                it.isUpload = 1
                this.exp_id = it.exp_id ?: ""
                this.strategy_id = it.strategy_id ?: ""
                this.retrieve_id = it.retrieve_id ?: ""
                this.log_id = it.log_id ?: ""
                // A null weight stays null rather than becoming 0.
                this.weight = it.weight?.toInt()
                this.tcCode = it.tcCode
            } else {
                // An unrecognised bean type gets its copied fields blanked, and its isUpload is
                // left untouched.
                this.id = ""
                this.title = ""
                this.contentType = ""
                this.firstLevelProgramType = ""
                this.secondLevelProgramType = ""
                this.index = ""
                this.topicId = ""
                this.topicName = ""
                this.topicPosition = ""
            }
        }

        return this
    }

    /**
     * 将字符串中间的 & 符号前面的字符串 或者& 符号后面的字符串取出来
     */
    private fun splitTopicPart(s :String, before:Boolean):String{
        // Passing "" as the missing-delimiter value means a string without "&" yields "" for both
        // parts. Only the first "&" splits, so "B12&Hot&X" gives "B12" and "Hot&X".
        return if(before){
            s.substringBefore("&","")
        }else {
            s.substringAfter("&","")
        }
    }

    /**
     * 推荐位内容浏览（contentView）上报
     */
    @JvmStatic
    fun putAutoValueSimple(context: Context?, autoData: AutoValueData?, fromPage: String? = "") {
        // Same as putAutoValue with no extra fields.
        putAutoValue(context, autoData, fromPage, null)
    }

    @JvmStatic
    fun putAutoValue(context: Context?, autoData: AutoValueData?, fromPage: String? = "", ext: JSONObject? = null) {
        // Content-view reporting is switched on only when CVID is exactly "1".
        if (!TextUtils.equals("1", Constant.CVID)) {
            return;
        }
        try {
            // When no target exists for the context, every call below is skipped and no event is
            // sent.
            val target = SensorDataSdk.getSensorTarget(context)
            /*
              topicId                     位置ID或专题位ID
            topicName                   位置名称或专题位名称
            recommendPosition           推荐子项位置（第几个）
            topicPosition               位置位置（第几个）

             */
            target?.setPubValue(
                PubData("topicID", autoData?.topicId),
                PubData("topicName", autoData?.topicName),
                PubData("recommendPosition", autoData?.index),
                PubData("topicPosition", autoData?.topicPosition)
            )
            target?.putValue("contentType", autoData?.contentType)
            target?.putValue("firstLevelProgramType", autoData?.firstLevelProgramType)
            target?.putValue("secondLevelProgramType", autoData?.secondLevelProgramType)
            // Writes back the current original_substanceid, or "" when absent, so the key is
            // always present on the target.
            target?.putValue("original_substanceid", target?.getValue("original_substanceid", ""))
            target?.putValue("original_substancename", target?.getValue("original_substancename", ""))
            val data = JSONObject()
            data.put("substanceid", autoData?.id)
            data.put("substancename", autoData?.title)
            data.put("topicID", autoData?.topicId)
            data.put("topicName", autoData?.topicName)
            data.put("topicPosition", autoData?.topicPosition)
            data.put("recommendPosition", autoData?.index)
            // Extra keys are copied after the base fields, so an ext key such as "tabTitle"
            // overwrites a base field of the same name.
            if (null != ext) {
                val keys = ext.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = ext.get(key)
                    data.put(key, value)
                }
            }
            Log.d("devlog", "mFromPage       : ${fromPage} ")
            // From the retention page the event data blanks the original content fields and fixes
            // the page type. Otherwise the target's existing currentPageType is kept, or "详情页" is
            // used when none is set.
            if (("retention_") == fromPage) {
                data.put("original_substanceid", "")
                data.put("original_substancename", "")
                data.put("currentPageType", "收银台挽留页")
            }else {
                val currentPageType  = target?.getValue("currentPageType")
                target?.putValue("currentPageType", currentPageType?:"详情页")
            }
            target?.trackEvent("contentView", data)
        } catch (e: Exception) {
            // Any exception is logged and swallowed, and the event is not sent.
            Logger.e("SensorDetailSuggest", "putAutoValue: " + e.message)
        }
    }

    /**
     * 关联推荐位曝光或点击
     */
    @JvmStatic
    fun putItemShowValue(
        context: Context?,
        autoData: AutoValueData?,
        itemClick: Boolean = false,
        page: Page? = null,
        themeId: String?,
        themeName: String?,
        thBlockCode: String?,
        fromPage: String? = ""
    ) {
        try {
            Log.d("devlog", Log.getStackTraceString(Throwable("xxxxxx::: " + fromPage)))
            // The section prefix depends on the screen: "paystay_" for retention, "pay_" in
            // MemberCenterActivity, "exit_" in ExitActivity and "detailpage_" elsewhere. With
            // scene id "s9" on a detail page this gives "detailpage_s9". A missing scene id
            // concatenates as "null", which the section_id line below does not send.
            val sections = if (("retention_" == fromPage)) {
                "paystay_" + sceneIdMap[autoData?.topicId]
            } else {
                when (context) {
                    is MemberCenterActivity -> "pay_" + sceneIdMap[autoData?.topicId]
                    is ExitActivity -> "exit_" + sceneIdMap[autoData?.topicId]
                    else -> "detailpage_" + sceneIdMap[autoData?.topicId]
                }
            }
            val target = SensorDataSdk.getSensorTarget(context)
            target?.apply {
                setPubValue(
                    PubData("topicID", autoData?.topicId ?: ""),
                    PubData("topicName", autoData?.topicName ?: ""),
                    PubData("recommendPosition", autoData?.index ?: "1"),
                    PubData("topicPosition", autoData?.topicPosition ?: "0")
                )
                putValue("contentType", autoData?.contentType)
                putValue("firstLevelProgramType", autoData?.firstLevelProgramType ?: "")
                putValue("secondLevelProgramType", autoData?.secondLevelProgramType ?: "")
                if (("retention_") == fromPage) {
                    target?.putValue("currentPageType", "收银台挽留页")
                }else {
                    val currentPageType  = target?.getValue("currentPageType")
                    target?.putValue("currentPageType", currentPageType?:"详情页")
                }
                // section_id is sent only when the topic has a non-empty scene id.
                putValue("section_id", if (TextUtils.isEmpty(sceneIdMap[autoData?.topicId])) "" else sections)
                putValue("scene_id", sceneIdMap[autoData?.topicId] ?: "")
                putValue("exp_id", if (TextUtils.isEmpty(autoData?.exp_id)) "" else autoData?.exp_id)
                putValue("strategy_id", if (TextUtils.isEmpty(autoData?.strategy_id)) "" else autoData?.strategy_id)
                putValue("retrieve_id", if (TextUtils.isEmpty(autoData?.retrieve_id)) "" else autoData?.retrieve_id)
                // A non-numeric index throws here, and the catch below drops the whole event.
                putValue("module_sort", autoData?.index?.toInt())
                putValue("weight", autoData?.weight)
                putValue("substancecode", autoData?.tcCode ?: "")

                val data = JSONObject()
                // Read from the target's stored values with false as the default, then cast to
                // Boolean.
                val isItemFlow = getValue("isItemFlow", false) as Boolean
                data.put("substanceid", autoData?.id ?: "")
                data.put("substancename", autoData?.title ?: "")
                data.put("substancecode", autoData?.tcCode ?: "")
                data.put("topicID", (autoData?.topicId?:""))
                data.put("topicName", (autoData?.topicName?:""))
                data.put("topicPosition", (autoData?.topicPosition?:"0"))
                data.put("recommendPosition", (autoData?.index?:"1"))

                data.put("isItemFlow", isItemFlow)
                // isItemTheme is true only when the page's isAI() returns "7".
                data.put("isItemTheme", page?.isAI() == "7")
                data.put("themeId", themeId ?: "")
                data.put("themeName", themeName ?: "")
                data.put("thBlockCode", thBlockCode ?: "")
                data.put("log_id", if (TextUtils.isEmpty(autoData?.log_id)) "" else autoData?.log_id)
                if (("retention_" == fromPage)) {
                    data.put("original_substanceid", "")
                    data.put("original_substancename", "")
                }
                // A click on the "更多" item hands its scene id to the next screen. The clicked
                // slot's values are then set as public values, so later events carry them.
                if (itemClick) {
                    if (TextUtils.equals(autoData?.title, "更多")) {
                        val json = JSONObject()
                        json.put("scene_id", sceneIdMap[autoData?.topicId] ?: "")
                        target?.setNextSensorParam(json)
                    }
                    setPubValue(PubData("log_id", if (TextUtils.isEmpty(autoData?.log_id)) "" else autoData?.log_id))
                    setPubValue(PubData("topicID", (autoData?.topicId?:"")))
                    setPubValue(PubData("topicName", (autoData?.topicName?:"")))
                    setPubValue(PubData("topicPosition", (autoData?.topicPosition?:"0")))
                    setPubValue(PubData("recommendPosition", (autoData?.index?:"1")))
                    setPubValue(PubData("masterplateid", (autoData?.masterplateid?:"")))
                    if (("retention_") == fromPage) {
                        // Clicks from the retention page are attributed to "其它" as play source.
                        setPubValue(PubData("playSource", "其它"))
                    }
                    target?.trackEvent("itemClick", data)
                } else {
                    target?.trackEvent("itemShow", data)
                }
            }
        } catch (e: Exception) {
            // Any failure, including the index conversion above, is logged and the event is
            // dropped.
            Logger.e("SensorDetailSuggest", "putItemShowValue: " + e.message)
        }

    }

    /**
     * Acts only on a List receiver; null or any other value is ignored. It clears isUpload on each
     * of the six known bean types so those items can be reported again.
     */
    private fun Any?.resetUploadFlags() {
        if (this is List<*>) {
            for (item in this) {
                if (item is Program) {
                    item.isUpload = 0
                } else if (item is Row) {
                    item.isUpload = 0
                } else if (item is AutoSuggest.DataBean) {
                    item.isUpload = 0
                } else if (item is AutoThemeSuggest.DataBean) {
                    item.isUpload = 0
                } else if (item is SensorAutoData.DataBean) {
                    item.isUpload = 0
                } else if (item is TVData) {
                    item.isUpload = 0
                }
            }
        }
    }

    /**
     * Only SensorAutoData, TVData and AutoThemeSuggest beans are reported; other values are
     * ignored. The triple is built from the given index, idx as topic position and the current
     * topic key. This means uploadContentView must already have set currentTopicKey for this row.
     */
    fun uploadSuggestItems(
        context: Context?,
        suggest: Any?,
        index: String,
        idx: Int,
        clicked: Boolean,
        page: Page?,
        themeId: String?,
        themeName: String?,
        thBlockCode: String?,
        fromPage: String? = ""
    ) {
        if (suggest is SensorAutoData.DataBean ||suggest is TVData||suggest is AutoThemeSuggest.DataBean
        ) {
            val data = AutoValueData(Triple(index,idx.toString(),currentTopicKey)).convertValueData(suggest)
            // The page's layout code goes into masterplateid, which is used only when the event is
            // a click.
            val masterplateid = page?.getLayoutCode()?:""
            data.masterplateid = masterplateid
            putItemShowValue(context, data, clicked, page, themeId, themeName, thBlockCode, fromPage)
        }

    }

    /**
     * blockId must equal the topic id (the part before "&") for putItemShowValue to find the
     * scene. A null sceneId is stored and then reads as empty.
     */
    fun setSceneIdOf(blockId: String, sceneId: String?) {
        sceneIdMap[blockId] = sceneId
    }

    fun setRecommendPosition(position: Int) {
        recommendPosition = position
        Logger.debug("SensorDetailSuggest", "recommendPosition: $recommendPosition")
    }

    /**
     * Reports the items of one row view. It first clears the upload flags of the neighbouring
     * rows, then resolves the row's topic key and Page from the sensor target. Each item that
     * passes the position filter and has not been reported yet is sent as a contentView or an
     * itemShow.
     */
    fun uploadContentView(bean: SuggestContentBean?, fromPage: String?) {
        val parent: ViewGroup? = bean?.parent
        val itemView: View? = bean?.itemView
        val tags: HashMap<Any?, Any?>? = bean?.tags
        // indexOfChild returns -1 for a view that is not a child, and a null parent gives 0. In
        // both cases the previous-row reset is skipped.
        val childIndex = parent?.indexOfChild(itemView) ?: 0
        val tag = itemView?.tag
        // 重置相邻组件条目的上报标记
        if (childIndex > 0) {
            // Tags are keyed by view id, so the previous sibling's item list is looked up by its
            // id.
            val preChild: View? = parent?.getChildAt(childIndex - 1)
            tags?.get(preChild?.id).resetUploadFlags()
        }
        // childIndex is compared with the number of tag entries, not with the number of children.
        if (tags != null && tags.size > 0 && childIndex < tags.size) {
            val nextChild: View? = parent?.getChildAt(childIndex + 1)
            tags[nextChild?.id].resetUploadFlags()
        }
        val sensorTarget = SensorDataSdk.getSensorTarget(parent?.context)
        var page: Page? = null
        if (sensorTarget != null) {
            // Requires a Page stored under the topic id whenever a String key is found for the
            // view. Otherwise the cast throws.
            if (sensorTarget.getValue(itemView?.id.toString()) is String) {
                currentTopicKey= sensorTarget.getValue(itemView?.id.toString()) as String
                val splitTopicPart = splitTopicPart(currentTopicKey, true)
               page = sensorTarget.getValue(splitTopicPart) as Page
            }
        }
        var masterplateid = ""
        // A template code is attached only for pages whose isAI() returns "7".
        if (TextUtils.equals(page?.isAI(), "7")) {
            masterplateid = page?.getLayoutCode()?:""
        }
        val topicNam = bean?.callback?.themeName()
        val topicID = bean?.callback?.themeId()
        // The layout threshold comes from LayoutIdMap when the view's tag is a String; otherwise
        // it stays 0.
        var stayTime = 0
        if (tag is String) {
            stayTime = LayoutIdMap.getLayoutType(tag)
            Logger.debug("SuggestListView", "uploadContentView: layoutIndex = $stayTime")
        }
        // When the AI style is "2", the position filter below is bypassed and every unreported
        // item is sent.
        val aiForbidden = TextUtils.equals(page?.getAiStyle(), "2")
        tags?.get(itemView?.id)?.let { it as? List<*>?}?.forEachIndexed { index, itemData ->

            var pos = index
            if (recommendPosition >= stayTime) {
                if (pos == recommendPosition) {
                    pos = recommendPosition
                }
            }

            // This local shadows the field and is 1-based, so item 0 reports "1".
            val recommendPosition = 1 + pos
            val parentPos = parent?.let { p -> 0 + p.indexOfChild(itemView) }
                ?: 0
            // The row position is 0-based in MemberCenterActivity and ExitActivity and 1-based
            // elsewhere. A row at child index 2 reports "3" on a detail page and "2" on the exit
            // screen.
            val itemPosition = (if(parent?.context is MemberCenterActivity||parent?.context is ExitActivity){parentPos}else {parentPos+1}).toString()
            val autoValueData = AutoValueData(Triple(recommendPosition.toString(),itemPosition,currentTopicKey))
            // 非 AI 样式时，layoutIndex 及之后的条目只上报当前记录的推荐位置
            if (!aiForbidden && (index >= stayTime || SensorDetailSuggest.recommendPosition >= stayTime)) {
                if (SensorDetailSuggest.recommendPosition < stayTime || SensorDetailSuggest.recommendPosition != index) {
                    return@forEachIndexed
                }
            }

            // Unreported Program, Row and AutoSuggest items go out as contentView, but only when
            // CVID is "1".
            if (TextUtils.equals(Constant.CVID, "1")
                && (itemData is Program && 0 == itemData.isUpload || itemData is Row && 0 == itemData.isUpload || itemData is AutoSuggest.DataBean && 0 == itemData.isUpload)
            ) {
                val extraParam = JSONObject()
                if (itemData is Program) {
                    val groupId = itemData.groupId
                    if (!TextUtils.isEmpty(groupId)) {
                        // The tab title is looked up in the target's data store by the program's
                        // group id, and it is added only when it is a String.
                        val index = sensorTarget?.getDataStore()?.get(groupId)
                        if (index is String) {
                            try {
                                extraParam.put("tabTitle", index)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                val data = autoValueData.convertValueData(itemData)
                putAutoValue(parent?.context, data, fromPage, extraParam)
            } else {
                // Unreported AutoThemeSuggest, SensorAutoData and TVData items go out as itemShow,
                // but only when IVID is "1".
                val bool = TextUtils.equals(Constant.IVID, "1")
                if (bool &&
                    (itemData is AutoThemeSuggest.DataBean && 0 == itemData.isUpload
                            || (itemData is SensorAutoData.DataBean && 0 == itemData.isUpload)
                            || itemData is TVData && 0 == itemData.isUpload
                            )
                ) {
                    val data =  autoValueData.convertValueData(itemData)
                    putItemShowValue(parent?.context,data, itemClick = false, page = page,
                        themeId = topicID,themeName =  topicNam,thBlockCode =  masterplateid,fromPage =  fromPage)
                }
            }
        }
    }
}
