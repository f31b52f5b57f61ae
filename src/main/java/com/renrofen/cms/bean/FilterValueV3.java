/*
 * One selectable value of a filter row with its key, title and type; children holds values of the
 * same class, so values nest to any depth.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class FilterValueV3 {
    private String key;
    private String title;
    private String type;
    private List<FilterValueV3> children;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<FilterValueV3> getChildren() {
        return children;
    }
}
