package com.renrofen.cms.bean;

/**
 * The result of a user log-out query.
 */
public class LogoutQueryResult {
    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
