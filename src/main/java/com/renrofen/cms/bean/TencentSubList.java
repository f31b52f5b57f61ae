package com.renrofen.cms.bean;

import java.util.List;

/**
 * The episodes of a content kept as JSON in Content.subJson.
 */
public class TencentSubList {

    public List<TencentSubContent> data;
}
