/*
 * Holds one TV item of a recommended block as read from an answer. The fields are private and only
 * upload has a setter, so the rest can only be filled by a reflective reader such as a JSON
 * mapper. A TVData built with new therefore returns null from every string getter and 0 from
 * isUpload.
 */
package com.renrofen.cms.bean;

/**
 * One navigation tab; child holds a second level.
 * One TV item of a recommended block.
 */
public class TVData {
    private String contentId;
    private String contentType;
    private String tcName;
    private String tcCode;
    private String tcImage;
    /**
     * The poster field is spelled vimage with a lowercase i, so its getter is getVimage, not
     * getVImage as in Row.
     */
    private String vimage;
    private String weight;
    private String exp_id;
    private String strategy_id;
    private String retrieve_id;
    private String log_id;
    /**
     * upload is the only changeable field, and isUpload returns it as an int, not a boolean.
     */
    private int upload;

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTcName() {
        return tcName;
    }

    public String getTcCode() {
        return tcCode;
    }

    public String getTcImage() {
        return tcImage;
    }

    public String getVimage() {
        return vimage;
    }

    public String getWeight() {
        return weight;
    }

    public String getExp_id() {
        return exp_id;
    }

    public String getStrategy_id() {
        return strategy_id;
    }

    public String getRetrieve_id() {
        return retrieve_id;
    }

    public String getLog_id() {
        return log_id;
    }

    public int isUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }
}
