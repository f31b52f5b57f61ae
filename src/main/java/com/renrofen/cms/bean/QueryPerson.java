package com.renrofen.cms.bean;

/**
 * The body of a person query by id.
 */
public class QueryPerson {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
