/*
 * Models one page of search suggestions as Gson maps it from JSON. The top level carries an error
 * code and message, paging counters, several string ids and a list of DataBean items, and each
 * item can turn itself into a Program through toProgram. The accessors get and set fields directly
 * with no checks. Gson fills fields by name, so renaming a field changes the JSON key it reads
 * unless a SerializedName fixes the key.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AutoSuggest {
    
    /**
     * Stays 0 when the key is absent, because Gson keeps a field's initial value for keys it does
     * not find. The same holds for the other int counters.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * The paging counters are stored as sent, and nothing here checks that page, size and
     * totalPage agree with total or with the length of data.
     */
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
     * Null when the response has no data key. getData hands back this same list rather than a
     * copy, so callers must check for null, and any change they make is seen here.
     */
    private List<DataBean> data;
    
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
     * Prints the error and paging fields and data, which prints each DataBean through its own
     * toString. strategyId, themeId, thBlockCode, themeName, logId and expId are left out.
     */
    @Override
    public String toString() {
        return "AutoSuggest{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", total=" + total +
                ", page=" + page +
                ", size=" + size +
                ", totalPage=" + totalPage +
                ", data=" + data +
                '}';
    }
    
    /**
     * One suggestion item. Its fields take JSON keys of the same name, except the two images,
     * whose keys are given explicitly.
     */
    public static class DataBean {
        
        private String contentId;
        private String contentType;
        private String vipFlag;
        private String drm;
        private String title;
        /**
         * Gson reads this from a key spelled either vImage or vimage and writes it back as vImage.
         * hImage below works the same way.
         */
        @SerializedName(value = "vImage", alternate = "vimage")
        private String vImage;
        private String contentUUID;
        private String grade;
        private String strategyId;
        private String thBlockCode;
        private String themeName;
        private String logId;
        private String expId;
        private String resolution;
        private String payStatus;
        private String realExclusive;
        private String recentMsg;
        private String movieLevel;
        private String videoType;
        @SerializedName(value = "hImage", alternate = "himage")
        private String hImage;
        
        /**
         * Public, with no accessors, and toProgram does not use it. Gson still fills it from an
         * isUpload key, and it is 0 when that key is missing.
         */
        public int isUpload;
        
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
        
        /**
         * Gson reads and writes the field, not this getter, so the getter's spelling has no effect
         * on the JSON key.
         */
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
         * Covers most item fields, including isUpload wrapped in quotes even though it is an int.
         * videoType, strategyId, thBlockCode, themeName, logId and expId are not printed.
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
         * Copies a subset of the item into a new Program, with vImage becoming the image. hImage,
         * resolution, payStatus, videoType, strategyId, thBlockCode, themeName, logId and expId
         * are not carried over.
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
            // contentId is written twice, through setL_id and setContentId, and contentType is
            // written twice below. For contentId "c42", both Program fields receive "c42", so code
            // reading either one sees the same value.
            program.setL_id(contentId);
            program.setL_uuid(contentUUID);
            program.setContentId(contentId);
            program.setL_contentType(contentType);
            program.setContentType(contentType);
            program.setMovieLevel(movieLevel);
            return program;
        }
    }
}
