package com.renrofen.cms.bean;

/**
 * A filter row as the link to the categories it applies to.
 */
public class FilterLinkV3 {
    private String type;
    private String filterName;
    private String categoryId;

    public String getType() {
        return type;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
