package com.renrofen.cms.bean;

/**
 * The body of a person query by ids ("a,b,c") at time ts.
 */
public class QueryPersons {
    private String ids;
    private String ts;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
