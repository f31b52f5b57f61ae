package com.renrofen.cms.bean;

import java.util.List;

/**
 * The people found by a search (person/search).
 */
public class SearchPersonBean {

    public String errorCode;
    public String errorMessage;
    public List<PersonResponse.PersonData> data;
}
