/*
 * Models one page of theme search suggestions from JSON. The shape matches AutoSuggest, plus
 * colorValue and sceneType at the top level. Gson fills the fields by name, and each DataBean item
 * turns itself into a Program through toProgram, which copies the same fields that AutoSuggest's
 * items copy. Compared with AutoSuggest's items, these items add layoutCode, isAI and a retrieve
 * id, and have no themeName.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*新主题的搜索联想*/
public class AutoThemeSuggest {
    
    /**
     * Stays 0 when the key is absent, as do the other int counters, because Gson keeps a field's
     * initial value for keys it does not find.
     */
    private int errorCode;
    private String errorMessage;
    private int total;
    private int page;
    private int size;
    private int totalPage;
    private String strategyId;
    private String themeId;
    private String thBlockCode;
    private String themeName;
    private String logId;
    private String expId;
    /**
     * Null when the data key is missing. getData returns this same list rather than a copy.
     */
    private List<DataBean> data;
    /**
     * colorValue and sceneType are kept as raw strings, and nothing here parses or checks them.
     */
    private String colorValue;
    private String sceneType;

    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public int getErrorCode() {
        return errorCode;
    }
    
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    
    public int getTotal() {
        return total;
    }
    
    public void setTotal(int total) {
        this.total = total;
    }
    
    public int getPage() {
        return page;
    }
    
    public void setPage(int page) {
        this.page = page;
    }
    
    public int getSize() {
        return size;
    }
    
    public void setSize(int size) {
        this.size = size;
    }
    
    public int getTotalPage() {
        return totalPage;
    }
    
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
    
