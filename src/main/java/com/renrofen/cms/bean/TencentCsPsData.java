package com.renrofen.cms.bean;

import java.util.List;

public class TencentCsPsData {
    public String copyright = null;
    public String copyrightExpirationTime = null;
    /**
     * The try-time value is kept as text, so it must be converted to a number before any
     * arithmetic, and null means it was never set.
     */
    public String tryTime = null;
    //领衔主演
    public String leadingActor = null;
    /**
     * Year and publish date are independent strings; nothing keeps them consistent with each other
     * or with realPubtime and onlineTime.
     */
    public String year = null;
    public String publishDate = null;

    public String language = null;

    //背景图
    public String bgImage = null;

    /**
     * type, subType, subtypeId, typeName, mainGenre and subGenre are separate text fields with no
     * link enforced between them, so setting one never updates another.
     */
    public String type = null;
    public String resolution = null;
    /**
     * The only private field, reached through setVipFlag and getVipFlag; unlike the others it
     * cannot be read or written directly from outside.
     */
    private String vipFlag;
    public String subGenre = null;
    /**
     * Score held as text: comparing two scores as strings gives the wrong order, for example "10"
     * sorts before "9", so parse to a number before ranking.
     */
    public String score = null;

    public String coverId = null;

    public String subTitle = null;
    public String areaName = null;
    public String newPicVt = null;
    public String season = null;
    public String tag = null;
    public String contentType = null;
    public String drm = null;
    public String director = null;

    public String updateNotifyDesc = null;
    /**
     * A single String rather than a collection; personIds is the only field here declared as a
     * List.
     */
    public String resolutionList = null;
    public String subtypeId = null;
    public String realExclusive = null;
    /**
     * isFinished, isTrailer and realExclusive are flags kept as text, so a check compares string
     * values and must treat null separately because nothing here supplies a default.
     */
    public String isFinished = null;
    public String bidType = null;
    public String pinyin = null;
    /**
     * Like contentType, isFinished, currentTopic and personIds, this field has no getter or setter
     * and is read and written only as a public field.
     */
    public String panelStyle = null;
    public String titleEn = null;

    /**
     * The injection and source ids are kept as text with no format or non-empty check here.
     */
    public String cInjectId = null;
    public String verticalPicUrl = null;

    public String subType = null;
    public String realPubtime = null;
    public String newPicHz = null;
    public String columnId = null;
    public String currentTopic = null;
    public String typeName = null;
    public String description = null;
    public String seriessubId = null;
    public String title = null;
    public String coverCheckupTime = null;
    public String categoryMap = null;
    /**
     * Total and updated episode counts are both text. To show progress such as 12 of 40, parse
     * both first and handle null or non-numeric values.
     */
    public String episodeUpdated = null;
    public String alias = null;
    public String onlineTime = null;
    //预告片
    public String positiveTrailer = null;
    //系列片id
    public String collectionId = null;
    //剧集介绍
    public String brief = null;
    //美区上线
    public String americaPublishDate = null;
    //总集数
    public String episodeAll = null;

    /**
     * url and the image address fields bgImage, verticalPicUrl, horizontalPicUrl, newPicHz and
     * newPicVt are stored as given. No getter falls back from one to another when a value is
     * missing.
     */
    public String url = null;
    public String cSourceId = null;

    //预览图赛选
    public String stillList = null;
    /**
     * The only List field. It starts as null rather than empty, so iterate only after a null
     * check.
     */
    public List<String> personIds = null;
    public String mainGenre = null;
    /**
     * payStatus and vipFlag are separate text fields; nothing here derives one from the other.
     */
    public String payStatus = null;
    public String isTrailer = null;
    public String hollywoodOnline = null;
    public String horizontalPicUrl = null;

    /**
     * 背景图
     */
    public String getBgImage() {
        return bgImage;
    }

    /**
     * 竖图
     */
    public String getVerticalPicUrl() {
        return verticalPicUrl;
    }

    /**
     * 横图
     */
    public String getHorizontalPicUrl() {
        return horizontalPicUrl;
    }

    /**
     * 预告片
     */
    public String getPositiveTrailer() {
        return positiveTrailer;
    }
    /**
     * 系列片id
     */
    public String getCollectionId() {
        return collectionId;
    }
    /**
     * 简介
     */
    public String getBrief() {
        return brief;
    }
    /**
     * 美区上线时间
     */
    public String getAmericaPublishDate() {
        return americaPublishDate;
    }

    /**
     * 上线时间
     */
    public String getOnlineTime() {
        return onlineTime;
    }
    /**
     * 别名
     */
    public String getAlias() {
        return alias;
    }
    /**
     * 总集数
     */
    public String getEpisodeAll() {
        return episodeAll;
    }
    /**
     * 更新集数
     */
    public String getEpisodeUpdated() {
        return episodeUpdated;
    }
    /**
     * Getters return the field unchanged with no default. Each value reads back null until it is
     * set, either through a setter or by direct assignment to the public field.
     */
    public String getCategoryMap() {
        return categoryMap;
    }
    public String getCoverId() {
        return coverId;
    }
    /**
     * The lowercase c after get makes JavaBeans introspection name this property cSourceId,
     * matching the field; getcInjectId follows the same pattern.
     */
    public String getcSourceId() {
        return cSourceId;
    }
    public String getcInjectId() {
        return cInjectId;
    }

