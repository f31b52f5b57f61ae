package com.renrofen.cms.bean;

public class MaiduiduiVipDetailWrapper {
    private String errorCode;
    private String errorMessage;
    private MaiduiduiVipDetail response;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public MaiduiduiVipDetail getResponse() {
        return response;
    }
}
