package com.renrofen.cms.bean;

/**
 * One episode or item of a content.
 */
public class SubContent {
    private String contentID;
    private String contentUUID;
    private String contentType;
    private String programId;
    private String videoType;
    private String videoClass;
    private String highLightName;
    private String cInjectId;
    private String drm;
    private String title;
    private String subTitle;
    private String hImage;
    private String vImage;
    private String imageUrl;
    private String pic496x280;
    private String duration;
    private String periods;
    private String premiereTime;
    private String publishDate;
    private String grade;
    private String recentMsg;
    private String recentNum;
    private String vipFlag;
    private String realExclusive;
    private String mamId;
    private String exp_id;
    private String log_id;
    private String retrieve_id;
    private String strategy_id;
    private String weight;
    private String subType;
    private String typeName;
    private String tpCode;
    private String startTime;
    private String endTime;
    private boolean living;
    private boolean lookBack;
    private boolean useSeriesSubID;
    private int upload;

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

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public String getHighLightName() {
        return highLightName;
    }

    public String getCInjectId() {
        return cInjectId;
    }

    public String getDrm() {
        return drm;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPic496x280() {
        return pic496x280;
    }

    public void setPic496x280(String pic496x280) {
        this.pic496x280 = pic496x280;
    }

    public String getDuration() {
        return duration;
    }

    public String getPeriods() {
        return periods;
    }

    public String getPremiereTime() {
        return premiereTime;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getGrade() {
        return grade;
    }

    public String getRecentMsg() {
        return recentMsg;
    }

    public String getRecentNum() {
        return recentNum;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public String getRealExclusive() {
        return realExclusive;
    }

    public String getMamId() {
        return mamId;
    }

    public String getExp_id() {
        return exp_id;
    }

    public String getLog_id() {
        return log_id;
    }

    public String getRetrieve_id() {
        return retrieve_id;
    }

    public String getStrategy_id() {
        return strategy_id;
    }

    public String getWeight() {
        return weight;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTpCode() {
        return tpCode;
    }

    public void setTpCode(String tpCode) {
        this.tpCode = tpCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean getLiving() {
        return living;
    }

    public void setLiving(boolean living) {
        this.living = living;
    }

    public boolean getLookBack() {
        return lookBack;
    }

    public void setLookBack(boolean lookBack) {
        this.lookBack = lookBack;
    }

    public boolean getUseSeriesSubID() {
        return useSeriesSubID;
    }

    public void setUseSeriesSubID(boolean useSeriesSubID) {
        this.useSeriesSubID = useSeriesSubID;
    }

    public int isUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    private String vipProductId;
    private String year;
    private String lastYear;
    private String actionType;

    public String getVipProductId() {
        return vipProductId;
    }

    public String getYear() {
        return year;
    }

    public String getLastYear() {
        return lastYear;
    }

    public String getActionType() {
        return actionType;
    }
}
