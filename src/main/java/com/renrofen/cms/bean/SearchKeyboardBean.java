package com.renrofen.cms.bean;

/**
 * The search-keyboard flags of the SEARCH host (c/aiKeyboardBefore).
 */
public class SearchKeyboardBean {

    public int errorCode;
    public String errorMessage;
    public Data data;

    public static class Data {
        public int aiKeyboardRefreshFlag;
        public Integer uuidFlag;
    }
}
