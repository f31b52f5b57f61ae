/*
 * Holds one content's descriptive, payment and playback fields as a mutable bean, most of them
 * strings with a getter and often a setter. The copyData() method copies the episode list data
 * into the copyData field, after which the two lists can change apart while sharing the same
 * SubContent objects. Review entries, live parameters and URLs, person ids and the Tencent and
 * Maiduidui sub-lists sit in separate lists beside them. getBaseId gives the BaseDataContent id,
 * which is the content id or an empty string.
 */
package com.renrofen.cms.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one content (programme, series, column, live channel...). data holds its
 * episodes; copyData is the play list built from them, with review and live entries put in front.
 */
public class Content implements BaseDataContent {
    /**
     * Also serves as the base id through getBaseId, where null becomes an empty string.
     */
    private String contentID;
    private String contentUUID;
    private String contentType;
    private String title;
    private String subTitle;
    private String description;
    /**
     * Its accessors are getHImage and setHImage; SuperScriptManager builds a getter name from a
     * rule's field by upper-casing the first letter, so a rule naming hImage reaches getHImage.
     */
    private String hImage;
    private String vImage;
    private String actors;
    private String director;
    private String area;
    /**
     * Times, durations and counts such as airtime, seriesSum and recentNum are kept as text;
     * nothing in this class parses or checks them.
     */
    private String airtime;
    private String tags;
    private String language;
    private String videoType;
    private String videoClass;
    /**
     * A corner rule with field vipFlag is met through getVipFlag only when this string equals the
     * rule's value exactly, e.g. "1" matches "1" but not " 1" or null.
     */
    private String vipFlag;
    private String vipProductId;
    private String payStatus;
    /**
     * Read only through getMAMID with no setter; the name SuperScriptManager builds for field
     * mAMID is also getMAMID, so a rule on it can match.
     */
    private String mAMID;
    private String grade;
    private String duration;
    private String definition;
    private String seriesSum;
    private String recentMsg;
    private String recentNum;
    private String new_realExclusive;
    /**
     * Exclusivity is held twice: new_realExclusive as text and this as a boxed Integer, which
     * stays null when unset, so unboxing it to int would throw.
     */
    private Integer realExclusive;
    private String l_contentType;
    private String categoryIDs;
    private String csContentIDs;
    private String tvContentIDs;
    private String lvID;
    private String tcCode;
    private String backgroundImg;
    private String contentSource;
    private String alternateNumber;
    private String subJson;
    private String coverCheckupTime;
    private String exchange;
    private String freeDuration;
    /**
     * A single live address beside the liveUrls list; the class keeps both and ties neither to the
     * other.
     */
    private String liveUrl;
    private String playStartTime;
    private String playEndTime;
    /**
     * The four int counts below are 0 when never set, so 0 can't be told from an explicit zero;
     * only skipNum and livingNum have setters.
     */
    private int continuations;
    private int hasUpdateNewTime;
    private int skipNum;
    private int livingNum;
    private ExterPayBean.Source source;
    /**
     * getData hands out this list itself, so changes made through it show here; copyData() is the
     * way to get a separate list.
     */
    private List<SubContent> data;
    /**
     * Null until copyData() or setCopyData runs, and null again if copyData() runs while data is
     * null.
     */
    private List<SubContent> copyData;
    /**
     * review, personIds, liveParam and liveUrls have getters but no setters in this class, and
     * each is null until something assigns the field.
     */
    private List<LvInfoEntity> review;
    private List<String> personIds;
    private List<LiveParam> liveParam;
    private List<LiveUrls> liveUrls;
    /**
     * The Tencent and Maiduidui sub-lists have setters and live apart from data, so copyData()
     * doesn't include them.
     */
    private List<TencentSubContent> tencentSubList;
    private List<MaiduiduiSubContent> maiduiduiSubList;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public void setContentUUID(String contentUUID) {
        this.contentUUID = contentUUID;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHImage() {
        return hImage;
    }

    public void setHImage(String hImage) {
        this.hImage = hImage;
    }

    public String getVImage() {
        return vImage;
    }

    public void setVImage(String vImage) {
        this.vImage = vImage;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAirtime() {
        return airtime;
    }

    public void setAirtime(String airtime) {
        this.airtime = airtime;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public void setVideoClass(String videoClass) {
        this.videoClass = videoClass;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getVipProductId() {
        return vipProductId;
    }

    public void setVipProductId(String vipProductId) {
        this.vipProductId = vipProductId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getMAMID() {
        return mAMID;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDefinition() {
        return definition;
    }

    public String getSeriesSum() {
        return seriesSum;
    }

    public void setSeriesSum(String seriesSum) {
        this.seriesSum = seriesSum;
    }

    public String getRecentMsg() {
        return recentMsg;
    }

    public void setRecentMsg(String recentMsg) {
        this.recentMsg = recentMsg;
    }

    public String getRecentNum() {
        return recentNum;
    }

    public void setRecentNum(String recentNum) {
        this.recentNum = recentNum;
    }

    public String getNew_realExclusive() {
        return new_realExclusive;
    }

    public void setNew_realExclusive(String new_realExclusive) {
        this.new_realExclusive = new_realExclusive;
    }

    public Integer getRealExclusive() {
        return realExclusive;
    }

    public void setRealExclusive(Integer realExclusive) {
        this.realExclusive = realExclusive;
    }

    public String getL_contentType() {
        return l_contentType;
    }

    public String getCategoryIDs() {
        return categoryIDs;
    }

    public String getCsContentIDs() {
        return csContentIDs;
    }

    public String getTvContentIDs() {
        return tvContentIDs;
    }

    public String getLvID() {
        return lvID;
    }

    public String getTcCode() {
        return tcCode;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getContentSource() {
        return contentSource;
    }

    public String getAlternateNumber() {
        return alternateNumber;
    }

    public String getSubJson() {
        return subJson;
    }

    public void setSubJson(String subJson) {
        this.subJson = subJson;
    }

    public String getCoverCheckupTime() {
        return coverCheckupTime;
    }

    public void setCoverCheckupTime(String coverCheckupTime) {
        this.coverCheckupTime = coverCheckupTime;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getFreeDuration() {
        return freeDuration;
    }

    public void setFreeDuration(String freeDuration) {
        this.freeDuration = freeDuration;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getPlayStartTime() {
        return playStartTime;
    }

    public void setPlayStartTime(String playStartTime) {
        this.playStartTime = playStartTime;
    }

    public String getPlayEndTime() {
        return playEndTime;
    }

    public void setPlayEndTime(String playEndTime) {
        this.playEndTime = playEndTime;
    }

    public int getContinuations() {
        return continuations;
    }

    public int getHasUpdateNewTime() {
        return hasUpdateNewTime;
    }

    public int getSkipNum() {
        return skipNum;
    }

    public void setSkipNum(int skipNum) {
        this.skipNum = skipNum;
    }

    public int getLivingNum() {
        return livingNum;
    }

    public void setLivingNum(int livingNum) {
        this.livingNum = livingNum;
    }

    public ExterPayBean.Source getSource() {
        return source;
    }

    public void setSource(ExterPayBean.Source source) {
        this.source = source;
    }

    public List<SubContent> getData() {
        return data;
    }

    public void setData(List<SubContent> data) {
        this.data = data;
    }

    public List<SubContent> getCopyData() {
        return copyData;
    }

    public void setCopyData(List<SubContent> copyData) {
        this.copyData = copyData;
    }

    public List<LvInfoEntity> getReview() {
        return review;
    }

    public List<String> getPersonIds() {
        return personIds;
    }

    public List<LiveParam> getLiveParam() {
        return liveParam;
    }

    public List<LiveUrls> getLiveUrls() {
        return liveUrls;
    }

    public List<TencentSubContent> getTencentSubList() {
        return tencentSubList;
    }

    public void setTencentSubList(List<TencentSubContent> tencentSubList) {
        this.tencentSubList = tencentSubList;
    }

    public List<MaiduiduiSubContent> getMaiduiduiSubList() {
        return maiduiduiSubList;
    }

    public void setMaiduiduiSubList(List<MaiduiduiSubContent> maiduiduiSubList) {
        this.maiduiduiSubList = maiduiduiSubList;
    }

    @Override
    public String getBaseId() {
        // Never returns null: an id of "123" gives "123" and a null id gives "", so a null id and
        // an empty one yield the same base id.
        return contentID == null ? "" : contentID;
    }

    /**
     * Makes a shallow copy: the new ArrayList has its own size and order, but its SubContent
     * elements are the same objects as in data, so editing an element shows in both. With 10
     * episodes in data and 2 entries later put in front of copyData, data keeps 10 while copyData
     * holds 12. Calling it again drops anything added to copyData.
     */
    public void copyData() {
        copyData = data == null ? null : new ArrayList<>(data);
    }

    /** "1" for a content that needs the 4K VIP. */
    private String vip4kFlag;

    /**
     * Getter only, unlike vipFlag which also has a setter; a corner rule naming vip4kFlag still
     * reaches it, since SuperScriptManager builds getVip4kFlag from that field name.
     */
    public String getVip4kFlag() {
        return vip4kFlag;
    }
}
