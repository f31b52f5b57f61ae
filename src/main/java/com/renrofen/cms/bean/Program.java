package com.renrofen.cms.bean;

import android.text.TextUtils;

/**
 * One cell of a block: what it shows and, in the l_* fields, what OK on it opens.
 */
public class Program {
    private String contentId;
    private String contentType;
    private String title;
    private String subTitle;
    private String img;
    private String image1;
    private String grade;
    private String recentMsg;
    private String vipFlag;
    private String description;
    private String cellCode;
    private String groupId;
    private String dataUrl;
    private String l_actionType;
    private String l_actionUri;
    private String l_contentType;
    private String l_id;
    private String l_uuid;
    private String l_focusId;
    private String l_focusParam;
    private String adCode;
    private String alignmentType;
    private String textIndent;
    private String isBold;
    private String isItalic;
    private String apkParam;
    private String weexUri;
    private String productId;
    private String tabTitle;
    private String specialParam;
    private int location;
    private String txtActionType;
    private String firstLevelProgramType;
    private String secondLevelProgramType;
    private String videoType;
    private String videoClass;
    private String recommendTitle;
    private String substanceid;
    private String substancename;
    private String mamId;
    private String recentNum;
    private String exp_id;
    private String log_id;
    private String retrieve_id;
    private String strategy_id;
    private String weight;
    private String drm;
    private String movieLevel;
    private String realExclusive;
    private String maSubCPType;
    private String focusTitle;
    private String focusUuid;
    private String focusContentDuration;
    private String updateNewTime;
    private int defaultFocus;
    private int hasUpdateNewTime;
    private int isAd;
    private int upload;
    private Video video;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImage1() {
        return image1;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRecentMsg() {
        return recentMsg;
    }

    public void setRecentMsg(String recentMsg) {
        this.recentMsg = recentMsg;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getDescription() {
        return description;
    }

    public String getCellCode() {
        return cellCode;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getL_actionType() {
        return l_actionType;
    }

    public void setL_actionType(String l_actionType) {
        this.l_actionType = l_actionType;
    }

    public String getL_actionUri() {
        return l_actionUri;
    }

    public String getL_contentType() {
        return l_contentType;
    }

    public void setL_contentType(String l_contentType) {
        this.l_contentType = l_contentType;
    }

    public String getL_id() {
        return l_id;
    }

    public void setL_id(String l_id) {
        this.l_id = l_id;
    }

    public String getL_uuid() {
        return l_uuid;
    }

    public void setL_uuid(String l_uuid) {
        this.l_uuid = l_uuid;
    }

    public String getL_focusId() {
        return l_focusId;
    }

    public String getL_focusParam() {
        return l_focusParam;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAlignmentType() {
        return alignmentType;
    }

    public String getTextIndent() {
        return textIndent;
    }

    public String isBold() {
        return isBold;
    }

    public String isItalic() {
        return isItalic;
    }

    public String getApkParam() {
        return apkParam;
    }

    public String getWeexUri() {
        return weexUri;
    }

    public String getProductId() {
        return productId;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public String getSpecialParam() {
        return specialParam;
    }

    public int getLocation() {
        return location;
    }

    public String getTxtActionType() {
        return txtActionType;
    }

    public String getFirstLevelProgramType() {
        return firstLevelProgramType;
    }

    public String getSecondLevelProgramType() {
        return secondLevelProgramType;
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

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public String getSubstanceid() {
        return substanceid;
    }

    public void setSubstanceid(String substanceid) {
        this.substanceid = substanceid;
    }

    public String getSubstancename() {
        return substancename;
    }

    public void setSubstancename(String substancename) {
        this.substancename = substancename;
    }

    public String getMamId() {
        return mamId;
    }

    public void setMamId(String mamId) {
        this.mamId = mamId;
    }

    public String getRecentNum() {
        return recentNum;
    }

    public void setRecentNum(String recentNum) {
        this.recentNum = recentNum;
    }

    public String getExp_id() {
        return exp_id;
    }

    public void setExp_id(String exp_id) {
        this.exp_id = exp_id;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getRetrieve_id() {
        return retrieve_id;
    }

    public void setRetrieve_id(String retrieve_id) {
        this.retrieve_id = retrieve_id;
    }

    public String getStrategy_id() {
        return strategy_id;
    }

    public void setStrategy_id(String strategy_id) {
        this.strategy_id = strategy_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDrm() {
        return drm;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public String getMovieLevel() {
        return movieLevel;
    }

    public void setMovieLevel(String movieLevel) {
        this.movieLevel = movieLevel;
    }

    public String getRealExclusive() {
        return realExclusive;
    }

    public void setRealExclusive(String realExclusive) {
        this.realExclusive = realExclusive;
    }

    public String getMaSubCPType() {
        return maSubCPType;
    }

    public String getFocusTitle() {
        return focusTitle;
    }

    public String getFocusUuid() {
        return focusUuid;
    }

    public String getFocusContentDuration() {
        return focusContentDuration;
    }

    public String getUpdateNewTime() {
        return updateNewTime;
    }

    public int getDefaultFocus() {
        return defaultFocus;
    }

    public int getHasUpdateNewTime() {
        return hasUpdateNewTime;
    }

    public int isAd() {
        return isAd;
    }

    public int isUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * The same cell as an item of a smart-theme block, for the item logs.
     */
    public AutoThemeSuggest.DataBean convertAutoTheme() {
        AutoThemeSuggest.DataBean bean = new AutoThemeSuggest.DataBean();
        bean.setContentId(contentId);
        bean.setContentType(contentType);
        bean.setContentUUID(l_uuid);
        bean.setTitle(title);
        bean.setVImage(img);
        bean.setVipFlag(vipFlag);
        bean.setDrm(drm);
        bean.setGrade(grade);
        bean.setRecentMsg(recentMsg);
        bean.setRealExclusive(realExclusive);
        bean.setMovieLevel(movieLevel);
        bean.setVideoType(videoType);
        bean.setLogId(log_id);
        bean.setExpId(exp_id);
        bean.setStrategyId(strategy_id);
        bean.setRetrieve_id(retrieve_id);
        return bean;
    }

    public boolean isSmartTheme() {
        return TextUtils.equals(l_actionType, "OPEN_SMART_THEME_DETAIL");
    }

    /** The VIP product a My-page entry stands for, and the points task an entry of the points page is. */
    private String prdKey;
    private String pointActionType;

    public String getPrdKey() {
        return prdKey;
    }

    public String getPointActionType() {
        return pointActionType;
    }

    /** Where the cell's focus video comes from, its release state, its text focus style, and what an immersive block shows. */
    private String focusContentMamId;
    private String recommendedType;
    private String releaseMsg;
    private String txtFocusIcon;
    private String txtFocusColor;
    private String fullScreenImg;
    private String isMask;
    private String titleImg;
    private String director;
    private String actors;

    public String getFocusContentMamId() {
        return focusContentMamId;
    }

    public String getRecommendedType() {
        return recommendedType;
    }

    public String getReleaseMsg() {
        return releaseMsg;
    }

    public String getTxtFocusIcon() {
        return txtFocusIcon;
    }

    public String getTxtFocusColor() {
        return txtFocusColor;
    }

    public String getFullScreenImg() {
        return fullScreenImg;
    }

    public String isMask() {
        return isMask;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getDirector() {
        return director;
    }

    public String getActors() {
        return actors;
    }
}
