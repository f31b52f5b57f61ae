package com.renrofen.cms.bean;

/**
 * One language version of a Maiduidui series.
 */
public class MaiduiduiContentLanguage {

    public String language;
    public String seriesId;
}
