/*
 * Response holding a total, an error code and message, and a list of sub-content items.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class TencentPsShort {
    public int total;
    public String errorCode;
    public String errorMessage;
    public List<TencentSubContent> data;
}
