/*
 * Wraps a single TencentCsContent with string error code and message fields.
 */
package com.renrofen.cms.bean;

public class TencentCs {
    public TencentCsContent data;
    public String errorCode;
    public String errorMessage;
}
