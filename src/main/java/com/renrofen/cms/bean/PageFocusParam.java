package com.renrofen.cms.bean;

/**
 * A focus target inside a special page.
 */
public class PageFocusParam {
    private String seriesId;
    private String childId;

    public String getSeriesId() {
        return seriesId;
    }

    public String getChildId() {
        return childId;
    }
}
