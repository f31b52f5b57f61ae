package com.renrofen.cms.bean;

/**
 * The Tencent series answer (tx/ps): the series with its episodes.
 */
public class TencentPs {

    public String errorCode;
    public String errorMessage;
    public TencentContent data;
}
