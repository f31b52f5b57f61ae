/*
 * Builds analytics payloads for search-page events and sends them through the sensor target that
 * SensorDataSdk returns for a context. The methods either fill a JSONObject and track a named
 * event, or set values one by one on the target and hand off to SensorIntelligentItemLog. Most
 * methods first return early on null input. The contentView and item-show methods also return
 * unless a Constant flag equals "1". Where a topic object goes through setNextSensorParam, that
 * call comes before the event is tracked or logged.
 */
package com.renrofen.cboxtv.plugin.search.utils

import com.renrofen.util.UrlParamParser
import android.content.Context
import android.text.TextUtils
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.core.log.Logger
import org.json.JSONException
import org.json.JSONObject

object SearchSensorUtil {

    /**
     * 点击“搜索结果”模块
     */
    @JvmStatic
    fun upLoadSearchResultClick(context: Context?, data: Any) {
        // Covers the SearchDataManager lookups and the SDK calls, so any exception is logged under
        // this tag and the event is dropped rather than thrown to the caller.
        try {
            val jsonObject = JSONObject()
            //业务信息
            jsonObject.put("keyWord", "")
            jsonObject.put("searchSource","搜索历史")
            //内容信息
            jsonObject.put("substanceid", SearchDataManager.instance.getContentId(data))
            jsonObject.put("substancename", SearchDataManager.instance.getTitle(data))
            jsonObject.put("contentType", SearchDataManager.instance.getContentType(data))
            //位置
            jsonObject.put("firstLevelPanelID", "")
            jsonObject.put("firstLevelPanelName", "搜索")
            jsonObject.put("secondLevelPanelID", "")
            jsonObject.put("secondLevelPanelName", "")
            //大数据字段
            jsonObject.put("associationWord", "")
            jsonObject.put("associationWord_module_sort", "")
            jsonObject.put("exp_id", "")
            jsonObject.put("module_sort", "")
            // This topic object is not put into jsonObject; it is passed to setNextSensorParam
            // before the event is tracked.
            val jsonTopic = JSONObject()
            jsonTopic.put("topicID", "")
            jsonTopic.put("topicName", "")
            jsonTopic.put("masterplateid", "")

            //神策信息
            val mSensorDataTarget = SensorDataSdk.getSensorTarget(context)
            mSensorDataTarget?.setNextSensorParam(jsonTopic)


            SensorDataSdk.getSensorTarget(context)?.trackEvent("searchResultClick", jsonObject)
        } catch (e: Exception) {
            Logger.e("SearchResultFragment", "upLoadSearchResultClick${e.message}")
        }
    }