    public String getUrl() {
        return url;
    }
    /**
     * 副标题
     */
    public String getSubTitle() {
        return subTitle;
    }

    public String getCopyright() {
        return copyright;
    }
    public String getCopyrightExpirationTime() {
        return copyrightExpirationTime;
    }
    public String getAreaName() {
        return areaName;
    }
    public String getSeason() {
        return season;
    }
    public String getScore() {
        return score;
    }

    public String getLeadingActor() {
        return leadingActor;
    }
    public String getYear() {
        return year;
    }
    public String getDrm() {
        return drm;
    }
    public String getResolution() {
        return resolution;
    }
    public String getSubGenre() {
        return subGenre;
    }
    public String getType() {
        return type;
    }
    public String getTag() {
        return tag;
    }
    public String getRealPubtime() {
        return realPubtime;
    }
    public String getSubType() {
        return subType;
    }
    public String getTypeName() {
        return typeName;
    }
    public String getPinyin() {
        return pinyin;
    }

    public String getPublishDate() {
        return publishDate;
    }
    public String getLanguage() {
        return language;
    }
    public String getDirector() {
        return director;
    }
    public String getCoverCheckupTime() {
        return coverCheckupTime;
    }
    public String getResolutionList() {
        return resolutionList;
    }
    public String getRealExclusive() {
        return realExclusive;
    }

    public String getBidType() {
        return bidType;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getDescription() {
        return description;
    }

    public String getHollywoodOnline() {
        return hollywoodOnline;
    }

    public String getIsTrailer() {
        return isTrailer;
    }

    public String getMainGenre() {
        return mainGenre;
    }

    public String getNewPicHz() {
        return newPicHz;
    }

    public String getNewPicVt() {
        return newPicVt;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getSeriessubId() {
        return seriessubId;
    }

    public String getStillList() {
        return stillList;
    }

    public String getSubtypeId() {
        return subtypeId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getTryTime() {
        return tryTime;
    }

    public String getUpdateNotifyDesc() {
        return updateNotifyDesc;
    }

    /**
     * Setters assign the argument with no null check, trimming or validation. Passing null clears
     * a field, and an empty string is stored as it is.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAmericaPublishDate(String americaPublishDate) {
        this.americaPublishDate = americaPublishDate;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setBidType(String bidType) {
        this.bidType = bidType;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCategoryMap(String categoryMap) {
        this.categoryMap = categoryMap;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCopyrightExpirationTime(String copyrightExpirationTime) {
        this.copyrightExpirationTime = copyrightExpirationTime;
    }

    public void setCoverCheckupTime(String coverCheckupTime) {
        this.coverCheckupTime = coverCheckupTime;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public void setEpisodeAll(String episodeAll) {
        this.episodeAll = episodeAll;
    }

    public void setEpisodeUpdated(String episodeUpdated) {
        this.episodeUpdated = episodeUpdated;
    }

    public void setHollywoodOnline(String hollywoodOnline) {
        this.hollywoodOnline = hollywoodOnline;
    }

    public void setHorizontalPicUrl(String horizontalPicUrl) {
        this.horizontalPicUrl = horizontalPicUrl;
    }

    public void setIsTrailer(String isTrailer) {
        this.isTrailer = isTrailer;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLeadingActor(String leadingActor) {
        this.leadingActor = leadingActor;
    }

    public void setMainGenre(String mainGenre) {
        this.mainGenre = mainGenre;
    }

    public void setNewPicHz(String newPicHz) {
        this.newPicHz = newPicHz;
    }

    public void setNewPicVt(String newPicVt) {
        this.newPicVt = newPicVt;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPositiveTrailer(String positiveTrailer) {
        this.positiveTrailer = positiveTrailer;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setRealExclusive(String realExclusive) {
        this.realExclusive = realExclusive;
    }

    public void setRealPubtime(String realPubtime) {
        this.realPubtime = realPubtime;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setResolutionList(String resolutionList) {
        this.resolutionList = resolutionList;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setSeriessubId(String seriessubId) {
        this.seriessubId = seriessubId;
    }

    public void setStillList(String stillList) {
        this.stillList = stillList;
    }

    public void setSubGenre(String subGenre) {
        this.subGenre = subGenre;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setSubtypeId(String subtypeId) {
        this.subtypeId = subtypeId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setTryTime(String tryTime) {
        this.tryTime = tryTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdateNotifyDesc(String updateNotifyDesc) {
        this.updateNotifyDesc = updateNotifyDesc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerticalPicUrl(String verticalPicUrl) {
        this.verticalPicUrl = verticalPicUrl;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setcInjectId(String cInjectId) {
        this.cInjectId = cInjectId;
    }

    public void setcSourceId(String cSourceId) {
        this.cSourceId = cSourceId;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

  /**
   * Reads back whatever setVipFlag last stored, or null if it was never called, since the field
   * has no initializer.
   */
  public String getVipFlag() {
        return vipFlag;
    }
}
