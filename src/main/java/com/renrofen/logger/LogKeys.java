/*
 * Defines the text keys that reporting events carry and, for each event, an ordered String array
 * naming the keys it sends. The key constants come first; each value is the exact text sent, and
 * it often differs in case or underscores from its field name. The lists are built in three ways:
 * array literals that repeat a base order with small edits, DateFormatUtil.concat of an earlier
 * list with extra keys, and plain assignment, which makes two fields share one array. Static
 * fields initialize in textual order, so every derived or aliased list must stay below the list it
 * reads. The array fields are final references, but their elements can still be written, and such
 * a write shows through every alias.
 */
package com.renrofen.logger;

import com.renrofen.util.DateFormatUtil;

/**
 * Every member is static, so code reads LogKeys.name with no instance, and final blocks
 * subclassing. Each key value is a compile-time constant, so javac copies the text into any class
 * that uses it. A changed value reaches such a class only when that class is recompiled.
 */
public final class LogKeys {

    private static final String sensorLoggerMap = "SensorSensorLoggerMap";

    // ---------------------------------------------------------------------------------------------
    // Common
    // ---------------------------------------------------------------------------------------------
    /**
     * 页面ID
     */
    public static final String pageId = "pageID";

    /**
     * 页面名称
     */
    public static final String pageName = "pagename";

    /**
     * 页面进入方式
     */
    public static final String pageEntry = "pageEntry";

    /**
     * Its value equals the field name. PAGE_EXPOSURE below shares the name, but it is an empty
     * list and does not contain this key.
     */
    public static final String pageExposure = "pageExposure";

    /**
     * 一级栏目ID
     */
    public static final String firstLevelPanelId = "firstLevelPanelID";

    /**
     * 一级栏目名称
     */
    public static final String firstLevelPanelName = "firstLevelPanelName";

    /**
     * 二级栏目ID
     */
    public static final String secondLevelPanelId = "secondLevelPanelID";

    /**
     * 二级栏目名称
     */
    public static final String secondLevelPanelName = "secondLevelPanelName";

    /**
     * 节目名称
     */
    public static final String programName = "programName";
    /**
     * 节目ID
     */
    public static final String programId = "programID";

    /**
     * 节目集ID
     */
    public static final String programSetId = "programSetID";

    /**
     * 节目集名称
     */
    public static final String programSetName = "programSetName";

    /**
     * 节目主题ID
     */
    public static final String programThemeId = "programThemeID";

    /**
     * 节目主题名称
     */
    public static final String programThemeName = "programThemeName";

    /**
     * 频道ID
     */
    public static final String channelId = "channelID";

    /**
     * 频道名称
     */
    public static final String channelName = "channelName";

    /**
     * 电视节目名称
     */
    public static final String tvShowName = "TVshowName";

    /**
     * 电视节目ID
     */
    public static final String tvShowId = "TVshowID";

    /**
     * The value matches the field name letter for letter. programId's value, by contrast, ends in
     * upper-case ID.
     */
    public static final String programTag = "programTag";

    /**
     * 版权来源
     */
    public static final String copyRightSource = "copyRightSource";


    // ---------------------------------------------------------------------------------------------
    // 视频相关
    // ---------------------------------------------------------------------------------------------
    /**
     * 视频类型
     */
    public static final String videoType = "videotype";

    /**
     * 视频长度
     */
    public static final String videoLength = "videoLength";

    /**
     * In each play list literal, bit comes between videoType and vUrl, so the video keys run
     * videoLength, videoType, bit, vUrl.
     */
    public static final String bit = "bit";

    /**
     * 播放地址
     */
    public static final String vUrl = "v_url";

    /**
     * With vCh, vEm, vTc and playN, these keys appear in that order right after vUrl in every play
     * list, from EVENT_PLAY through EVENT_REWIND.
     */
    public static final String vSec = "v_sec";

    /**
     * The value keeps the underscore, v_ch, that the field name drops, and the same holds for vEm,
     * vTc and vSec. A key rebuilt from a field name would therefore not match what is sent.
     */
    public static final String vCh = "v_ch";

    public static final String vEm = "v_em";

    public static final String vTc = "v_tc";

    /**
     * In each play list literal, cdn follows playN and is followed at once by cdnN, then by the
     * five lc keys.
     */
    public static final String cdn = "cdn";

    /**
     * The value cdn_n is snake case. cdnSip and cdnCip below use all lower case with no
     * underscore.
     */
    public static final String cdnN = "cdn_n";

    /**
     * Each play list literal sends the lc keys in declaration order: isp, city, prov, coun, ip.
     * clientSid follows the last of them.
     */
    public static final String lcIsp = "lc_isp";
    public static final String lcCity = "lc_city";
    public static final String lcProv = "lc_prov";
    public static final String lcCoun = "lc_coun";
    public static final String lcIp = "lc_ip";

    /**
     * These four keys make up APP_UPGRADE. That list orders them upgradeType, upgradeStatus,
     * lastVersion, newVersion, not in declaration order. The upgradeType value is all lower case.
     */
    public static final String upgradeType = "upgradetype";

    public static final String newVersion = "newVersion";

    public static final String lastVersion = "lastVersion";

    public static final String upgradeStatus = "upgradeStatus";

    /**
     * Sent only through APP_SYSTEM_SET, where it sits between titleEnd and selfRecommend.
     */
    public static final String aspectRatio = "aspectRatio";

    public static final String resolution = "resolution";

    // ---------------------------------------------------------------------------------------------
    // PageView
    // ---------------------------------------------------------------------------------------------
    public static final String channelChar = "channelChar";

    /**
     * Lists that carry this key keep two orders. DETAIL_PAGE_VIEW_PARAMS, CONTENT_CLICK_PARAMS and
     * PAGE_CLICK_PARAMS send channelChar, tcContentId, tcCode and premiereTime in a row. Each play
     * list literal puts tcName between tcContentId and tcCode, and places channelChar after the
     * cctv channel pair.
     */
    public static final String tcContentId = "tcContentId";

    public static final String tcCode = "tcCode";

    /**
     * Only DETAIL_PAGE_VIEW_PARAMS, CONTENT_CLICK_PARAMS and PAGE_CLICK_PARAMS send it, each time
     * as the last key of the channelChar run. No play list literal carries it.
     */
    public static final String premiereTime = "premiereTime";

    /**
     * rePageId and rePageName are listed as a pair in DETAIL_PAGE_VIEW_PARAMS, BUY_MEMBERTV_VIEW and
     * BUY_BUTTON_CLICK.
     */
    public static final String rePageId = "rePageID";

    /**
     * In all three lists that carry the pair, pageType comes directly after rePageName.
     */
    public static final String rePageName = "rePageName";

    /**
     * currentPageType and pageType are separate keys. DETAIL_PAGE_VIEW_PARAMS sends both, with pageType
     * first.
     */
    public static final String currentPageType = "currentPageType";

    /**
     * DETAIL_PAGE_VIEW_PARAMS, BUY_MEMBERTV_VIEW and BUY_BUTTON_CLICK send it. BUY_MEMBERTV_VIEW
     * also sends currentPageType, but as its last entry, not next to pageType. BUY_BUTTON_CLICK
     * sends pageType without currentPageType.
     */
    public static final String pageType = "pageType";

    /**
     * The value lower-cases the p of page. ITEM_CLICK_PARAMS, DETAIL_PAGE_VIEW_PARAMS, TOP_CLICK
     * and ITEM_DETAIL_CLICK_PARAMS send it, and ACTIVATE_ATTESTATION_PARAMS sends it as its last
     * entry.
     */
    public static final String detailPageType = "detailpageType";

    /**
     * The topic pair is sent in two orders. ITEM_CLICK_PARAMS, DETAIL_PAGE_VIEW_PARAMS,
     * CONTENT_CLICK_PARAMS, STOREY_PAGE_VIEW, the play list literals, the SEARCH_RESULT lists and
     * PAGE_CLICK_PARAMS put topicId first. PLAY_SHORT_VIDEO, ITEM_SHOW_PARAMS, the four AI1 play
     * lists and both EPGLIST lists put topicName first.
     */
    public static final String topicId = "topicID";

    public static final String topicName = "topicName";

    /**
     * The value is all lower case. In the play list literals it sits between recommendPosition and
     * topicPosition, and STOREY_PAGE_VIEW ends with it.
     */
    public static final String masterplateId = "masterplateid";

    /**
     * Only DETAIL_PAGE_VIEW_PARAMS sends it, as the entry just before the panelType trio.
     */
    public static final String recommendTitle = "recommendTitle";

    /**
     * Click lists and play lists both carry it. ITEM_CLICK_PARAMS ends with it. In each play list
     * literal it follows activityName, except in EVENT_STOP, where playLengths comes between them.
     */
    public static final String tabTitle = "tabTitle";

    /**
     * panelType, panelSort and panelPageType always travel as a trio in this order. They close
     * DETAIL_PAGE_VIEW_PARAMS, the four SEARCH_RESULT lists and PAGE_CLICK_PARAMS, and follow the four
     * panel keys in PAGE_VIEW.
     */
    public static final String panelType = "panelType";

    public static final String panelSort = "panelSort";

    public static final String panelPageType = "panelPageType";

    /**
     * Every list that sends topicPosition also sends topicId and topicName, though not always next
     * to it. In the play list literals, recommendPosition and masterplateId come between topicName
     * and topicPosition.
     */
    public static final String topicPosition = "topicPosition";

    /**
     * In the play list literals it follows topicName and precedes masterplateId. In
     * ITEM_SHOW_PARAMS it follows topicPosition instead.
     */
    public static final String recommendPosition = "recommendPosition";

    /**
     * Both values are all lower case. Each play list literal sends cdnCip first and cdnSip second,
     * the reverse of the order declared here, and logId follows them.
     */
    public static final String cdnSip = "cdnsip";

    public static final String cdnCip = "cdncip";

    // ---------------------------------------------------------------------------------------------
    // ClickSubstance
    // ---------------------------------------------------------------------------------------------
    public static final String returnProgramId = "returnProgramID";

    /**
     * The return and column keys from here to columnName are sent only through PLAY_SHORT_VIDEO.
     * There they run returnColumnId, returnColumnName, columnId, columnName, returnProgramId,
     * returnProgramName.
     */
    public static final String returnProgramName = "returnProgramName";

    public static final String returnColumnId = "returnColumnID";

    public static final String returnColumnName = "returnColumnName";

    public static final String columnId = "columnID";

    public static final String columnName = "columnName";

    /**
     * orderAmount and both product-type keys appear only in BUY_MEMBERTV_CLICK.
     */
    public static final String orderAmount = "orderAmount";

    /**
     * In BUY_MEMBERTV_CLICK the two product-type keys sit between orderCode and productCode, with
     * first level before second.
     */
    public static final String firstLevelProductType = "firstLevelProductType";

    public static final String secondLevelProductType = "secondLevelProductType";

    /**
     * Sent only with substanceName, through CODE_VIEW.
     */
    public static final String protocolWay = "protocolWay";

    // ---------------------------------------------------------------------------------------------
    // PlayRecord
    // ---------------------------------------------------------------------------------------------
    public static final String playSource = "playSource";

    /**
     * The value ends in a lower-case d, unlike topicID, channelID and others. activityName follows
     * it in each play list literal. The key before it varies: playSource in most lists,
     * playLengths in EVENT_PLAY_HEART_BEAT, and toProgressBarTime in the two progress lists.
     */
    public static final String activityId = "activityId";

    /**
     * The key is plural. It is added to EVENT_PLAY_HEART_BEAT after playSource and to
     * EVENT_STOP after activityName. It is also the last entry of AI1_PLAY_STOP_PARAMS,
     * AI1_PLAY_CHANGE_STOP_PARAMS and the array appended in STOP_SHORT_VIDEO.
     */
    public static final String playLengths = "playLengths";

    public static final String activityName = "activityName";