    /**
     * 搜索推荐页-contentView
     * @param context 上下文
     * @param program 节目实体
     * @param page Page
     * @param position Int 节目位置，从0开始
     * @param topicPosition 主题位置
     */
    @JvmStatic
    fun uploadSearchRecommendContentView(context: Context?, program: Program?, page: Page?, position: Int, topicPosition: Int) {
        // No event is sent when context, page or program is null.
        if (context == null || page == null) {
            return
        }
        if (program == null) {
            return
        }
        //打点过滤
        if (!TextUtils.equals("1", Constant.CVID)) {
            return
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("currentPageType", "搜索页")
            jsonObject.put("substanceid", program.substanceid)
            jsonObject.put("substancename", program.substancename)
            jsonObject.put("contentType", program.contentType)
            jsonObject.put("firstLevelProgramType", program.firstLevelProgramType)
            jsonObject.put("secondLevelProgramType", program.secondLevelProgramType)
            //推荐位置
            val recommendPosition: String? = program.cellCode
            // For blockType "1" the position is sent 1-based, e.g. position 0 gives "1"; otherwise
            // cellCode is used, and a null cellCode makes JSONObject.put remove the key.
            jsonObject.put("recommendPosition",
                    if (page.blockType == "1") (position + 1).toString() else recommendPosition)
            jsonObject.put("topicID", page.blockId)
            // Prefers blockImg when it is non-empty and falls back to blockTitle; the other
            // methods apply the same rule.
            jsonObject.put("topicName",
                    if (TextUtils.isEmpty(page.blockImg)) page.blockTitle else page.blockImg)
            // topicPosition is stored as an int, not a string.
            jsonObject.put("topicPosition", topicPosition)
            jsonObject.put("firstLevelPanelID", "")
            jsonObject.put("firstLevelPanelName", "")
            jsonObject.put("secondLevelPanelID", "")
            jsonObject.put("secondLevelPanelName", "")
            jsonObject.put("original_substanceid", "")
            jsonObject.put("original_substancename", "")
            jsonObject.put("original_contentType", "")
            jsonObject.put("original_firstLevelProgramType", "")
            jsonObject.put("tabTitle", "")
            jsonObject.put("channelChar", "")
            jsonObject.put("tcContentId", "")
            jsonObject.put("tcCode", "")
            jsonObject.put("premiereTime", "")
            //神策信息
            val mSensorDataTarget = SensorDataSdk.getSensorTarget(context)
            mSensorDataTarget?.trackEvent("contentView", jsonObject)
        } catch (e: Exception) {
            Logger.e("SearchResultFragment", "uploadSearchRecommendContentView${e.message}")
        }
    }
    /**
     * 搜索结果页点击内容埋点
     * @param context Context 上下文
     * @param program Program 点击内容
     * @param position Int 内容位置
     * @param topicPosition Int 主题位置
     */
    @JvmStatic
    fun uploadSearchRecommendPageClick(context: Context?, program: Program?, page: Page?, position: Int, topicPosition: Int) {
        // Same null guards as contentView, but no Constant flag check, so clicks are always sent.
        if (context == null || page == null) {
            return
        }
        if (program == null) {
            return
        }

        try {
            val jsonObject = JSONObject()
            jsonObject.put("substanceSource", "CMS")
            jsonObject.put("actiontype", program.l_actionType)
            jsonObject.put("substanceid", program.substanceid)
            jsonObject.put("substancename", program.substancename)
            jsonObject.put("contentType", program.contentType)
            jsonObject.put("firstLevelProgramType", program.firstLevelProgramType)
            jsonObject.put("secondLevelProgramType", program.secondLevelProgramType)
            jsonObject.put("channelChar", "")
            jsonObject.put("tcContentId", "")
            jsonObject.put("tcCode", "")
            jsonObject.put("premiereTime", "")
            jsonObject.put("rePageID", "")
            jsonObject.put("rePageName", "")
            jsonObject.put("pageType", "")
            jsonObject.put("currentPageType", "搜索页")
            jsonObject.put("original_substanceid", "")
            jsonObject.put("original_substancename", "")
            jsonObject.put("original_contentType", "")
            jsonObject.put("original_Secsubstanceid", "")
            jsonObject.put("original_Secsubstancename", "")
            jsonObject.put("detailpageType","")
            jsonObject.put("original_firstLevelProgramType", "")
            jsonObject.put("original_secondLevelProgramType", "")
            jsonObject.put("ClickType", "内容")
            jsonObject.put("tabTitle", "")
            // topicName here is always blockTitle, while the topic object below prefers blockImg,
            // so the two values can differ.
            jsonObject.put("topicName", page.blockTitle)
            jsonObject.put("topicID", page.blockId)
            jsonObject.put("masterplateid", page.layoutCode)
            val recommendPosition: String? = program.cellCode
            // Same rule as contentView: 1-based index when blockType is "1", else cellCode.
            jsonObject.put("recommendPosition",
                    if (page.blockType == "1") (position + 1).toString() else recommendPosition)
            jsonObject.put("topicPosition", topicPosition)
            //神策信息
            val mSensorDataTarget = SensorDataSdk.getSensorTarget(context)
            // The topic object is registered through setNextSensorParam before pageClick is
            // tracked.
            val jsonTopic = JSONObject()
            jsonTopic.put("topicID", page.blockId)
            jsonTopic.put("topicName",
                    if (TextUtils.isEmpty(page.blockImg)) page.blockTitle else page.blockImg)
            jsonTopic.put("masterplateid", page.layoutCode)
            mSensorDataTarget?.setNextSensorParam(jsonTopic)

            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            sensorTarget?.trackEvent("pageClick", jsonObject)
        } catch (e: Exception) {
            Logger.e("SearchResultFragment", "uploadSearchRecommendPageClick${e.message}")
        }
    }

