package com.renrofen.cms.bean;

/**
 * The Tencent programme answer (tx/program).
 */
public class TencentProgram {

    public String errorCode;
    public String errorMessage;
    public TencentSubContent data;
}