    /**
     * Its place differs by list. It comes after topicPosition in most play list literals and in
     * PLAY_SHORT_VIDEO, and right after tvShowName in EVENT_FAST_FROWARD and EVENT_REWIND. In the
     * four AI1 play lists it is last, or last before playLengths.
     */
    public static final String playType = "playType";

    /**
     * In each play list literal, ctId and ctName follow logId and are followed by tabId and
     * tabName.
     */
    public static final String ctId = "ctID";

    public static final String ctName = "ctName";

    /**
     * cp编号
     */
    public static final String tpCode = "tpCode";

    /**
     * 导演
     */
    public static final String director = "director";

    /**
     * Distinct from tabTitle. The play lists send both, and RANKING_PAGE_VIEW_PARAMS pairs tabId and tabName with
     * tabNameSort.
     */
    public static final String tabId = "tabId";

    public static final String tabName = "tabName";

    /**
     * The value lower-cases the c of channel. In the play list literals, cctvChannelId and
     * cctvChannelName come right after tcCode and before channelChar.
     */
    public static final String cctvChannelId = "cctvchannelID";

    public static final String cctvChannelName = "cctvchannelName";

    /**
     * Only the play list literals send it, between contentType1 and videoLength.
     */
    public static final String playMethod = "playMethod";

    /**
     * 语言
     */
    public static final String language = "language";

    /**
     * The value matches the field name. channelChar and channelId are separate keys with their own
     * values.
     */
    public static final String channelCode = "channelCode";

    /**
     * A different key from subjectId, which only INTEGRAL_PG_CLICK_PARAMS uses.
     */
    public static final String specialSubjectId = "specialSubjectID";

    /**
     * The play list literals put specialSubjectId and this key right after secondLevelProgramType,
     * and both SPECIAL_SUBJECT lists open with the same pair.
     */
    public static final String specialSubjectName = "specialSubjectName";

    /**
     * isFree, isTrial and playId run together in each play list literal and in PLAY_SHORT_VIDEO.
     */
    public static final String isFree = "isFree";

    public static final String isTrial = "isTrial";

    /**
     * A separate key from isTrial, which the play lists send.
     */
    public static final String trialLength = "trialLength";

    // ---------------------------------------------------------------------------------------------
    // PlayProgress
    // ---------------------------------------------------------------------------------------------
    public static final String fromProgressBarTime = "fromProgressBarTime";

    /**
     * Always sent together with fromProgressBarTime. They appear in EVENT_FAST_FROWARD,
     * EVENT_REWIND and FAST_FORWARD_SHORT_VIDEO, from first and to second.
     */
    public static final String toProgressBarTime = "toProgressBarTime";

    // ---------------------------------------------------------------------------------------------
    // PlayChangeStart
    // ---------------------------------------------------------------------------------------------
    public static final String definition = "definition";

    /**
     * 专题编号
     */
    public static final String subjectId = "subjectId";

    /**
     * 节目组ID
     */
    public static final String programGroupId = "programGroupID";

    /**
     * 节目组名称
     */
    public static final String programGroupName = "programGroupName";

    /**
     * lb码
     */
    public static final String lbId = "lbID";

    /**
     * lb名称
     */
    public static final String lbName = "lbName";
    // ---------------------------------------------------------------------------------------------

    public static final String codePageID = "codePageID";

    /**
     * codePageID, codePageName and codePageType are sent only through IEVENT_MYCCTVCHANNELCODESCAN, after
     * codeategory.
     */
    public static final String codePageName = "codePageName";

    public static final String codePageType = "codePageType";

    /**
     * SEARCH_RESULT and PAGE_END_PARAMS send it between weight and topicId; SEARCH_RESULT_CLICK
     * and PAGE_END_ACT_PARAMS do not send it. BUY_BUTTON_CLICK, CONVERT_CODE_CLICK,
     * BUTTON_CLICK_PARAMS, APP_QUIT_PG_CLICK and SELF_UPGRADE_CLICK also send it, and
     * INTEGRAL_PG_CLICK_PARAMS sends it as its last entry.
     */
    public static final String buttonName = "buttonName";

    /**
     * 支付状态
     */
    public static final String payState = "payState";

    /**
     * VIP标识
     */
    public static final String vipFlag = "vipFlag";

    /**
     * 关联产品
     */
    public static final String relateProduct = "relateProduct";

    /**
     * MAC_CHANGE ends with it. A list carries this value string, not the field name, so look the
     * key up through the constant.
     */
    public static final String deviceOwner = "deviceOwer";

    public static final String number = "number";

    /**
     * 订单编号
     */
    public static final String orderCode = "orderCode";


    // ---------------------------------------------------------------------------------------------
    // keyword search
    // ---------------------------------------------------------------------------------------------
    public static final String keyWord = "keyWord";

    /**
     * Sent through PAGE_BUTTON_CLICK_PARAMS only, after moduleSort and before associationWordType.
     */
    public static final String searchSource = "searchSource";

    /**
     * PAGE_BUTTON_CLICK_PARAMS sends associationWord before associationWordModuleSort.
     * ASSOCIATIN_WORD_SEARCH reverses the pair and puts expId between them.
     */
    public static final String associationWord = "associationWord";

    /**
     * The value mixes camel case and underscores. It is a different key from moduleSort, and
     * PAGE_BUTTON_CLICK_PARAMS sends both.
     */
    public static final String associationWordModuleSort = "associationWord_module_sort";

    /**
     * Only PAGE_BUTTON_CLICK_PARAMS sends it, after the three substance keys and before
     * associationWord.
     */
    public static final String loadingTime = "loadingTime";

    /**
     * A/B测试字段
     */
    public static final String expId = "exp_id";

    /**
     * In SEARCH_RESULT and ITEM_SHOW_PARAMS these snake-case keys appear in the same run:
     * sectionId, sceneId, expId, strategyId, retrieveId, logId, moduleSort, weight.
     */
    public static final String strategyId = "strategy_id";

    public static final String retrieveId = "retrieve_id";

    /**
     * PAGE_BUTTON_CLICK_PARAMS also sends moduleSort, right after expId and away from the strategy
     * and retrieve keys.
     */
    public static final String moduleSort = "module_sort";


    /**
     * 节目源编号
     */
    public static final String substanceId = "substanceid";

    /**
     * 节目源类型
     */
    public static final String contentType = "contentType";

    /**
     * Besides the search and exposure lists, each play list literal sends logId, between cdnSip
     * and ctId.
     */
    public static final String logId = "log_id";

    /**
     * 节目源名称
     */
    public static final String substanceName = "substancename";

    /**
     * Appears only in the four SEARCH_RESULT lists, after substanceName.
     */
    public static final String substanceCode = "substancecode";

    /**
     * The first entry of each SEARCH_RESULT list and the last entry of IEVENT_SYNCTOTVREFERER and
     * IEVENT_MYCCTVCHANNELCODEVIEW.
     */
    public static final String openId = "openId";

    /**
     * 进入方式
     */
    public static final String entrance = "entrance";

    /**
     * 版本名称
     */
    public static final String appVersion = "appVersion";

    /**
     * A different value from codeategory below. IEVENT_MYCCTVCHANNELCODEVIEW uses this key, and IEVENT_MYCCTVCHANNELCODESCAN
     * uses the other one.
     */
    public static final String codeCategory = "codecategory";

    /**
     * 一级专题栏目ID（原资源相关字段）
     */
    public static final String originalFirstLevelProgramType = "original_firstLevelProgramType";

    /**
     * 二级专题栏目ID（原资源相关字段）
     */
    public static final String originalSecondLevelProgramType = "original_secondLevelProgramType";

    /**
     * 节目分集号
     */
    public static final String episode = "episode";

    /**
     * macFront and macBehind are sent only through MAC_CHANGE, followed by deviceOwner.
     */
    public static final String macFront = "macFront";

    public static final String macBehind = "macBehind";

    /**
     * 用户id
     */
    public static final String userId = "userid";

    /**
     * app 标识
     */
    public static final String appKey = "appKey";

    /**
     * 产品编号
     */
    public static final String productCode = "productCode";

    /**
     * 产品名称
     */
    public static final String productName = "productName";

    /**
     * The value is all lower case. It is sent with openId through IEVENT_SYNCTOTVREFERER.
     */
    public static final String syncEntrance = "syncentrance";

    /**
     * 节目集所属一级栏目ID集合
     */
    public static final String mediaFirstLevelProgramType = "mediafirstLevelProgramType";

    /**
     * 节目集所属二级栏目ID集合
     */
    public static final String mediaSecondLevelProgramType = "mediasecondLevelProgramType";

    /**
     * 节目集ID
     */
    public static final String medianumId = "medianumID";

    /**
     * 节目集名称
     */
    public static final String medianumName = "medianumNM";

    /**
     * A separate key from contentType. The play list literals send contentType1 after channelChar
     * and before playMethod. EVENT_PAUSE repeats contentType but lists contentType1 once.
     */
    public static final String contentType1 = "contentType1";

    /**
     * The last entry of PLAY_SHORT_VIDEO, and of the lists built from it before their appended
     * keys.
     */
    public static final String mediaSubscribe = "mediaSubscribe";

    /**
     * The only key in IEVENT_UPDATEREMINDSUC.
     */
    public static final String result = "result";

    /**
     * A different key from thBlockCode, which the SEARCH_RESULT lists send.
     */
    public static final String blockType = "blockType";

    /**
     * Appears in PLAY_SHORT_VIDEO after secondLevelProgramType, and as the first entry of
     * ITEM_SHOW_PARAMS.
     */
    public static final String systemSource = "systemSource";

    /**
     * A different value from codeCategory above. Only IEVENT_MYCCTVCHANNELCODESCAN uses it.
     */
    public static final String codeategory = "codeategory";

