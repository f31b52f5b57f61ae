/*
 * Holds one alternate programme's fields as strings, start time and duration included, with no
 * unit or format fixed here; the class has getters only, so nothing in it sets or checks them.
 */
package com.renrofen.cms.bean;

/**
 * A stand-by (alternate) programme of a carousel channel.
 */
public class Alternate {
    private String contentID;
    private String contentUUID;
    private String contentType;
    private String title;
    private String startTime;
    private String duration;

    public String getContentID() {
        return contentID;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDuration() {
        return duration;
    }
}
