/*
 * Response holding a total, an error code and message, and a list of content items.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class TencentPastPs {
    public int total;
    public String errorCode;
    public String errorMessage;
    public List<TencentContent> data;
}