    /**
     * 搜索推荐页-itemClick
     * @param context 上下文
     * @param page Page
     * @param position Int 节目位置，从0开始
     * @param topicPosition 主题位置
     */
    @JvmStatic
    fun uploadSearchRecommendItemClick(context: Context?, isExtension: Int,
                                       page: Page?, data: Any,
                                       position: Int, topicPosition: Int) {
        // Returns without logging when page or context is null.
        if (page == null ||context==null) {
            return
        }
        // Only the page's first program is read; a null or empty list ends the method silently.
        val program = page.programs?.firstOrNull() ?: return
        // Null and empty dataUrl both become null here, and the method returns.
        val dataUrl = program.dataUrl.takeIf { it?.isNotEmpty() == true }

        if (dataUrl==null) {
            return
        }

        // sceneType is read from the dataUrl parameters; when it is missing the template yields
        // "search_null", and e.g. "abc" yields "search_abc".
        val sceneType = UrlParamParser.parse(dataUrl)["sceneType"] as String?
        val currentPanelZLPosition = "search_$sceneType"
        val sensorTarget = SensorDataSdk.getSensorTarget(context)

        //topic信息
        sensorTarget?.putValue("topicID", page.blockId)
        sensorTarget?.putValue("topicName",
                if (TextUtils.isEmpty(page.blockImg)) page.blockTitle else page.blockImg)
        sensorTarget?.putValue("topicPosition", topicPosition)//主题所在屏位置
        // isItemFlow is true only when isExtension is exactly 1.
        sensorTarget?.putValue("isItemFlow", isExtension == 1)
        // When isAI equals "7", the theme fields carry blockId, blockTitle and layoutCode;
        // otherwise they are empty strings and isItemTheme is false.
        sensorTarget?.putValue("isItemTheme", TextUtils.equals(page.isAI, "7"))
        sensorTarget?.putValue("themeId", if (TextUtils.equals(page.isAI, "7")) page.blockId else "")
        sensorTarget?.putValue("themeName", if (TextUtils.equals(page.isAI, "7")) page.blockTitle else "")
        sensorTarget?.putValue("thBlockCode", if (TextUtils.equals(page.isAI, "7")) page.layoutCode else "")

        // The original_* fields are reset to empty strings on every click.
        sensorTarget?.putValue("original_substanceid", "")
        sensorTarget?.putValue("original_contentType", "")
        sensorTarget?.putValue("original_substancename", "")
        sensorTarget?.putValue("original_firstLevelProgramType", "")

        //神策信息
        try {
            val jsonOne = JSONObject()
            jsonOne.put("topicID", page.blockId)
            jsonOne.put("topicName",
                    if (TextUtils.isEmpty(page.blockImg)) page.blockTitle else page.blockImg)
            jsonOne.put("masterplateid", page.layoutCode)
            sensorTarget?.setNextSensorParam(jsonOne)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // position is passed 1-based as a string, e.g. 2 becomes "3".
        SensorIntelligentItemLog.logPanelItemClick(context, data, "搜索", currentPanelZLPosition, sceneType, "${position + 1}")
    }

    /**
     * Repeats the item-click steps for impressions, but only when Constant.IVID equals "1", and
     * without registering a topic object through setNextSensorParam.
     */
    @JvmStatic
    fun uploadSearchRecommendItemShow(context: Context?, isExtension: Int,
                                      page: Page?, data: Any,
                                      position: Int, topicPosition: Int) {
        if (!TextUtils.equals("1", Constant.IVID)) {
            return
        }
        if (page == null ||context==null) {
            return
        }
        val program = page.programs?.firstOrNull() ?: return
        val dataUrl = program.dataUrl.takeIf { it?.isNotEmpty() == true }

        if (dataUrl==null) {
            return
        }

        val sceneType = UrlParamParser.parse(dataUrl)["sceneType"] as String?
        val currentPanelZLPosition = "search_$sceneType"
        val sensorTarget = SensorDataSdk.getSensorTarget(context)

        //topic信息
        sensorTarget?.putValue("topicID", page.blockId)
        sensorTarget?.putValue("topicName",
                if (TextUtils.isEmpty(page.blockImg)) page.blockTitle else page.blockImg)
        sensorTarget?.putValue("topicPosition", topicPosition)//主题所在屏位置
        sensorTarget?.putValue("isItemFlow",isExtension==1)
        sensorTarget?.putValue("isItemTheme", TextUtils.equals(page.isAI, "7"))
        sensorTarget?.putValue("themeId", if (TextUtils.equals(page.isAI, "7")) page.blockId else "")
        sensorTarget?.putValue("themeName", if (TextUtils.equals(page.isAI, "7")) page.blockTitle else "")
        sensorTarget?.putValue("thBlockCode", if (TextUtils.equals(page.isAI, "7")) page.layoutCode else "")

        sensorTarget?.putValue("original_substanceid", "")
        sensorTarget?.putValue("original_contentType", "")
        sensorTarget?.putValue("original_substancename", "")
        sensorTarget?.putValue("original_firstLevelProgramType", "")

        // Same arguments as the click path, with the 1-based position string.
        SensorIntelligentItemLog.logPanelItemShow(context, data, "搜索", currentPanelZLPosition, sceneType, "${position + 1}")
    }
}