    // ---------------------------------------------------------------------------------------------
    // Other fields
    // ---------------------------------------------------------------------------------------------
    public static final String codeView = "codeView";
    /**
     * flowId and flowName are the last two keys before definition in each play list literal.
     */
    public static final String flowId = "flowId";
    /**
     * A different key from filterValue, which FILTER_CHOICE and FILTER_RESULT send.
     */
    public static final String filterWay = "filterWay";
    /**
     * playPosition and playForm are sent only through PLAY_SHORT_VIDEO, right after playId.
     */
    public static final String playPosition = "playPosition";
    public static final String filterChoice = "filterChoice";
    public static final String flowName = "flowName";
    /**
     * The value is all lower case. It appears in FILTER_CHOICE and FILTER_RESULT.
     */
    public static final String filterValue = "filtervalue";
    public static final String playForm = "playForm";
    public static final String topClick = "topClick";
    /**
     * ITEM_SHOW_PARAMS ends with it. In SEARCH_RESULT and PAGE_END_PARAMS, buttonName follows it.
     * In the two lists without buttonName, topicId follows it.
     */
    public static final String weight = "weight";
    /**
     * Sent only through TOP_CLICK, after the substance keys.
     */
    public static final String navigatSort = "navigatSort";
    public static final String pageClick = "pageClick";
    public static final String contentView = "contentView";
    public static final String pageEnd = "pageEnd";
    /**
     * Each list that has this key sends secondLevelProgramType directly after it, so the two
     * travel as a pair.
     */
    public static final String firstLevelProgramType = "firstLevelProgramType";
    /**
     * Every list that sends this key also sends originalSubstanceName. The value is lower case
     * after its original_ prefix.
     */
    public static final String originalSubstanceId = "original_substanceid";
    public static final String pageEndAct = "pageEndAct";
    public static final String secondLevelProgramType = "secondLevelProgramType";
    /**
     * originalContentType and originalSubstanceType are separate keys. ITEM_CLICK_PARAMS and
     * AI1_CONTENT_CLICK_PARAMS send originalSubstanceType. DETAIL_PAGE_VIEW_PARAMS, the search,
     * exposure, navigation, panelTopic and clickOriginal lists send originalContentType.
     */
    public static final String originalContentType = "original_contentType";
    public static final String originalSubstanceType = "original_substanceType";
    public static final String pageButtonClick = "pageButtonClick";
    public static final String cellCode = "cellCode";
    /**
     * In every list that has both keys, it comes right after originalSubstanceId, except in
     * ITEM_SHOW_PARAMS, which puts originalContentType between them.
     */
    public static final String originalSubstanceName = "original_substancename";
    /**
     * Only the play list literals send it, between tcContentId and tcCode.
     */
    public static final String tcName = "tcName";
    /**
     * The value is lower case. SYSTEM_SET_CLICK sends it followed by lastState.
     */
    public static final String setName = "setname";
    public static final String resume = "resume";
    public static final String lastState = "lastState";
    /**
     * The value capitalises the S after the underscore, unlike original_substanceid.
     * DETAIL_PAGE_VIEW_PARAMS, both SHORT_VIDEO item lists and ITEM_DETAIL_CLICK_PARAMS send it,
     * each time followed by originalSecSubstanceName.
     */
    public static final String originalSecSubstanceId = "original_Secsubstanceid";
    /**
     * claritySelect, titleEnd and the self keys below are sent through APP_SYSTEM_SET. screenSwitch
     * is its last entry.
     */
    public static final String claritySelect = "claritySelect";
    public static final String contentCopyRightId = "contentCopyRightID";
    public static final String originalSecSubstanceName = "original_Secsubstancename";
    public static final String titleEnd = "titleEnd";
    public static final String audience = "audience";
    public static final String playN = "play_n";
    public static final String is3D = "is3D";
    /**
     * APP_SYSTEM_SET sends the four self keys in the order declared here, recommend, advert,
     * notify, event, after aspectRatio and before screenSwitch.
     */
    public static final String selfRecommend = "selfRecommend";
    public static final String selfAdvert = "selfAdvert";
    public static final String selfNotify = "selfNotify";
    public static final String selfEvent = "selfEvent";
    /**
     * pgId is the first entry of BUY_BUTTON_CLICK and the eighth of BUY_MEMBERTV_VIEW.
     */
    public static final String pgId = "pgID";
    public static final String screenSwitch = "screenSwitch";
    /**
     * The value lower-cases the s of short, as itemShowShortVideo's value does.
     * ITEM_CLICK_SHORT_VIDEO below is a key list and does not contain this string.
     */
    public static final String itemClickShortVideo = "itemClickshortVideo";
    /**
     * The value is all lower case. In the play list literals, playSource follows it. In
     * PLAY_SHORT_VIDEO, playPosition follows it.
     */
    public static final String playId = "playid";
    public static final String itemShowShortVideo = "itemShowshortVideo";
    /**
     * The four re-prefixed panel values lower-case the letter after re, as in refirstLevelPanelID.
     * They are declared mixed in with other keys, not as one block.
     */
    public static final String reFirstLevelPanelId = "refirstLevelPanelID";
    public static final String contentUpdate = "contentUpdate";
    /**
     * The value is snake case. The play list literals send it after lcIp and before cdnCip.
     */
    public static final String clientSid = "client_sid";
    public static final String reFirstLevelPanelName = "refirstLevelPanelName";
    /**
     * The value mixes case exactly as written. IEVENT_SYNCTOTVREFERER is a list of keys,
     * syncEntrance and openId, and does not contain this string.
     */
    public static final String syncToTvReferer = "SynctoTVreferer";
    public static final String loginFailReason = "loginFailReason";
    public static final String reSecondLevelPanelId = "resecondLevelPanelID";
    /**
     * The value is lower case up to Scan, and myCctvChannelCodeView's value follows the same
     * pattern with View.
     */
    public static final String myCctvChannelCodeScan = "mycctvchannelcodeScan";
    public static final String reSecondLevelPanelName = "resecondLevelPanelName";
    /**
     * The value starts with a capital C. TOP_CLICK opens with it. ITEM_CLICK_PARAMS,
     * DETAIL_PAGE_VIEW_PARAMS, CONTENT_CLICK_PARAMS, FILTER_RESULT, SPECIAL_SUBJECT_CLICK_PARAMS,
     * AI1_CONTENT_CLICK_PARAMS, both AUTHORE click lists, RACE_PAGE_CLICK_PARAMS and
     * ITEM_DETAIL_CLICK_PARAMS also send it.
     */
    public static final String clickType = "ClickType";
    public static final String myCctvChannelCodeView = "mycctvchannelcodeView";
    /**
     * The AI prefix of the value is upper case, as in the other AI values below.
     */
    public static final String aiContentClick = "AIContentClick";
    public static final String method = "method";
    /**
     * Sent alone in CONVERT_CODE_VIEW, or with buttonName in CONVERT_CODE_CLICK.
     */
    public static final String convertChannel = "convertChannel";
    /**
     * IEVENT_MYCCTVPAGEVIEW is an empty list and so does not hold this string.
     */
    public static final String myCctvPageView = "mycctvpageView";
    public static final String aiPageView = "AIPageView";
    /**
     * The value is all lower case, so it does not match the field name's camel case.
     */
    public static final String registerTime = "registertime";
    /**
     * The value begins with a capital R. IEVENT_REFRESH is an empty list.
     */
    public static final String refresh = "Refresh";
    public static final String aiPlayTure = "AIPlayTure";
    public static final String uuid = "uuid";
    /**
     * IEVENT_UPDATEREMINDSUC carries only result, not this string.
     */
    public static final String updateRemindSuc = "updateRemindSuc";
    public static final String aiStop = "AIStop";
    /**
     * The value is all upper case, the only key value here written that way.
     */
    public static final String seekType = "SEEKTYPE";
    public static final String playerClick = "playerClick";
    public static final String playChangeStart = "playChangeStart";
    /**
     * The value is all lower case, as are the values of isLogin and orderRoad.
     */
    public static final String isPay = "ispay";
    /**
     * FEED_BACK_PARAMS opens with it and follows it with expId.
     */
    public static final String searchWay = "searchWay";
    /**
     * A different key from orderRoad1 below. BUY_MEMBERTV_CLICK sends orderRoad1, not this one.
     */
    public static final String orderRoad = "orderroad";
    /**
     * The value is all lower case. Every list that sends it also sends clickType.
     * DETAIL_PAGE_VIEW_PARAMS puts it second, AI1_CONTENT_CLICK_PARAMS right after clickType, and
     * FILTER_RESULT and RACE_PAGE_CLICK_PARAMS end with it.
     */
    public static final String actionType = "actiontype";
    public static final String playShortVideo = "playShortVideo";
    public static final String playChangeStop = "playChangeStop";
    public static final String isLogin = "islogin";
    public static final String countNumber = "countNumber";
    public static final String paidAmount = "paidAmount";
    public static final String playTureShortVideo = "playTureShortVideo";
    public static final String racePageView = "racePageView";
    public static final String paidMethod = "paidMeghod";
    public static final String pauseShortVideo = "pauseShortVideo";
    public static final String racePageClick = "racePageClick";
    public static final String macAddress = "macAddress";
    public static final String orderType = "orderType";
    public static final String playContinueShortVideo = "playContinueShortVideo";
    public static final String rankListPageView = "rankListPageView";
    public static final String packageName = "packageName";
    public static final String orderChannel = "orderChannel";
    public static final String stopShortVideo = "stopShortVideo";
    public static final String rankingPageClick = "rankingPageClick";
    /**
     * The value is snake case, like the values of resumeFromBackground, isStart and isStart1.
     */
    public static final String isFirstTime = "is_first_time";
    public static final String fastForwardShortVideo = "fastForwardShortVideo";
    public static final String resumeFromBackground = "resume_from_background";
    public static final String rewindShortVideo = "rewindShortVideo";
    public static final String effectiveTime = "effectiveTime";
    /**
     * ITEM_CLICK_PARAMS and DETAIL_PAGE_VIEW_PARAMS carry this same text as a plain literal, so a
     * search for LogKeys.substanceSource alone misses them.
     */
    public static final String substanceSource = "substanceSource";
    public static final String isStart = "is_start";
    public static final String expireTime = "expireTime";
    public static final String authoreView = "authoreView";
    /**
     * The value adds a trailing 1 to isStart's value, so the two are separate keys.
     */
    public static final String isStart1 = "is_start1";
    /**
     * A different key from medianumId, whose value is medianumID.
     */
    public static final String mediaId = "mediaID";
    /**
     * The last-but-one entry of PAGE_BUTTON_CLICK_PARAMS and ASSOCIATIN_WORD_SEARCH, just before entryId.
     */
    public static final String associationWordType = "associationWordType";
    public static final String authoreStayView = "authoreStayView";
    /**
     * isItemFlow and isItemTheme sit together in each SEARCH_RESULT list, followed by themeId,
     * themeName and thBlockCode.
     */
    public static final String isItemFlow = "isItemFlow";
    /**
     * The value is snake case. It is a different key from duration, which APP_QUIT sends.
     */
    public static final String eventDuration = "event_duration";
    /**
     * A different key from medianumName, whose value is medianumNM.
     */
    public static final String mediaName = "mediaName";
    public static final String entryId = "entryId";
    public static final String authoreClick = "authoreClick";
    public static final String isItemTheme = "isItemTheme";
    public static final String screenName = "screen_name";
    /**
     * BUY_MEMBERTV_CLICK sends it between productName and videoLength.
     */
    public static final String orderRoad1 = "orderRoad1";
    /**
     * The value is all lower case. It is sent with keyWord through SEARCH_KEY_WORD_INPUT.
     */
    public static final String keyboardType = "keyboardtype";
    public static final String authoreStayClick = "authoreStayClick";
    /**
     * A separate key from topicId. The SEARCH_RESULT lists send both.
     */
    public static final String themeId = "themeId";
    public static final String title = "title";
    public static final String orderStatus = "orderStatus";
    /**
     * The value upper-cases TV inside authoreTVView.
     */
    public static final String authoreTvView = "authoreTVView";
    public static final String themeName = "themeName";
    /**
     * cpId and cpName follow the four panel keys in every play list and in PLAY_SHORT_VIDEO.
     */
    public static final String cpId = "cpID";
    public static final String renewalCode = "renewalCode";
    public static final String specialPackageName = "special_package_name";
    public static final String systemSetClick = "systemSetClick";
    /**
     * In each SEARCH_RESULT list it is the last entry before the panelType trio.
     */
    public static final String thBlockCode = "thBlockCode";
    public static final String cpName = "cpName";
    public static final String reason = "reason";
    public static final String appSystemSet = "appSystemSet";
    public static final String myFollowing = "myFollowing";
    public static final String operation = "operation";
    /**
     * Unlike the keys around it, the value is written wholly as Unicode escapes, which the
     * compiler turns into characters before parsing. A source search for the decoded text will not
     * find this line.
     */
    public static final String tencentVipProtocol = "\u817e\u8baf\u8d85\u7ea7\u5f71\u89c6VIP\u534f\u8bae";
    public static final String activateAttestation = "activateAttestation";
    public static final String area = "area";
    /**
     * This value is also spelled entirely in Unicode escapes. Each escape must keep exactly four
     * hex digits, or the file stops compiling.
     */
    public static final String platformVipProtocol = "\u793a\u4f8b\u8d85\u7ea7\u5f71\u89c6VIP\u534f\u8bae";
    /**
     * The only key in APP_QUIT.
     */
    public static final String duration = "duration";
    /**
     * Like the other escaped values, it equals its decoded characters at run time, so
     * String.equals against the same characters typed directly returns true.
     */
    public static final String softwareLicenseProtocol = "\u8f6f\u4ef6\u8bb8\u53ef\u53ca\u670d\u52a1\u534f\u8bae";
    public static final String feedback = "feedback";
    public static final String scriptWriter = "scriptWriter";
    /**
     * The compiler processes escapes even inside comments, so copying one of these values into a
     * comment must not leave a broken backslash-u sequence.
     */
    public static final String privacyProtocol = "\u4e2a\u4eba\u4fe1\u606f\u4fdd\u62a4\u534f\u8bae";
    /**
     * priceCode and priceName close BUY_BUTTON_CLICK, in that order.
     */
    public static final String priceName = "priceName";
    public static final String isFirstChannel = "isFirstChannel";
    public static final String star = "star";
    /**
     * In the SEARCH_RESULT lists, sectionId follows originalFirstLevelProgramType. In
     * ITEM_SHOW_PARAMS it follows currentPageType.
     */
    public static final String sectionId = "section_id";
    public static final String videoLoading = "videoLoading";
    /**
     * BUY_BUTTON_CLICK sends priceCode before priceName, the reverse of the order declared here.
     */
    public static final String priceCode = "priceCode";
    public static final String year = "year";
    /**
     * In every list that has it, sceneId sits between sectionId and expId.
     */
    public static final String sceneId = "scene_id";
    public static final String playCatonsStart = "playCatonsStart";
    /**
     * The last entry of RANKING_PAGE_VIEW_PARAMS.
     */
    public static final String tabNameSort = "tabNameSort";
    public static final String playCatonEnd = "playCatonEnd";