    public String getStrategyId() {
        return strategyId;
    }
    
    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }
    
    public String getThemeId() {
        return themeId;
    }
    
    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }
    
    public String getThBlockCode() {
        return thBlockCode;
    }
    
    public void setThBlockCode(String thBlockCode) {
        this.thBlockCode = thBlockCode;
    }
    
    public String getThemeName() {
        return themeName;
    }
    
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
    
    public String getLogId() {
        return logId;
    }
    
    public void setLogId(String logId) {
        this.logId = logId;
    }
    
    public String getExpId() {
        return expId;
    }
    
    public void setExpId(String expId) {
        this.expId = expId;
    }
    
    public List<DataBean> getData() {
        return data;
    }
    
    public void setData(List<DataBean> data) {
        this.data = data;
    }
    
    /**
     * Unlike AutoSuggest's toString, this includes logId, expId, strategyId, thBlockCode and
     * themeName. It still omits themeId, colorValue and sceneType, and data prints through each
     * DataBean's toString.
     */
    @Override
    public String toString() {
        return "AutoThemeSuggest{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", total=" + total +
                ", page=" + page +
                ", size=" + size +
                ", totalPage=" + totalPage +
                ", logId='" + logId + '\'' +
                ", expId='" + expId + '\'' +
                ", strategyId='" + strategyId + '\'' +
                ", thBlockCode='" + thBlockCode + '\'' +
                ", themeName='" + themeName + '\'' +
                ", data=" + data +
                '}';
    }
    
    /**
     * This item type is separate from AutoSuggest.DataBean even though most fields match, so a
     * change to one is not picked up by the other.
     */
    public static class DataBean {
        
        private String contentId;
        private String contentType;
        private String vipFlag;
        private String drm;
        private String title;
        /**
         * Accepts vImage or vimage from JSON and writes vImage. hImage is handled the same way.
         */
        @SerializedName(value = "vImage", alternate = "vimage")
        private String vImage;
        private String contentUUID;
        private String grade;
        private String strategyId;
        private String thBlockCode;
        private String logId;
        private String expId;
        private String resolution;
        private String payStatus;
        private String realExclusive;
        private String recentMsg;
        private String videoType;
        @SerializedName(value = "hImage", alternate = "himage")
        private String hImage;
        /**
         * layoutCode and isAI are read from JSON and have accessors, but toString does not print
         * them and toProgram does not pass them on.
         */
        private String layoutCode;
        private int isAI;
        /**
         * Public, with no accessors, and 0 unless the JSON sets it.
         */
        public int isUpload;
        /**
         * Only the key retrieveId fills this field. Because the annotation names the key, a key
         * spelled retrieve_id is not read.
         */
        @SerializedName("retrieveId")
        private String retrieve_id;
        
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
        
        
        public String getDrm() {
            return drm;
        }
        
        public void setDrm(String drm) {
            this.drm = drm;
        }
        
        public String getVipFlag() {
            return vipFlag;
        }
        
        public void setVipFlag(String vipFlag) {
            this.vipFlag = vipFlag;
        }
        
        public String getRecentMsg() {
            return recentMsg;
        }
        
        public void setRecentMsg(String recentMsg) {
            this.recentMsg = recentMsg;
        }
        
        public String getRealExclusive() {
            return realExclusive;
        }
        
        public void setRealExclusive(String realExclusive) {
            this.realExclusive = realExclusive;
        }
        
        public String getResolution() {
            return resolution;
        }
        
        public void setResolution(String resolution) {
            this.resolution = resolution;
        }
        
        public String getPayStatus() {
            return payStatus;
        }
        
        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }
        
        public String getTitle() {
            return title;
        }
        
        public void setTitle(String title) {
            this.title = title;
        }
        
        public String getVImage() {
            return vImage;
        }
        
        public void setVImage(String vImage) {
            this.vImage = vImage;
        }
        
        public String getHImage() {
            return hImage;
        }
        
        public void setHImage(String hImage) {
            this.hImage = hImage;
        }
        
        public String getContentUUID() {
            return contentUUID;
        }
        
        public void setContentUUID(String contentUUID) {
            this.contentUUID = contentUUID;
        }
        
        public String getGrade() {
            return grade;
        }
        
        public void setGrade(String grade) {
            this.grade = grade;
        }
        
        public String getStrategyId() {
            return strategyId;
        }
        
        public void setStrategyId(String strategyId) {
            this.strategyId = strategyId;
        }
        
        public String getThBlockCode() {
            return thBlockCode;
        }
        
        public void setThBlockCode(String thBlockCode) {
            this.thBlockCode = thBlockCode;
        }

        public String getLayoutCode() {
            return layoutCode;
        }

        public void setLayoutCode(String layoutCode) {
            this.layoutCode = layoutCode;
        }

        public int getIsAI() {
            return isAI;
        }

        public void setIsAI(int isAI) {
            this.isAI = isAI;
        }
        
        public String getLogId() {
            return logId;
        }
        
        public void setLogId(String logId) {
            this.logId = logId;
        }
        
        public String getExpId() {
            return expId;
        }
        
        public void setExpId(String expId) {
            this.expId = expId;
        }

        public String getRetrieve_id() {
            return retrieve_id;
        }

        public void setRetrieve_id(String retrieve_id) {
            this.retrieve_id = retrieve_id;
        }

        public String getVideoType() {
            return videoType;
        }
        
        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        public String getMovieLevel() {
            return movieLevel;
        }

        public void setMovieLevel(String movieLevel) {
            this.movieLevel = movieLevel;
        }
        
        /**
         * Prints the same fields as AutoSuggest's item toString, with isUpload in quotes.
         * layoutCode, isAI, retrieve_id, videoType, strategyId, thBlockCode, logId and expId are
         * left out.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "contentId='" + contentId + '\'' +
                    ", contentType='" + contentType + '\'' +
                    ", grade='" + grade + '\'' +
                    ", vipFlag='" + vipFlag + '\'' +
                    ", drm='" + drm + '\'' +
                    ", recentMsg='" + recentMsg + '\'' +
                    ", realExclusive='" + realExclusive + '\'' +
                    ", resolution='" + resolution + '\'' +
                    ", payStatus='" + payStatus + '\'' +
                    ", title='" + title + '\'' +
                    ", vImage='" + vImage + '\'' +
                    ", hImage='" + hImage + '\'' +
                    ", contentUUID='" + contentUUID + '\'' +
                    ", movieLevel='" + movieLevel + '\'' +
                    ", isUpload='" + isUpload + '\'' +
                    '}';
        }
        
        /**
         * Builds a new Program from the item. contentId goes into both the l_id and contentId
         * slots, so "c42" lands in both, and contentType likewise fills both type slots. hImage,
         * layoutCode, isAI and retrieve_id are not copied.
         */
        public Program toProgram() {
            Program program = new Program();
            program.setImg(vImage);
            program.setTitle(title);
            program.setDrm(drm);
            program.setVipFlag(vipFlag);
            program.setRecentMsg(recentMsg);
            program.setRealExclusive(realExclusive);
            program.setGrade(grade);
            program.setL_id(contentId);
            program.setL_uuid(contentUUID);
            program.setContentId(contentId);
            program.setL_contentType(contentType);
            program.setContentType(contentType);
            program.setMovieLevel(movieLevel);
            return program;
        }

        /**
         * Declared after the methods, but it is a plain instance field like the rest. Gson fills
         * it from a movieLevel key, and toProgram reads it.
         */
        private String movieLevel;
    }
}
