/*
 * Envelope of a membership query: an int error code and message with the list of membership
 * records, exposed through getters only.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class MaiduiduiVipDetailWrapper {
    private int errorCode;
    private String errorMessage;
    private List<MaiduiduiVipDetail> response;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<MaiduiduiVipDetail> getResponse() {
        return response;
    }
}
