package com.renrofen.cms.bean;

import java.util.List;

/**
 * The play list of a rank list.
 */
public class RankPlayListBean {

    public String errorCode;
    public String errorMessage;
    public List<SubContent> data;
}
