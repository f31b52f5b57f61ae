/*
 * Holds a search-suggestion response: an int error code and message, a searchSign value, and a
 * list of suggested words, each with a title, a highlighted form and a word id. All members are
 * plain getters and setters with no checks, so a missing list stays null and callers must test for
 * it before iterating.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class SuggestionBean {

    private int errorCode;
    private String errorMessage;
    private String searchSign;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getSearchSign() {
        return searchSign;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSearchSign(String searchSign) {
        this.searchSign = searchSign;
    }

    /**
     * One suggested word; highLightName is stored separately from title, so both are kept exactly
     * as received.
     */
    public static class DataBean {

        private String highLightName;
        private String title;
        private String wordId;

        public String getHighLightName() {
            return highLightName;
        }

        public String getTitle() {
            return title;
        }

        public String getWordId() {
            return wordId;
        }

        public void setHighLightName(String highLightName) {
            this.highLightName = highLightName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWordId(String wordId) {
            this.wordId = wordId;
        }
    }
}
