/*
 * Holds one item of a smart-theme page with read-only fields, and builds a Program cell from it
 * through switchToProgram. Because there are no setters, values can only come from a reflective
 * reader such as a JSON mapper. switchToProgram copies the ids and display text and chooses one of
 * the two posters.
 */
package com.renrofen.cms.bean;

/**
 * One item of a smart-theme page.
 */
public class SmartThemeProgram {
    private String contentId;
    private String contentType;
    private String title;
    private String subTitle;
    private String vImage;
    private String hImage;
    private String grade;
    private String recentMsg;
    private String vipFlag;

    public String getContentId() {
        return contentId;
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

    /**
     * The cell that shows this item and opens its details; vertical picks the vertical poster.
     */
    public Program switchToProgram(boolean vertical) {
        // Without a content id the item cannot open anything, so callers get null instead of a
        // cell and must skip it.
        if (contentId == null) {
            return null;
        }
        Program program = new Program();
        program.setContentId(contentId);
        program.setContentType(contentType);
        program.setL_id(contentId);
        program.setL_contentType(contentType);
        // The action is fixed, so every cell built here opens the details of contentId, whatever
        // the item's type.
        program.setL_actionType("OPEN_DETAILS");
        program.setTitle(title);
        program.setSubTitle(subTitle);
        // For example, switchToProgram(false) shows hImage, and if hImage is null the cell gets a
        // null image even when vImage is set.
        program.setImg(vertical ? vImage : hImage);
        program.setGrade(grade);
        program.setRecentMsg(recentMsg);
        program.setVipFlag(vipFlag);
        return program;
    }
}
