/*
 * Top of the category tree: an error code string and the root list of CategoryNode, which setData
 * can replace.
 */
package com.renrofen.cms.bean;

import java.util.List;

/**
 * The category tree of the filter page.
 */
public class Category {
    private String errorCode;
    private List<CategoryNode> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<CategoryNode> getData() {
        return data;
    }

    public void setData(List<CategoryNode> data) {
        this.data = data;
    }
}
