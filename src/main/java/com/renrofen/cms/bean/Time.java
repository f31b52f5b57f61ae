package com.renrofen.cms.bean;

/**
 * The answer of the SERVER_TIME host: statusCode "1" and the time in response.
 */
public class Time {
    private String statusCode;
    private long response;

    public String getStatusCode() {
        return statusCode;
    }

    public long getResponse() {
        return response;
    }
}