    /**
     * The list has 19 entries. It opens with the five original_ keys in the order
     * AI1_CONTENT_CLICK_PARAMS uses, including originalSubstanceType. It carries the literal
     * substanceSource text, not the constant, between detailPageType and tabTitle.
     */
    public static final String[] ITEM_CLICK_PARAMS = {

            // 消费资源
            LogKeys.originalSubstanceId, LogKeys.originalSubstanceName, LogKeys.originalSubstanceType,
            LogKeys.originalFirstLevelProgramType, LogKeys.originalSecondLevelProgramType,

            // 点击
            LogKeys.clickType,

            // 节目主题
            LogKeys.topicId, LogKeys.topicName, LogKeys.topicPosition,

            // 节目源
            LogKeys.firstLevelProgramType, LogKeys.secondLevelProgramType, LogKeys.recommendPosition,
            LogKeys.actionType, LogKeys.substanceId, LogKeys.substanceName, LogKeys.contentType,
            LogKeys.detailPageType, "substanceSource", LogKeys.tabTitle,
    };


    /**
     * Keys sent with a page view. It opens with the same plain "substanceSource" literal as
     * ITEM_CLICK_PARAMS, which does not follow LogKeys.substanceSource if that changes. It ends
     * with the panelType trio.
     */
    public static final String[] DETAIL_PAGE_VIEW_PARAMS = {

            "substanceSource",

            // 页面
            LogKeys.actionType, LogKeys.substanceId,LogKeys.substanceName, LogKeys.contentType,
            LogKeys.firstLevelProgramType, LogKeys.secondLevelProgramType,

            // 频道
            LogKeys.channelChar,

            // 节目
            LogKeys.tcContentId, LogKeys.tcCode, LogKeys.premiereTime,

            // 页面ID
            LogKeys.rePageId, LogKeys.rePageName,
            LogKeys.pageType, LogKeys.currentPageType,

            // 原资源
            LogKeys.originalSubstanceId, LogKeys.originalSubstanceName, LogKeys.originalContentType,
            LogKeys.originalSecSubstanceId, LogKeys.originalSecSubstanceName,
            LogKeys.detailPageType, LogKeys.originalFirstLevelProgramType, LogKeys.originalSecondLevelProgramType,

            // 点击
            LogKeys.clickType,

            // 标签页
            LogKeys.tabTitle,

            // 主题
            LogKeys.topicId, LogKeys.topicName, LogKeys.masterplateId,

            // 推荐位
            LogKeys.recommendPosition, LogKeys.topicPosition,
            LogKeys.recommendTitle,

            LogKeys.panelType, LogKeys.panelSort, LogKeys.panelPageType
    };


    /**
     * Keys sent with a panel click. It shares its panel and topic keys with PAGE_CLICK_PARAMS, in a
     * different order. It adds masterplateId, clickType and actionType, and it has none of the
     * original_ or panel trio keys.
     */
    public static final String[] CONTENT_CLICK_PARAMS = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,
            // 二级栏目ID
            LogKeys.secondLevelPanelId,
            // 一级栏目名称
            LogKeys.firstLevelPanelName,
            // 二级栏目名称
            LogKeys.secondLevelPanelName,
            // 主题ID
            LogKeys.topicId,
            // 主题名称
            LogKeys.topicName,
            // 主题位置
            LogKeys.topicPosition,
            // 模板ID
            LogKeys.masterplateId,
            // 推荐位
            LogKeys.recommendPosition,
            // 节目源ID
            LogKeys.substanceId,
            // 节目源名称
            LogKeys.substanceName,
            // 节目源类型
            LogKeys.contentType,

            LogKeys.clickType,

            LogKeys.tabTitle,

            LogKeys.actionType,

            LogKeys.channelChar,

            LogKeys.tcContentId,

            LogKeys.tcCode,

