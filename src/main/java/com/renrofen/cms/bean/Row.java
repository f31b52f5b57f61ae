/*
 * Holds one row of a recommended block as read from an answer, and turns it into a Program cell
 * through toProgram. Every field is private and only upload has a setter, so the other values can
 * only be filled by a reflective reader such as a JSON mapper. A Row built with new keeps null
 * strings and an upload of 0.
 */
package com.renrofen.cms.bean;

/**
 * One row of an automatic (recommended) block.
 */
public class Row {
    private String contentId;
    private String contentUUID;
    private String contentType;
    private String title;
    private String subTitle;
    private String vImage;
    private String hImage;
    private String grade;
    private String recentMsg;
    private String vipFlag;
    private String videoType;
    private String videoClass;
    private String expId;
    private String strategyId;
    private String retrieveId;
    private String logId;
    /**
     * upload is the only field that callers can change, through setUpload. toProgram does not copy
     * it into the Program.
     */
    private int upload;

    public String getContentId() {
        return contentId;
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

    public String getSubTitle() {
        return subTitle;
    }

    public String getVImage() {
        return vImage;
    }

    public String getHImage() {
        return hImage;
    }

    public String getGrade() {
        return grade;
    }

    public String getRecentMsg() {
        return recentMsg;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoClass() {
        return videoClass;
    }

    public String getExpId() {
        return expId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getRetrieveId() {
        return retrieveId;
    }

    public String getLogId() {
        return logId;
    }

    /**
     * Despite its name this returns the stored int, not a boolean, so callers must compare it with
     * a number themselves.
     */
    public int isUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    /**
     * The cell that shows this row, mapped like AutoSuggest.DataBean.toProgram.
     */
    public Program toProgram() {
        // Only the display fields and ids are copied. contentId fills both l_id and contentId, and
        // contentType fills both l_contentType and contentType. vImage is the only image, so
        // hImage, the video and tracking ids, upload and the pay fields never reach the cell.
        Program program = new Program();
        program.setImg(vImage);
        program.setTitle(title);
        program.setSubTitle(subTitle);
        program.setVipFlag(vipFlag);
        program.setRecentMsg(recentMsg);
        program.setGrade(grade);
        program.setL_id(contentId);
        program.setL_uuid(contentUUID);
        program.setContentId(contentId);
        program.setL_contentType(contentType);
        program.setContentType(contentType);
        return program;
    }

    /** The row item's VIP flag and pay status, as the pay report reads them. */
    private String mainVipFlag;
    private String payStatus;

    public String getMainVipFlag() {
        return mainVipFlag;
    }

    public String getPayStatus() {
        return payStatus;
    }
}
