package com.renrofen.cms.bean;

/**
 * The Tencent column-with-series answer (tx/cs_ps).
 */
public class TencentCsPs {

    public String errorCode;
    public String errorMessage;
    public TencentCsPsData data;
}