            LogKeys.premiereTime,
    };

    /**
     * 节目源
     */
    public static final String[] ACTIVATE_ATTESTATION_PARAMS = {

            // 消费资源
            LogKeys.substanceId, LogKeys.substanceName,

            // 节目源
            LogKeys.firstLevelProgramType, LogKeys.secondLevelProgramType, LogKeys.contentType,

            // 详情页
            LogKeys.detailPageType
    };

    /**
     * 栏目
     */
    public static final String[] STOREY_PAGE_VIEW = {

            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            // 主题ID
            LogKeys.topicId,

            // 主题名称
            LogKeys.topicName,

            //主题位置
            LogKeys.topicPosition,

            // 模板ID
            LogKeys.masterplateId,
    };

    /**
     * The list has seven entries, with the panel keys in ID, name, ID, name order, as in
     * STOREY_PAGE_VIEW and FILTER. CONTENT_CLICK_PARAMS and PAGE_CLICK_PARAMS instead put both IDs
     * first.
     */
    public static final String[] PAGE_VIEW = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            LogKeys.panelType,

            LogKeys.panelSort,

            LogKeys.panelPageType,
    };

    /**
     * The base play list, with 78 entries. EVENT_START to VIDEO_LOADING are built from it. The other
     * play lists below are separate literals that repeat its order with small changes.
     */
    public static final String[] EVENT_PLAY = {
            /**
             * 一级栏目ID
             */
            LogKeys.firstLevelPanelId,
            /**
             * 一级栏目名称
             */
            LogKeys.firstLevelPanelName,
            /**
             * 二级栏目ID
             */
            LogKeys.secondLevelPanelId,

            /**
             * 二级栏目名称
             */
            LogKeys.secondLevelPanelName,

            /**
             * cp机构id
             */
            LogKeys.cpId,

            /**
             * cp机构名称
             */
            LogKeys.cpName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.programSetId,

            LogKeys.programSetName,

            LogKeys.programThemeId,

            LogKeys.programThemeName,

            LogKeys.programGroupId,

            LogKeys.programGroupName,

            LogKeys.lbId,

            LogKeys.lbName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.channelId,

            LogKeys.channelName,

            /**
             * 一级栏目ID
             */
            LogKeys.firstLevelProgramType,
            /**
             * 二级栏目ID
             */
            LogKeys.secondLevelProgramType,

            //专题ID
            LogKeys.specialSubjectId,
            //专题名称
            LogKeys.specialSubjectName,

            /**
             * 主题ID
             */
            LogKeys.topicId,
            /**
             * 主题名称
             */
            LogKeys.topicName,

            /**
             * 推荐位
             */
            LogKeys.recommendPosition,

            LogKeys.masterplateId,
            /**
             * 主题位置
             */
            LogKeys.topicPosition,

            /**
             * 播放类型
             */
            LogKeys.playType,

            /**
             * 是否免费
             */
            LogKeys.isFree,

            /**
             * 是否试看
             */
            LogKeys.isTrial,

            LogKeys.playId,

            LogKeys.playSource,

            /**
             * 窗口
             */
            LogKeys.activityId,

            LogKeys.activityName,

            LogKeys.tabTitle,

            // 版权来源
            LogKeys.copyRightSource,


            LogKeys.payState,

            LogKeys.vipFlag,

            LogKeys.relateProduct,

            LogKeys.contentType,

            LogKeys.tpCode,

            LogKeys.tcContentId,

            LogKeys.tcName,

            LogKeys.tcCode,

            LogKeys.cctvChannelId,

            LogKeys.cctvChannelName,

            LogKeys.channelChar,

            LogKeys.contentType1,

            LogKeys.playMethod,

            LogKeys.videoLength,

            LogKeys.videoType,

            LogKeys.bit,

            LogKeys.vUrl,

            LogKeys.vSec,

            LogKeys.vCh,
            LogKeys.vEm,
            LogKeys.vTc,
            LogKeys.playN,
            LogKeys.cdn,

            LogKeys.cdnN,

            LogKeys.lcIsp,

            LogKeys.lcCity,

            LogKeys.lcProv,

            LogKeys.lcCoun,

            LogKeys.lcIp,

            LogKeys.clientSid,

            LogKeys.cdnCip,

            LogKeys.cdnSip,

            LogKeys.logId,

            LogKeys.ctId,

            LogKeys.ctName,

            LogKeys.tabId,

            LogKeys.tabName,

            LogKeys.flowId,

            LogKeys.flowName,

            LogKeys.definition
    };

    /**
     * Passes EVENT_PLAY with an empty extra array, so the result depends only on
     * DateFormatUtil.concat. Static fields are set in textual order, so this must stay below
     * EVENT_PLAY. A simple-name reference placed above its declaration does not compile.
     */
    public static final String[] EVENT_START = DateFormatUtil.concat(EVENT_PLAY, new String[]{});

    /**
     * Built the same way as EVENT_START, from the same base array.
     */
    public static final String[] EVENT_PLAY_TURE = DateFormatUtil.concat(EVENT_PLAY, new String[]{});

    /**
     * Built the same way as EVENT_START, from the same base array.
     */
    public static final String[] VIDEO_LOADING = DateFormatUtil.concat(EVENT_PLAY, new String[]{});


    /**
     * Same entries and order as EVENT_PLAY, except that contentType is listed twice in a row.
     * Any consumer of this list sees 79 entries.
     */
    public static final String[] EVENT_PAUSE = {
            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,

            LogKeys.cpId,

            LogKeys.cpName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.programSetId,

            LogKeys.programSetName,

            LogKeys.programThemeId,

            LogKeys.programThemeName,

            LogKeys.programGroupId,

            LogKeys.programGroupName,

            LogKeys.lbId,

            LogKeys.lbName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.channelId,

            LogKeys.channelName,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.specialSubjectId,

            LogKeys.specialSubjectName,

            LogKeys.topicId,

            LogKeys.topicName,

            LogKeys.recommendPosition,

            LogKeys.masterplateId,

            LogKeys.topicPosition,

            LogKeys.playType,

            LogKeys.isFree,


            LogKeys.isTrial,

            LogKeys.playId,

            LogKeys.playSource,

            LogKeys.activityId,

            LogKeys.activityName,

            LogKeys.tabTitle,

            // 版权来源
            LogKeys.copyRightSource,

            LogKeys.payState,

            LogKeys.vipFlag,

            LogKeys.relateProduct,

            LogKeys.contentType,

            LogKeys.contentType,

            LogKeys.tpCode,

            LogKeys.tcContentId,

            LogKeys.tcName,

            LogKeys.tcCode,

            LogKeys.cctvChannelId,

            LogKeys.cctvChannelName,

            LogKeys.channelChar,

            LogKeys.contentType1,

            LogKeys.playMethod,

            LogKeys.videoLength,

            LogKeys.videoType,

            LogKeys.bit,

            LogKeys.vUrl,

            LogKeys.vSec,

            LogKeys.vCh,
            LogKeys.vEm,
            LogKeys.vTc,
            LogKeys.playN,
            LogKeys.cdn,

            LogKeys.cdnN,

            LogKeys.lcIsp,

            LogKeys.lcCity,

            LogKeys.lcProv,

            LogKeys.lcCoun,

            LogKeys.lcIp,

            LogKeys.clientSid,

            LogKeys.cdnCip,

            LogKeys.cdnSip,

            LogKeys.logId,

            LogKeys.ctId,

            LogKeys.ctName,

            LogKeys.tabId,

            LogKeys.tabName,

            LogKeys.flowId,

            LogKeys.flowName,

            LogKeys.definition
    };


    /**
     * Same entries and order as EVENT_PLAY, but as a separate literal array. A change to one
     * does not reach the other.
     */
    public static final String[] EVENT_PLAY_CONTINUE = {

            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,

            LogKeys.cpId,

            LogKeys.cpName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.programSetId,

            LogKeys.programSetName,

            LogKeys.programThemeId,

            LogKeys.programThemeName,

            LogKeys.programGroupId,

            LogKeys.programGroupName,

            LogKeys.lbId,

            LogKeys.lbName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.channelId,

            LogKeys.channelName,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.specialSubjectId,

            LogKeys.specialSubjectName,

            LogKeys.topicId,

            LogKeys.topicName,

            LogKeys.recommendPosition,

            LogKeys.masterplateId,

            LogKeys.topicPosition,

            LogKeys.playType,

            LogKeys.isFree,

            LogKeys.isTrial,

            LogKeys.playId,
            LogKeys.playSource,

            LogKeys.activityId,

            LogKeys.activityName,

            LogKeys.tabTitle,

            LogKeys.copyRightSource,

            LogKeys.payState,

            LogKeys.vipFlag,

            LogKeys.relateProduct,

            LogKeys.contentType,

            LogKeys.tpCode,

            LogKeys.tcContentId,

            LogKeys.tcName,

            LogKeys.tcCode,

            LogKeys.cctvChannelId,

            LogKeys.cctvChannelName,

            LogKeys.channelChar,

            LogKeys.contentType1,

            LogKeys.playMethod,

            LogKeys.videoLength,

            LogKeys.videoType,

            LogKeys.bit,

            LogKeys.vUrl,

            LogKeys.vSec,

            LogKeys.vCh,
            LogKeys.vEm,
            LogKeys.vTc,
            LogKeys.playN,

            LogKeys.cdn,

            LogKeys.cdnN,

            LogKeys.lcIsp,

            LogKeys.lcCity,

            LogKeys.lcProv,

            LogKeys.lcCoun,

            LogKeys.lcIp,

            LogKeys.clientSid,

            LogKeys.cdnCip,

            LogKeys.cdnSip,

            LogKeys.logId,

            LogKeys.ctId,

            LogKeys.ctName,

            LogKeys.tabId,

            LogKeys.tabName,

            LogKeys.flowId,

            LogKeys.flowName,

            LogKeys.definition,
    };

    /**
     * EVENT_PLAY with playLengths inserted right after playSource, giving 79 entries.
     */
    public static final String[] EVENT_PLAY_HEART_BEAT = {

            LogKeys.firstLevelPanelId,
            /**
             * 一级栏目名称
             */
            LogKeys.firstLevelPanelName,
            /**
             * 二级栏目ID
             */
            LogKeys.secondLevelPanelId,

            /**
             * 二级栏目名称
             */
            LogKeys.secondLevelPanelName,

            /**
             * cp机构id
             */
            LogKeys.cpId,

            /**
             * cp机构名称
             */
            LogKeys.cpName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.programSetId,

            LogKeys.programSetName,

            LogKeys.programThemeId,

            LogKeys.programThemeName,

            LogKeys.programGroupId,

            LogKeys.programGroupName,

            LogKeys.lbId,

            LogKeys.lbName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.channelId,

            LogKeys.channelName,

            /**
             * 一级栏目ID
             */
            LogKeys.firstLevelProgramType,
            /**
             * 二级栏目ID
             */
            LogKeys.secondLevelProgramType,

            //专题ID
            LogKeys.specialSubjectId,
            //专题名称
            LogKeys.specialSubjectName,

            /**
             * 主题ID
             */
            LogKeys.topicId,
            /**
             * 主题名称
             */
            LogKeys.topicName,

            /**
             * 推荐位
             */
            LogKeys.recommendPosition,

            LogKeys.masterplateId,
            /**
             * 主题位置
             */
            LogKeys.topicPosition,

            /**
             * 播放类型
             */
            LogKeys.playType,
            /**
             * 是否免费
             */
            LogKeys.isFree,

            /**
             * 是否试看
             */
            LogKeys.isTrial,

            LogKeys.playId,

            LogKeys.playSource,

            LogKeys.playLengths,

            /**
             * 窗口
             */
            LogKeys.activityId,

            LogKeys.activityName,

            LogKeys.tabTitle,
            // 版权来源
            LogKeys.copyRightSource,

            LogKeys.payState,

            LogKeys.vipFlag,

            LogKeys.relateProduct,

            LogKeys.contentType,

            LogKeys.tpCode,

            LogKeys.tcContentId,

            LogKeys.tcName,

            LogKeys.tcCode,

            LogKeys.cctvChannelId,

            LogKeys.cctvChannelName,

            LogKeys.channelChar,

            LogKeys.contentType1,

            LogKeys.playMethod,

            LogKeys.videoLength,

            LogKeys.videoType,

            LogKeys.bit,

            LogKeys.vUrl,

            LogKeys.vSec,

            LogKeys.vCh,
            LogKeys.vEm,
            LogKeys.vTc,
            LogKeys.playN,
            LogKeys.cdn,

            LogKeys.cdnN,

            LogKeys.lcIsp,

            LogKeys.lcCity,

            LogKeys.lcProv,

            LogKeys.lcCoun,

            LogKeys.lcIp,

            LogKeys.clientSid,

            LogKeys.cdnCip,

            LogKeys.cdnSip,

            LogKeys.logId,

            LogKeys.ctId,

            LogKeys.ctName,

            LogKeys.tabId,

            LogKeys.tabName,

            LogKeys.flowId,

            LogKeys.flowName,

            LogKeys.definition
    };


    /**
     * EVENT_PLAY without channelId and channelName. tvShowName is followed directly by
     * firstLevelProgramType, giving 76 entries.
     */
    public static final String[] PLAY_CATON_START = {

            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,
            /**
             * 二级栏目ID
             */
            LogKeys.secondLevelPanelId,

            /**
             * 二级栏目名称
             */
            LogKeys.secondLevelPanelName,

            /**
             * cp机构id
             */
            LogKeys.cpId,

            /**
             * cp机构名称
             */
            LogKeys.cpName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.programSetId,

            LogKeys.programSetName,

            LogKeys.programThemeId,

            LogKeys.programThemeName,

            LogKeys.programGroupId,

            LogKeys.programGroupName,

            LogKeys.lbId,

            LogKeys.lbName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,


            /**
             * 一级栏目ID
             */
            LogKeys.firstLevelProgramType,
            /**
             * 二级栏目ID
             */
            LogKeys.secondLevelProgramType,

            //专题ID
            LogKeys.specialSubjectId,
            //专题名称
            LogKeys.specialSubjectName,

            /**
             * 主题ID
             */
            LogKeys.topicId,
            /**
             * 主题名称
             */
            LogKeys.topicName,

            /**
             * 推荐位
             */
            LogKeys.recommendPosition,
            LogKeys.masterplateId,
            /**
             * 主题位置
             */
            LogKeys.topicPosition,

            /**
             * 播放类型
             */
            LogKeys.playType,

            /**
             * 是否免费
             */
            LogKeys.isFree,

            /**
             * 是否试看
             */
            LogKeys.isTrial,

            LogKeys.playId,

            LogKeys.playSource,

            /**
             * 窗口
             */
            LogKeys.activityId,

            LogKeys.activityName,

            LogKeys.tabTitle,

            // 版权来源
            LogKeys.copyRightSource,


            LogKeys.payState,

            LogKeys.vipFlag,

            LogKeys.relateProduct,

            LogKeys.contentType,

            LogKeys.tpCode,

            LogKeys.tcContentId,

            LogKeys.tcName,

            LogKeys.tcCode,

            LogKeys.cctvChannelId,

            LogKeys.cctvChannelName,

            LogKeys.channelChar,

            LogKeys.contentType1,

            LogKeys.playMethod,

            LogKeys.videoLength,

            LogKeys.videoType,

            LogKeys.bit,

            LogKeys.vUrl,

            LogKeys.vSec,

            LogKeys.vCh,
            LogKeys.vEm,
            LogKeys.vTc,
            LogKeys.playN,
            LogKeys.cdn,

            LogKeys.cdnN,

            LogKeys.lcIsp,

            LogKeys.lcCity,

            LogKeys.lcProv,

            LogKeys.lcCoun,

            LogKeys.lcIp,

            LogKeys.clientSid,

            LogKeys.cdnCip,

            LogKeys.cdnSip,

            LogKeys.logId,

            LogKeys.ctId,

            LogKeys.ctName,

            LogKeys.tabId,

            LogKeys.tabName,

            LogKeys.flowId,

            LogKeys.flowName,

            LogKeys.definition
    };

    /**
     * The same entries and order as PLAY_CATON_START, kept as its own array.
     */
    public static final String[] PLAY_CATON_END = {

            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,

            LogKeys.cpId,

            LogKeys.cpName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.programSetId,

            LogKeys.programSetName,

            LogKeys.programThemeId,

            LogKeys.programThemeName,

            LogKeys.programGroupId,

            LogKeys.programGroupName,

            LogKeys.lbId,

            LogKeys.lbName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,


            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.specialSubjectId,

            LogKeys.specialSubjectName,

            LogKeys.topicId,

            LogKeys.topicName,

            LogKeys.recommendPosition,

            LogKeys.masterplateId,

            LogKeys.topicPosition,

            LogKeys.playType,

            LogKeys.isFree,

            LogKeys.isTrial,

            LogKeys.playId,

            LogKeys.playSource,

            LogKeys.activityId,

            LogKeys.activityName,

            LogKeys.tabTitle,

            LogKeys.copyRightSource,

            LogKeys.payState,

            LogKeys.vipFlag,

            LogKeys.relateProduct,

            LogKeys.contentType,

            LogKeys.tpCode,

            LogKeys.tcContentId,

            LogKeys.tcName,

            LogKeys.tcCode,

            LogKeys.cctvChannelId,

            LogKeys.cctvChannelName,

            LogKeys.channelChar,

            LogKeys.contentType1,

            LogKeys.playMethod,

            LogKeys.videoLength,

            LogKeys.videoType,

            LogKeys.bit,

            LogKeys.vUrl,

            LogKeys.vSec,

            LogKeys.vCh,
            LogKeys.vEm,
            LogKeys.vTc,
            LogKeys.playN,
            LogKeys.cdn,

            LogKeys.cdnN,

            LogKeys.lcIsp,

            LogKeys.lcCity,

            LogKeys.lcProv,

            LogKeys.lcCoun,

            LogKeys.lcIp,

            LogKeys.clientSid,

            LogKeys.cdnCip,

            LogKeys.cdnSip,

            LogKeys.logId,

            LogKeys.ctId,

            LogKeys.ctName,

            LogKeys.tabId,

            LogKeys.tabName,

            LogKeys.flowId,

            LogKeys.flowName,

            LogKeys.definition
    };

    /**
     * EVENT_PLAY with playLengths inserted after activityName. This is a different position
     * from EVENT_PLAY_HEART_BEAT, which places it after playSource.
     */
    public static final String[] EVENT_STOP = {


            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,

            LogKeys.cpId,

            LogKeys.cpName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.programSetId,

            LogKeys.programSetName,

            LogKeys.programThemeId,

            LogKeys.programThemeName,

            LogKeys.programGroupId,

            LogKeys.programGroupName,

            LogKeys.lbId,

            LogKeys.lbName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.channelId,

            LogKeys.channelName,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.specialSubjectId,

            LogKeys.specialSubjectName,

            LogKeys.topicId,

            LogKeys.topicName,

            LogKeys.recommendPosition,

            LogKeys.masterplateId,

            LogKeys.topicPosition,

            LogKeys.playType,

            LogKeys.isFree,

            LogKeys.isTrial,

            LogKeys.playId,

            LogKeys.playSource,

            LogKeys.activityId,

            LogKeys.activityName,

            LogKeys.playLengths,

            LogKeys.tabTitle,

            // 版权来源
            LogKeys.copyRightSource,

            LogKeys.payState,

            LogKeys.vipFlag,

            LogKeys.relateProduct,

            LogKeys.contentType,

            LogKeys.tpCode,

            LogKeys.tcContentId,

            LogKeys.tcName,

            LogKeys.tcCode,

            LogKeys.cctvChannelId,

            LogKeys.cctvChannelName,
            LogKeys.channelChar,

            LogKeys.contentType1,
            LogKeys.playMethod,
            LogKeys.videoLength,
            LogKeys.videoType,
            LogKeys.bit,
            LogKeys.vUrl,

            LogKeys.vSec,
            LogKeys.vCh,
            LogKeys.vEm,

            LogKeys.vTc,
            LogKeys.playN,
            LogKeys.cdn,

            LogKeys.cdnN,

            LogKeys.lcIsp,

            LogKeys.lcCity,

            LogKeys.lcProv,

            LogKeys.lcCoun,

            LogKeys.lcIp,

            LogKeys.clientSid,

            LogKeys.cdnCip,

            LogKeys.cdnSip,

            LogKeys.logId,

            LogKeys.ctId,

            LogKeys.ctName,

            LogKeys.tabId,

            LogKeys.tabName,

            LogKeys.flowId,

            LogKeys.flowName,

            LogKeys.definition
    };

    /**
     * 播放进度公共上报字段
     */
    public static final String[] EVENT_FAST_FROWARD = {

            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,

            LogKeys.cpId,

            LogKeys.cpName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.programSetId,

            LogKeys.programSetName,

            LogKeys.programThemeId,

            LogKeys.programThemeName,

            LogKeys.programGroupId,

            LogKeys.programGroupName,

            LogKeys.lbId,

            LogKeys.lbName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.playType,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.specialSubjectId,

            LogKeys.specialSubjectName,

            LogKeys.topicId,

            LogKeys.topicName,

            LogKeys.recommendPosition,
            LogKeys.masterplateId,
            LogKeys.topicPosition,

            LogKeys.isFree,
            LogKeys.isTrial,
            LogKeys.playId,

            LogKeys.playSource,

            LogKeys.fromProgressBarTime,
            LogKeys.toProgressBarTime,


            LogKeys.activityId,
            LogKeys.activityName,

            LogKeys.tabTitle,

            // 版权来源
            LogKeys.copyRightSource,

            LogKeys.payState,

            LogKeys.vipFlag,

            LogKeys.relateProduct,

            LogKeys.contentType,


            LogKeys.tpCode,

            LogKeys.tcContentId,

            LogKeys.tcName,

            LogKeys.tcCode,

            LogKeys.cctvChannelId,

            LogKeys.cctvChannelName,

            LogKeys.channelChar,

            LogKeys.contentType1,

            LogKeys.playMethod,

            LogKeys.videoLength,

            LogKeys.videoType,

            LogKeys.bit,

            LogKeys.vUrl,

            LogKeys.vSec,

            LogKeys.vCh,
            LogKeys.vEm,

            LogKeys.vTc,
            LogKeys.playN,
            LogKeys.cdn,

            LogKeys.cdnN,

            LogKeys.lcIsp,

            LogKeys.lcCity,

            LogKeys.lcProv,

            LogKeys.lcCoun,

            LogKeys.lcIp,

            LogKeys.clientSid,

            LogKeys.cdnCip,

            LogKeys.cdnSip,

            LogKeys.logId,

            LogKeys.ctId,

            LogKeys.ctName,

            LogKeys.tabId,

            LogKeys.tabName,

            LogKeys.flowId,

            LogKeys.flowName,
            LogKeys.definition
    };

    /**
     * 播放进度公共上报字段
     */
    public static final String[] EVENT_REWIND = {

            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,

            LogKeys.cpId,

            LogKeys.cpName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.programSetId,

            LogKeys.programSetName,

            LogKeys.programThemeId,

            LogKeys.programThemeName,

            LogKeys.programGroupId,

            LogKeys.programGroupName,

            LogKeys.lbId,

            LogKeys.lbName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.playType,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.specialSubjectId,

            LogKeys.specialSubjectName,

            LogKeys.topicId,

            LogKeys.topicName,

            LogKeys.recommendPosition,
            LogKeys.masterplateId,
            LogKeys.topicPosition,

            LogKeys.isFree,
            LogKeys.isTrial,
            LogKeys.playId,

            LogKeys.playSource,

            LogKeys.fromProgressBarTime,
            LogKeys.toProgressBarTime,


            LogKeys.activityId,
            LogKeys.activityName,

            LogKeys.tabTitle,

            // 版权来源
            LogKeys.copyRightSource,

            LogKeys.payState,

            LogKeys.vipFlag,

            LogKeys.relateProduct,

            LogKeys.contentType,


            LogKeys.tpCode,

            LogKeys.tcContentId,

            LogKeys.tcName,

            LogKeys.tcCode,

            LogKeys.cctvChannelId,

            LogKeys.cctvChannelName,

            LogKeys.channelChar,

            LogKeys.contentType1,

            LogKeys.playMethod,

            LogKeys.videoLength,

            LogKeys.videoType,

            LogKeys.bit,

            LogKeys.vUrl,

            LogKeys.vSec,

            LogKeys.vCh,
            LogKeys.vEm,

            LogKeys.vTc,
            LogKeys.playN,
            LogKeys.cdn,

            LogKeys.cdnN,

            LogKeys.lcIsp,

            LogKeys.lcCity,

            LogKeys.lcProv,

            LogKeys.lcCoun,

            LogKeys.lcIp,

            LogKeys.clientSid,

            LogKeys.cdnCip,

            LogKeys.cdnSip,

            LogKeys.logId,

            LogKeys.ctId,

            LogKeys.ctName,

            LogKeys.tabId,

            LogKeys.tabName,

            LogKeys.flowId,

            LogKeys.flowName,
            LogKeys.definition

    };

    /**
     * The list has 36 entries. SEARCH_RESULT_CLICK, PAGE_END_PARAMS and PAGE_END_ACT_PARAMS repeat
     * it as separate literals, so an edit here must be copied to each to keep them in step. Its
     * original_ keys stop at originalFirstLevelProgramType, with no second-level or Sec keys.
     */
    public static final String[] SEARCH_RESULT = new String[]{

            LogKeys.openId,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.substanceCode,

            LogKeys.contentType,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,
            // 当前页面类型
            LogKeys.currentPageType,

            LogKeys.originalSubstanceId,

            LogKeys.originalSubstanceName,

            LogKeys.originalContentType,

            LogKeys.originalFirstLevelProgramType,

            LogKeys.sectionId,

            // 场景ID
            LogKeys.sceneId,

            // 实验ID
            LogKeys.expId,

            LogKeys.strategyId,

            LogKeys.retrieveId,

            LogKeys.logId,

            LogKeys.moduleSort,

            LogKeys.weight,

            LogKeys.buttonName,

            LogKeys.topicId,

            LogKeys.topicName,

            LogKeys.topicPosition,

            LogKeys.isItemFlow,

            LogKeys.isItemTheme,

            LogKeys.themeId,

            LogKeys.themeName,

            LogKeys.thBlockCode,

            LogKeys.panelType, LogKeys.panelSort, LogKeys.panelPageType
    };
    /**
     * Same as SEARCH_RESULT without buttonName.
     */
    public static final String[] SEARCH_RESULT_CLICK = new String[]{

            LogKeys.openId,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.substanceCode,

            LogKeys.contentType,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,
            // 当前页面类型
            LogKeys.currentPageType,

            LogKeys.originalSubstanceId,

            LogKeys.originalSubstanceName,

            LogKeys.originalContentType,

            LogKeys.originalFirstLevelProgramType,

            LogKeys.sectionId,

            // 场景ID
            LogKeys.sceneId,

            // 实验ID
            LogKeys.expId,

            LogKeys.strategyId,

            LogKeys.retrieveId,

            LogKeys.logId,

            LogKeys.moduleSort,

            LogKeys.weight,

            LogKeys.topicId,

            LogKeys.topicName,

            LogKeys.topicPosition,

            LogKeys.isItemFlow,

            LogKeys.isItemTheme,

            LogKeys.themeId,

            LogKeys.themeName,

            LogKeys.thBlockCode,

            LogKeys.panelType, LogKeys.panelSort, LogKeys.panelPageType
    };

    /**
     * Same entries and order as SEARCH_RESULT, as a separate array.
     */
    public static final String[] PAGE_END_PARAMS = new String[]{

            LogKeys.openId,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.substanceCode,

            LogKeys.contentType,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,
            // 当前页面类型
            LogKeys.currentPageType,

            LogKeys.originalSubstanceId,

            LogKeys.originalSubstanceName,

            LogKeys.originalContentType,

            LogKeys.originalFirstLevelProgramType,

            LogKeys.sectionId,

            // 场景ID
            LogKeys.sceneId,

            // 实验ID
            LogKeys.expId,

            LogKeys.strategyId,

            LogKeys.retrieveId,

            LogKeys.logId,

            LogKeys.moduleSort,

            LogKeys.weight,

            LogKeys.buttonName,

            LogKeys.topicId,

            LogKeys.topicName,

            LogKeys.topicPosition,

            LogKeys.isItemFlow,

            LogKeys.isItemTheme,

            LogKeys.themeId,

            LogKeys.themeName,

            LogKeys.thBlockCode,

            LogKeys.panelType, LogKeys.panelSort, LogKeys.panelPageType
    };

    /**
     * Same entries and order as SEARCH_RESULT_CLICK, as a separate array.
     */
    public static final String[] PAGE_END_ACT_PARAMS = {
            LogKeys.openId,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.substanceCode,

            LogKeys.contentType,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,
            // 当前页面类型
            LogKeys.currentPageType,

            LogKeys.originalSubstanceId,

            LogKeys.originalSubstanceName,

            LogKeys.originalContentType,

            LogKeys.originalFirstLevelProgramType,

            LogKeys.sectionId,

            // 场景ID
            LogKeys.sceneId,

            // 实验ID
            LogKeys.expId,

            LogKeys.strategyId,

            LogKeys.retrieveId,

            LogKeys.logId,

            LogKeys.moduleSort,

            LogKeys.weight,

            LogKeys.topicId,

            LogKeys.topicName,

            LogKeys.topicPosition,

            LogKeys.isItemFlow,

            LogKeys.isItemTheme,

            LogKeys.themeId,

            LogKeys.themeName,

            LogKeys.thBlockCode,

            LogKeys.panelType, LogKeys.panelSort, LogKeys.panelPageType
    };


    /**
     * The list has two entries. Here expId is sent without the strategy and retrieve keys that the
     * search lists send with it.
     */
    public static final String[] FEED_BACK_PARAMS = {
            // 搜索方式
            LogKeys.searchWay,
            LogKeys.expId,
    };

    /**
     * The list has 16 entries: keyWord, the four panel keys and the three substance keys, then the
     * search keys. It shares six keys with ASSOCIATIN_WORD_SEARCH in a different order.
     * loadingTime and searchSource appear in no other list.
     */
    public static final String[] PAGE_BUTTON_CLICK_PARAMS = {
            LogKeys.keyWord,
            LogKeys.firstLevelPanelId,

            LogKeys.firstLevelPanelName,

            LogKeys.secondLevelPanelId,

            LogKeys.secondLevelPanelName,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.contentType,

            LogKeys.loadingTime,

            LogKeys.associationWord,

            LogKeys.associationWordModuleSort,

            LogKeys.expId,

            LogKeys.moduleSort,

            LogKeys.searchSource,

            LogKeys.associationWordType,

            LogKeys.entryId,
    };

    /**
     * keyWord is the first entry here, as in the other two lists that carry it.
     */
    public static final String[] SEARCH_KEY_WORD_INPUT = new String[]{
            LogKeys.keyWord,

            LogKeys.keyboardType
    };

    /**
     * Each of the six entries is also in PAGE_BUTTON_CLICK_PARAMS, and both lists put keyWord
     * first and entryId last.
     */
    public static final String[] ASSOCIATIN_WORD_SEARCH = {
            LogKeys.keyWord,

            LogKeys.associationWordModuleSort,

            LogKeys.expId,

            LogKeys.associationWord,

            LogKeys.associationWordType,

            LogKeys.entryId
    };

    /**
     * The four panel keys. RACE_PAGE_VIEW_PARAMS holds the same entries in a separate array.
     */
    public static final String[] FILTER = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,
    };

    /**
     * FILTER plus filterValue, five entries in all. FILTER_RESULT puts filterValue after the
     * substance keys instead of right after the panel keys.
     */
    public static final String[] FILTER_CHOICE = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            LogKeys.filterValue,
    };

    /**
     * The four panel keys, the three substance keys, filterValue, then clickType and actionType.
     * RACE_PAGE_CLICK_PARAMS is the same list without filterValue.
     */
    public static final String[] FILTER_RESULT = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.contentType,

            LogKeys.filterValue,

            LogKeys.clickType,

            LogKeys.actionType
    };

    /**
     * Second-level panel keys plus the three substance keys. MY_FOLLOWING_PARAMS holds the same
     * entries in a separate array.
     */
    public static final String[] CONTENT_VIEW = {
            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.contentType,
    };

    /**
     * UPDATE_REMINDER holds the same five entries in a separate array. VIEW_RECORD
     * uses the same keys, but with the substance keys first.
     */
    public static final String[] classifyFields = {
            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.contentType,
    };

    /**
     * The list has 13 entries. It opens with the four keys that start VIEW_RECORD, in the same
     * order, and moves contentType to the very end, after videoLength.
     */
    public static final String[] BUY_MEMBERTV_CLICK = {
            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.orderAmount,

            LogKeys.orderCode,

            LogKeys.firstLevelProductType,

            LogKeys.secondLevelProductType,

            LogKeys.productCode,

            LogKeys.productName,

            LogKeys.orderRoad1,

            LogKeys.videoLength,

            LogKeys.contentType
    };

    /**
     * The list has ten entries. It shares productCode, productName, rePageId, rePageName and
     * pageType with BUY_BUTTON_CLICK, in the same order, then adds the substance pair, pgId, expId
     * and currentPageType.
     */
    public static final String[] BUY_MEMBERTV_VIEW = {
            LogKeys.productCode,

            LogKeys.productName,

            LogKeys.rePageId,

            LogKeys.rePageName,

            LogKeys.pageType,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.pgId,

            LogKeys.expId,

            LogKeys.currentPageType,
    };

    /**
     * pgId comes first here, unlike BUY_MEMBERTV_VIEW. buttonName sits before the price keys.
     */
    public static final String[] BUY_BUTTON_CLICK = {
            LogKeys.pgId,

            LogKeys.productCode,

            LogKeys.productName,

            LogKeys.rePageId,

            LogKeys.rePageName,

            LogKeys.pageType,

            LogKeys.buttonName,

            LogKeys.priceCode,

            LogKeys.priceName,
    };

    /**
     * The first two entries of SPECIAL_SUBJECT_CLICK_PARAMS, in the same order, held as a separate
     * array.
     */
    public static final String[] SPECIAL_SUBJECT_VIEW = {
            LogKeys.specialSubjectId,

            LogKeys.specialSubjectName
    };


    /**
     * A zero-length list, so a loop over it runs no times. PAGE_EXPOSURE through IEVENT_PLAYERCLICK are
     * each separate instances, so identity checks between any two of them are false.
     */
    public static final String[] EMPTY_PARAMS = {};
    /**
     * A separate array from classifyFields with equal contents, so writing an element of one does
     * not change the other.
     */
    public static final String[] UPDATE_REMINDER = {
            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.contentType,
    };

    public static final String[] CONVERT_CODE_VIEW = {
            LogKeys.convertChannel,
    };

    public static final String[] CONVERT_CODE_CLICK = {
            LogKeys.convertChannel,
            LogKeys.buttonName
    };

    /**
     * The three substance keys alone. CONTENT_VIEW and MY_FOLLOWING_PARAMS end with the same three
     * keys in this order.
     */
    public static final String[] MY_SUBSCRIPTION = {
            // 节目源编号
            LogKeys.substanceId,

            // 节目源名称
            LogKeys.substanceName,

            // 节目源类型
            LogKeys.contentType,
    };


    /**
     * Written as a bare {}, while AUTHORE_VIEW below uses new String[]{}. Both forms create a new
     * zero-length array, so length is 0 either way.
     */
    public static final String[] PAGE_EXPOSURE = {};

    public static final String[] AUTHORE_VIEW = new String[]{};

    public static final String[] APP_QUIT = new String[]{
            LogKeys.duration,
    };

    public static final String[] MAC_CHANGE = new String[]{
            LogKeys.macFront,

            LogKeys.macBehind,

            LogKeys.deviceOwner
    };

    public static final String[] APP_UPGRADE = new String[]{
            LogKeys.upgradeType,

            LogKeys.upgradeStatus,

            LogKeys.lastVersion,

            LogKeys.newVersion,
    };

    /**
     * SELF_UPGRADE_VIEW holds the same single entry in a separate array.
     */
    public static final String[] REGISTER_PG_VIEW = new String[]{
            LogKeys.pageName
    };

    /**
     * buttonName before pageName. INTEGRAL_PG_CLICK_PARAMS puts pageName first.
     */
    public static final String[] BUTTON_CLICK_PARAMS = {
            LogKeys.buttonName,

            LogKeys.pageName
    };

    /**
     * The list has seven entries. The subject pair is followed by clickType, contentType and
     * actionType, and the substance ID and name come last, so here contentType precedes
     * substanceId.
     */
    public static final String[] SPECIAL_SUBJECT_CLICK_PARAMS = {

            LogKeys.specialSubjectId,

            // 专题名称
            LogKeys.specialSubjectName,

            LogKeys.clickType,

            LogKeys.contentType,

            LogKeys.actionType,

            LogKeys.substanceId,

            LogKeys.substanceName
    };


    /**
     * SELF_UPGRADE_CLICK holds the same single entry in a separate array.
     */
    public static final String[] APP_QUIT_PG_CLICK = {
            LogKeys.buttonName
    };
    public static final String[] AUTHORESTAY_VIEW = new String[]{};

    public static final String[] SELF_UPGRADE_CLICK = {
            LogKeys.buttonName
    };

    /**
     * Play keys for the column view, in 35 entries. STOP_SHORT_VIDEO and FAST_FORWARD_SHORT_VIDEO extend
     * this list through the alias chain below.
     */
    public static final String[] PLAY_SHORT_VIDEO = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            // cp机构id
            LogKeys.cpId,

            // cp机构名称
            LogKeys.cpName,

            // 节目（集）ID
            LogKeys.programId,

            // 节目（集）名称
            LogKeys.programName,

            LogKeys.returnColumnId,

            LogKeys.returnColumnName,

            LogKeys.columnId,

            LogKeys.columnName,

            LogKeys.returnProgramId,

            LogKeys.returnProgramName,

            LogKeys.channelId,

            LogKeys.channelName,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.systemSource,

            LogKeys.contentType,

            LogKeys.topicName,

            LogKeys.topicId,

            LogKeys.recommendPosition,

            LogKeys.topicPosition,

            LogKeys.playType,

            LogKeys.isFree,

            LogKeys.isTrial,

            LogKeys.playId,

            LogKeys.playPosition,

            LogKeys.playForm,

            LogKeys.mediaFirstLevelProgramType,

            LogKeys.mediaSecondLevelProgramType,

            LogKeys.medianumId,

            LogKeys.medianumName,

            LogKeys.mediaSubscribe
    };

    /**
     * Assigns the same array object, not a copy. This field, PAUSE_SHORT_VIDEO and
     * PLAY_CONTINUE_SHORT_VIDEO all refer to PLAY_SHORT_VIDEO.
     */
    public static final String[] PLAY_TURE_SHORT_VIDEO = PLAY_SHORT_VIDEO;

    /**
     * Its place below PLAY_TURE_SHORT_VIDEO ensures that field is set before this one reads it.
     * final fixes only the reference, so writing an element through this field changes what
     * PLAY_SHORT_VIDEO and every other alias show.
     */
    public static final String[] PAUSE_SHORT_VIDEO = PLAY_TURE_SHORT_VIDEO;

    /**
     * The two concat calls below read this field. Pointing it at a new array would change the base
     * of STOP_SHORT_VIDEO and FAST_FORWARD_SHORT_VIDEO while PLAY_SHORT_VIDEO stayed the same.
     */
    public static final String[] PLAY_CONTINUE_SHORT_VIDEO = PAUSE_SHORT_VIDEO;

    /**
     * Passes the PLAY_SHORT_VIDEO array, reached through the alias chain, with a one-entry array
     * holding playLengths. The result depends on DateFormatUtil.concat. It must stay below
     * PLAY_CONTINUE_SHORT_VIDEO, because static fields are set in textual order.
     */
    public static final String[] STOP_SHORT_VIDEO = DateFormatUtil.concat(PLAY_CONTINUE_SHORT_VIDEO, new String[]{
            LogKeys.playLengths
    });

    /**
     * Built the same way as STOP_SHORT_VIDEO, but with fromProgressBarTime and toProgressBarTime
     * as the extra entries.
     */
    public static final String[] FAST_FORWARD_SHORT_VIDEO = DateFormatUtil.concat(PLAY_CONTINUE_SHORT_VIDEO, new String[]{
            LogKeys.fromProgressBarTime,
            LogKeys.toProgressBarTime
    });

    /**
     * Refers to the same array object as FAST_FORWARD_SHORT_VIDEO.
     */
    public static final String[] REWIND_SHORT_VIDEO = FAST_FORWARD_SHORT_VIDEO;

    /**
     * Its one entry is pageName, whose value is all lower case. BUTTON_CLICK_PARAMS and
     * INTEGRAL_PG_CLICK_PARAMS also send that key.
     */
    public static final String[] SELF_UPGRADE_VIEW = {
            LogKeys.pageName
    };

    /**
     * Exposure keys, in 23 entries. ITEM_DETAIL_SHOW_PARAMS refers to this same array object.
     */
    public static final String[] ITEM_SHOW_PARAMS = {
            LogKeys.systemSource,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.contentType,

            LogKeys.medianumId,

            LogKeys.medianumName,

            LogKeys.topicName,

            LogKeys.topicId,

            LogKeys.topicPosition,

            LogKeys.recommendPosition,

            LogKeys.originalSubstanceId,

            LogKeys.originalContentType,

            LogKeys.originalSubstanceName,

            LogKeys.originalFirstLevelProgramType,

            LogKeys.currentPageType,

            LogKeys.sectionId,

            LogKeys.sceneId,

            LogKeys.expId,

            LogKeys.strategyId,

            LogKeys.retrieveId,

            LogKeys.logId,

            LogKeys.moduleSort,

            LogKeys.weight
    };

    public static final String[] IEVENT_SYNCTOTVREFERER = {
            LogKeys.syncEntrance,

            LogKeys.openId
    };

    /**
     * Uses codeCategory. IEVENT_MYCCTVCHANNELCODESCAN uses the separate codeategory key.
     */
    public static final String[] IEVENT_MYCCTVCHANNELCODEVIEW = {
            LogKeys.codeCategory,

            // 进入方式
            LogKeys.entrance,

            LogKeys.openId
    };

    /**
     * entrance alone. IEVENT_MYCCTVCHANNELCODEVIEW sends the same key between its category key and
     * openId.
     */
    public static final String[] APP_ORIGIN = {
            LogKeys.entrance
    };

    public static final String[] AUTHORE_TV_VIEW = new String[]{};

    public static final String[] IEVENT_MYCCTVPAGEVIEW = new String[]{};

    /**
     * The same entries and order as the first five entries of ACTIVATE_ATTESTATION_PARAMS, without
     * detailPageType.
     */
    public static final String[] VIEW_RECORD = {
            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.firstLevelProgramType,

            LogKeys.secondLevelProgramType,

            LogKeys.contentType
    };

    /**
     * The list has ten entries: the five original_ keys in the order ITEM_CLICK_PARAMS uses, then
     * clickType and actionType, then the three substance keys.
     */
    public static final String[] AI1_CONTENT_CLICK_PARAMS = {

            // 原始节目源
            LogKeys.originalSubstanceId,

            LogKeys.originalSubstanceName,

            LogKeys.originalSubstanceType,

            LogKeys.originalFirstLevelProgramType,

            LogKeys.originalSecondLevelProgramType,

            // 其他
            LogKeys.clickType,

            LogKeys.actionType,

            // 下一级 资源
            LogKeys.substanceId,
            LogKeys.substanceName,

            LogKeys.contentType
    };

    public static final String[] IEVENT_REFRESH = new String[]{};
    /**
     * AUTHORESTAY_CLICK holds the same two entries in a separate array.
     */
    public static final String[] AUTHORE_CLICK = {
            LogKeys.clickType,

            LogKeys.substanceName
    };

    public static final String[] IEVENT_PLAYERCLICK = new String[]{};

    /**
     * The trailing comma after the last entry adds nothing, so this list has two entries, like
     * AUTHORE_CLICK.
     */
    public static final String[] AUTHORESTAY_CLICK = {
            LogKeys.clickType,

            LogKeys.substanceName,
    };

    public static final String[] CODE_VIEW = {
            LogKeys.substanceName,

            LogKeys.protocolWay
    };

    public static final String[] SYSTEM_SET_CLICK = {
            LogKeys.setName,

            LogKeys.lastState
    };


    public static final String[] APP_SYSTEM_SET = {
            LogKeys.claritySelect,

            LogKeys.titleEnd,

            LogKeys.aspectRatio,

            LogKeys.selfRecommend,

            LogKeys.selfAdvert,

            LogKeys.selfNotify,

            LogKeys.selfEvent,

            LogKeys.screenSwitch
    };

    /**
     * Refers to the same array object as ITEM_SHOW_PARAMS.
     */
    public static final String[] ITEM_DETAIL_SHOW_PARAMS = ITEM_SHOW_PARAMS;

    public static final String[] IEVENT_MYCCTVCHANNELCODESCAN = {
            LogKeys.codeategory,

            LogKeys.codePageID,

            LogKeys.codePageName,

            LogKeys.codePageType
    };

    /**
     * The list has 12 entries. Here contentType comes before substanceId, and navigatSort sits
     * after the substance name. It ends with detailPageType followed by both original level keys.
     */
    public static final String[] TOP_CLICK = {
            /**
             * 点击类型
             */
            LogKeys.clickType,

            /**
             * 节目源类型
             */
            LogKeys.contentType,

            /**
             * 节目源ID
             */
            LogKeys.substanceId,

            /**
             * 节目源名称
             */
            LogKeys.substanceName,

            /**
             * 导航位
             */
            LogKeys.navigatSort,

            /**
             * 当前页面的页面类型
             */
            LogKeys.currentPageType,

            LogKeys.originalSubstanceId,

            LogKeys.originalSubstanceName,

            LogKeys.originalContentType,

            /**
             * 详情页页面类型
             */
            LogKeys.detailPageType,

            LogKeys.originalFirstLevelProgramType,

            LogKeys.originalSecondLevelProgramType

    };

    /**
     * The panel keys in the same order as CONTENT_CLICK_PARAMS. It adds the page-level original_ keys
     * and the panelType trio, and it drops masterplateId, clickType and actionType.
     */
    public static final String[] PAGE_CLICK_PARAMS = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            // 主题ID
            LogKeys.topicId,

            // 主题名称
            LogKeys.topicName,

            // 主题位置
            LogKeys.topicPosition,

            // 推荐位
            LogKeys.recommendPosition,

            LogKeys.tabTitle,

            LogKeys.channelChar,

            LogKeys.tcContentId,

            LogKeys.tcCode,

            LogKeys.premiereTime,

            /**
             * 节目源ID
             */
            LogKeys.substanceId,

            /**
             * 节目源名称
             */
            LogKeys.substanceName,

            /**
             * 节目源类型
             */
            LogKeys.contentType,

            /**
             * 一级专题栏目ID
             */
            LogKeys.firstLevelProgramType,

            /**
             * 二级专题栏目ID
             */
            LogKeys.secondLevelProgramType,

            LogKeys.currentPageType,

            LogKeys.originalSubstanceId,

            LogKeys.originalSubstanceName,

            LogKeys.originalContentType,

            /**
             * 一级专题栏目ID
             */
            LogKeys.originalFirstLevelProgramType,

            LogKeys.panelType, LogKeys.panelSort, LogKeys.panelPageType
    };

    /**
     * Play keys for channels, without cp or program-set keys. AI1_PLAY_CHANGE_START_PARAMS holds the same 15
     * entries in a separate array.
     */
    public static final String[] AI1_PLAY_TURE_PARAMS = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            // 主题名称
            LogKeys.topicName,

            // 主题ID
            LogKeys.topicId,

            // 主题位置
            LogKeys.topicPosition,

            // 推荐位
            LogKeys.recommendPosition,

            LogKeys.channelId,

            LogKeys.channelName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.playType,
    };

    /**
     * AI1_PLAY_TURE_PARAMS plus playLengths at the end. AI1_PLAY_CHANGE_STOP_PARAMS holds the same 16 entries.
     */
    public static final String[] AI1_PLAY_STOP_PARAMS = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            // 主题名称
            LogKeys.topicName,

            // 主题ID
            LogKeys.topicId,

            // 主题位置
            LogKeys.topicPosition,

            // 推荐位
            LogKeys.recommendPosition,

            LogKeys.channelId,

            LogKeys.channelName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.playType,

            LogKeys.playLengths
    };

    /**
     * A separate array from AI1_PLAY_TURE_PARAMS, so a change to one is not seen in the other.
     */
    public static final String[] AI1_PLAY_CHANGE_START_PARAMS = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            // 主题名称
            LogKeys.topicName,

            // 主题ID
            LogKeys.topicId,

            // 主题位置
            LogKeys.topicPosition,

            // 推荐位
            LogKeys.recommendPosition,

            LogKeys.channelId,

            LogKeys.channelName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.playType,
    };

    /**
     * The same 16 entries as AI1_PLAY_STOP_PARAMS, in a separate array, with playLengths last in
     * both.
     */
    public static final String[] AI1_PLAY_CHANGE_STOP_PARAMS = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            // 主题名称
            LogKeys.topicName,

            // 主题ID
            LogKeys.topicId,

            // 主题位置
            LogKeys.topicPosition,

            // 推荐位
            LogKeys.recommendPosition,

            LogKeys.channelId,

            LogKeys.channelName,

            LogKeys.tvShowId,

            LogKeys.tvShowName,

            LogKeys.programId,

            LogKeys.programName,

            LogKeys.playType,

            LogKeys.playLengths
    };

    /**
     * The topic and channel keys of AI1_PLAY_TURE_PARAMS without the panel keys. EPGLIST_CLICK
     * holds the same entries.
     */
    public static final String[] EPGLIST = {
            // 主题名称
            LogKeys.topicName,

            // 主题ID
            LogKeys.topicId,

            // 主题位置
            LogKeys.topicPosition,

            // 推荐位
            LogKeys.recommendPosition,

            LogKeys.channelId,

            LogKeys.channelName,

            LogKeys.tvShowId,

            LogKeys.tvShowName
    };

    /**
     * A separate array with the same entries as EPGLIST. Neither list is derived from the other.
     */
    public static final String[] EPGLIST_CLICK = {
            // 主题名称
            LogKeys.topicName,

            // 主题ID
            LogKeys.topicId,

            // 主题位置
            LogKeys.topicPosition,

            // 推荐位
            LogKeys.recommendPosition,

            LogKeys.channelId,

            LogKeys.channelName,

            LogKeys.tvShowId,

            LogKeys.tvShowName
    };

    /**
     * The same entries as FILTER, held in a separate array.
     */
    public static final String[] RACE_PAGE_VIEW_PARAMS = {
            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,
    };

    /**
     * The list has nine entries. FILTER_RESULT is this list with filterValue inserted before
     * clickType.
     */
    public static final String[] RACE_PAGE_CLICK_PARAMS = {

            // 一级栏目ID
            LogKeys.firstLevelPanelId,

            // 一级栏目名称
            LogKeys.firstLevelPanelName,

            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.contentType,

            LogKeys.clickType,

            LogKeys.actionType
    };

    /**
     * A separate array with the same five entries as CONTENT_VIEW.
     */
    public static final String[] MY_FOLLOWING_PARAMS = {
            // 二级栏目ID
            LogKeys.secondLevelPanelId,

            // 二级栏目名称
            LogKeys.secondLevelPanelName,

            LogKeys.substanceId,

            LogKeys.substanceName,

            LogKeys.contentType,
    };

    public static final String[] IEVENT_UPDATEREMINDSUC = {
            LogKeys.result
    };

    /**
     * The only list that sends pageEntry or subjectId. pageName opens it and buttonName closes it.
     */
    public static final String[] INTEGRAL_PG_CLICK_PARAMS = {
            LogKeys.pageName,
            LogKeys.pageEntry,
            LogKeys.subjectId,
            LogKeys.buttonName
    };


    /**
     * The trailing comma adds no entry, so the list has three entries.
     */
    public static final String[] RANKING_PAGE_VIEW_PARAMS = {
            LogKeys.tabId,
            LogKeys.tabName,
            LogKeys.tabNameSort,
    };

    /**
     * ITEM_CLICK_SHORT_VIDEO is this list with substanceName added at the end.
     */
    public static final String[] ITEM_SHOW_SHORT_VIDEO = {
            LogKeys.currentPageType, LogKeys.originalSubstanceId,
            LogKeys.originalSubstanceName, LogKeys.originalSecSubstanceId,
            LogKeys.originalSecSubstanceName
    };

    /**
     * The list has six entries. It is written as new String[]{...}, which builds the same kind of
     * array as the bare form ITEM_SHOW_SHORT_VIDEO uses.
     */
    public static final String[] ITEM_CLICK_SHORT_VIDEO = new String[]{
            LogKeys.currentPageType, LogKeys.originalSubstanceId,
            LogKeys.originalSubstanceName, LogKeys.originalSecSubstanceId,
            LogKeys.originalSecSubstanceName, LogKeys.substanceName
    };

    /**
     * Click keys in the same order as ITEM_SHOW_SHORT_VIDEO after its first entry. It adds clickType,
     * substanceName and the original type and level keys.
     */
    public static final String[] ITEM_DETAIL_CLICK_PARAMS = {
            //当前页面类型
            LogKeys.currentPageType,
            //点击类型
            LogKeys.clickType,
            //被点击的内容名称
            LogKeys.substanceName,
            //原内容id
            LogKeys.originalSubstanceId,
            //原内容名称
            LogKeys.originalSubstanceName,
            //原内容类型
            LogKeys.originalContentType,
            //原内容二级id
            LogKeys.originalSecSubstanceId,
            //原内容二级名称
            LogKeys.originalSecSubstanceName,

            LogKeys.detailPageType,

            LogKeys.originalFirstLevelProgramType,


            LogKeys.originalSecondLevelProgramType,
    };

}
