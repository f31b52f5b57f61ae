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

    /** The account-cancellation state, read by LogoutTarget (1 pending, 4 review failed). */
    private int status;

    public int getStatus() {
        return status;
    }
}
