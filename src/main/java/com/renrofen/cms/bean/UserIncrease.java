/*
 * Holds the user's growth level as read-only strings: grade, its icon, the increase and a caption.
 * Each stays null when the answer lacks it.
 */
package com.renrofen.cms.bean;

/**
 * The user's growth level.
 */
public class UserIncrease {
    private String grade;
    private String grade_icon;
    private String increase;
    private String caption;

    public String getGrade() {
        return grade;
    }

    public String getGrade_icon() {
        return grade_icon;
    }

    public String getIncrease() {
        return increase;
    }

    public String getCaption() {
        return caption;
    }
}
