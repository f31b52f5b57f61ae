/*
 * Models a recommendation-style response: a list of items plus response-level error fields and
 * tracking ids. The response-level logId, expId and strategyId are private and only reach the
 * items when getData is called, which copies them onto each DataBean in place. Each DataBean can
 * then be turned into a Program with toProgram, which copies display and tracking fields and
 * converts its int fields to strings. Reading the public data field directly skips the copying
 * step, so items keep whatever ids they carried on their own.
 */
package com.renrofen.cms.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SensorAutoData {
    public List<DataBean> data;
    public String errorCode;
    public String errorMessage;
    /**
     * Response-level tracking ids pushed onto each item by getData; themeId, themeName and
     * thBlockCode are only stored and returned.
     */
    private String strategyId;
    private String expId;
    private String logId;
    private String thBlockCode;
    private String themeId;
    private String themeName;

    /**
     * Overwrites an item's id only when the response-level value is non-empty; for example with
     * logId "a" and expId empty, every item gets log_id "a" while each exp_id keeps its own value.
     * The list is mutated and returned as the same instance, repeat calls redo the same
     * assignments, and a null or empty list is returned unchanged.
     */
    public List<DataBean> getData() {
        if (data != null && data.size() > 0) {
            for (DataBean dataBean : data) {
                if (!TextUtils.isEmpty(logId)) {
                    dataBean.log_id = logId;
                }
                if (!TextUtils.isEmpty(expId)) {
                    dataBean.exp_id = expId;
                }
                if (!TextUtils.isEmpty(strategyId)) {
                    dataBean.strategy_id = strategyId;
                }
            }
        }
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getExpId() {
        return expId;
    }

    public String getLogId() {
        return logId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getThBlockCode() {
        return thBlockCode;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setThBlockCode(String thBlockCode) {
        this.thBlockCode = thBlockCode;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public static class DataBean {
        public String contentId;
        public String contentType;
        public String contentUUID;
        public String drm;
        public String exp_id;
        public String grade;
        /**
         * Accepts either the hImage or the himage key when Gson reads the JSON; vImage below works
         * the same way.
         */
        @SerializedName(value = "hImage", alternate = {"himage"})
        public String hImage;
        public String highLightName;
        /**
         * The int fields stay 0 when their key is absent, which toProgram turns into the string
         * "0".
         */
        public int isUpload;
        public String log_id;
        public String movieLevel;
        public int realExclusive;
        public String recentMsg;
        public String retrieve_id;
        public String strategy_id;
        public String subTitle;
        public String title;
        public String videoType;
        @SerializedName(value = "vImage", alternate = {"vimage"})
        public String vImage;
        public int vipFlag;
        public int weight;

        /**
         * Builds a fresh Program each call; vImage becomes its image, contentId fills both the id
         * and the content id, and contentType fills both type setters. Ints are stringified, so
         * weight 12 becomes "12". hImage, highLightName and isUpload are not carried over.
         */
        public Program toProgram() {
            Program program = new Program();
            program.setImg(vImage);
            program.setTitle(title);
            program.setSubTitle(subTitle);
            program.setRecentMsg(recentMsg);
            program.setGrade(grade);
            program.setL_id(contentId);
            program.setContentId(contentId);
            program.setL_contentType(contentType);
            program.setContentType(contentType);
            program.setL_uuid(contentUUID);
            program.setDrm(drm);
            program.setWeight(Integer.toString(weight));
            program.setVipFlag(Integer.toString(vipFlag));
            program.setStrategy_id(strategy_id);
            program.setLog_id(log_id);
            program.setExp_id(exp_id);
            program.setRetrieve_id(retrieve_id);
            program.setRetrieve_id(retrieve_id);
            program.setRealExclusive(Integer.toString(realExclusive));
            program.setMovieLevel(movieLevel);
            program.setVideoType(videoType);
            return program;
        }

        /**
         * Prints most fields for logging, including the tracking ids; videoType is left out.
         */
        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("DataBean{log_id='");
            stringBuilder.append(this.log_id);
            stringBuilder.append("', exp_id='");
            stringBuilder.append(this.exp_id);
            stringBuilder.append("', retrieve_id='");
            stringBuilder.append(this.retrieve_id);
            stringBuilder.append("', realExclusive=");
            stringBuilder.append(this.realExclusive);
            stringBuilder.append(", movieLevel=");
            stringBuilder.append(this.movieLevel);
            stringBuilder.append(", hImage='");
            stringBuilder.append(this.hImage);
            stringBuilder.append("', title='");
            stringBuilder.append(this.title);
            stringBuilder.append("', contentId='");
            stringBuilder.append(this.contentId);
            stringBuilder.append("', vImage='");
            stringBuilder.append(this.vImage);
            stringBuilder.append("', highLightName='");
            stringBuilder.append(this.highLightName);
            stringBuilder.append("', grade='");
            stringBuilder.append(this.grade);
            stringBuilder.append("', contentType='");
            stringBuilder.append(this.contentType);
            stringBuilder.append("', subTitle='");
            stringBuilder.append(this.subTitle);
            stringBuilder.append("', contentUUID='");
            stringBuilder.append(this.contentUUID);
            stringBuilder.append("', strategy_id='");
            stringBuilder.append(this.strategy_id);
            stringBuilder.append("', drm='");
            stringBuilder.append(this.drm);
            stringBuilder.append("', weight=");
            stringBuilder.append(this.weight);
            stringBuilder.append(", vipFlag=");
            stringBuilder.append(this.vipFlag);
            stringBuilder.append(", recentMsg='");
            stringBuilder.append(this.recentMsg);
            stringBuilder.append("', isUpload='");
            stringBuilder.append(this.isUpload);
            stringBuilder.append("'}");
            return stringBuilder.toString();
        }
    }
}
