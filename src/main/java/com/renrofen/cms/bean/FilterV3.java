package com.renrofen.cms.bean;

import java.util.List;

/**
 * One filter row: its name, the search key (type) and its values.
 */
public class FilterV3 {
    private String type;
    private String filterName;
    private String conditionalKeyword;
    private List<FilterValueV3> filterValue;

    public String getType() {
        return type;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getConditionalKeyword() {
        return conditionalKeyword;
    }

    public List<FilterValueV3> getFilterValue() {
        return filterValue;
    }
}
