/*
 * One node of the category tree; child holds sub-nodes of this same type, so the tree nests to any
 * depth, and setChild, the only setter here, lets a caller replace a node's children.
 */
package com.renrofen.cms.bean;

import java.util.List;

/**
 * One category; cateType "0" is a plain category, others search with searchCondition (JSON).
 */
public class CategoryNode {
    private String id;
    private String title;
    private String cateType;
    private String searchCondition;
    private List<CategoryNode> child;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCateType() {
        return cateType;
    }

    public String getSearchCondition() {
        return searchCondition;
    }

    public List<CategoryNode> getChild() {
        return child;
    }

    public void setChild(List<CategoryNode> child) {
        this.child = child;
    }
}
