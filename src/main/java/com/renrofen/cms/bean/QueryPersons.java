package com.renrofen.cms.bean;

import java.util.List;

/**
 * The body of a person query by ids ("a,b,c") at time ts.
 */
public class QueryPersons {
    private String ts;
    private List<String> ids;

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
