/*
 * Holds the click fields shared by the page-click trackers, as nullable strings that all start as
 * "". Callers set the fields and then call onCornerAction, which each subclass implements from
 * CornerActionListener. Each tracker reads only the fields it reports, so a value set on a tracker
 * that does not report that field is not sent.
 */
package com.renrofen.plugin.details.util

/**
 * trackBean creates subclasses by reflection, so each subclass needs a public no-argument
 * constructor.
 */
abstract class SensorPageClick : CornerActionListener {
    /**
     * Read only by DetailClickTracker, where an empty or null value falls back to "CMS".
     */
    var substanceSource: String? = ""
    var actionType: String? = ""
    var substanceId: String? = ""
    var substanceName: String? = ""
    var contentType: String? = ""
    var firstLevelProgramType: String? = ""
    var secondLevelProgramType: String? = ""
    var channelChar: String? = ""
    var tcContentId: String? = ""
    var tcCode: String? = ""
    var premiereTime: String? = ""
    var rePageId: String? = ""
    var rePageName: String? = ""
    var pageType: String? = ""
    /**
     * Also written by setPageName and by PageButtonClickTracker.mAppPageName. ContentClickTracker
     * replaces an empty value with a page-based default.
     */
    var currentPageType: String? = ""
    var originalSubstanceId: String? = ""
    var originalSubstanceName: String? = ""
    var originalContentType: String? = ""
    var originalSecsubstanceId: String? = ""
    var originalSecsubstanceName: String? = ""
    /**
     * PageButtonClickTracker substitutes "1" only for null, so this "" start value is sent as "".
     */
    var detailpageType: String? = ""
    var originalFirstLevelProgramType:String?=""
    var originalSecondLevelProgramType:String?=""
    /**
     * DetailClickTracker sends this only when it equals "详情页推荐位", while PageButtonClickTracker
     * sends any non-empty value.
     */
    var clickType: String? = ""
    var tabTitle: String? = ""
    var topicName: String? = ""
    var topicId: String? = ""
    var masterplateId: String? = ""
    var recommendPosition: String? = ""
    var topicPosition: String? = ""
    /**
     * None of the trackers in this package report this field; only toString prints it.
     */
    var cellCode: String? = ""
    var recommendTitle: String? = ""
    /** Button-click fields the detail pages set on a tracker. */
    var buttonName: String? = ""
    var buttonType: String? = ""
    var clickIndex: String? = ""
    var contentId: String? = ""
    var contentTitle: String? = ""
    var elementType: String? = ""
    var eventType: String? = ""
    var reportFlag: String? = ""
    var sectionId: String? = ""
    var sectionName: String? = ""
    var sourceId: String? = ""
    var sourceName: String? = ""
    var subContentId: String? = ""
    var subContentTitle: String? = ""
    var videoClass: String? = ""
    var videoType: String? = ""
    /** Recommendation fields the smart-theme page sets on a tracker. */
    var programClass: String? = ""
    var programTag: String? = ""
    var contentName: String? = ""
    var recommendType: String? = ""
    var recommendId: String? = ""
    var sourceType: String? = ""
    var operatorAreaCode: String? = ""
    var algoType: String? = ""
    var resourceType: String? = ""

    /** The page the click happened on, reported as currentPageType. */
    fun setPageName(pageName: String?) {
        currentPageType = pageName
    }

    /**
     * Used in the trackers' debug logs. It leaves out originalSecsubstanceName, recommendTitle and
     * every field declared after cellCode.
     */
    override fun toString(): String {
        return "SensorPageClick(substanceSource=$substanceSource, actiontype=$actionType, substanceid=$substanceId, substancename=$substanceName, contentType=$contentType, firstLevelProgramType=$firstLevelProgramType, secondLevelProgramType=$secondLevelProgramType, channelChar=$channelChar, tcContentId=$tcContentId, tcCode=$tcCode, premiereTime=$premiereTime, rePageID=$rePageId, rePageName=$rePageName, pageType=$pageType, currentPageType=$currentPageType, original_substanceid=$originalSubstanceId, original_substancename=$originalSubstanceName, original_contentType=$originalContentType, original_Secsubstanceid=$originalSecsubstanceId, detailpageType=$detailpageType, original_firstLevelProgramType=$originalFirstLevelProgramType, original_secondLevelProgramType=$originalSecondLevelProgramType, ClickType=$clickType, tabTitle=$tabTitle, topicName=$topicName, topicID=$topicId, masterplateid=$masterplateId, recommendPosition=$recommendPosition, topicPosition=$topicPosition, cellCode=$cellCode)"
    }


}
