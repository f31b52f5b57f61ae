package com.renrofen.cms.bean;

/**
 * A pay option of a race stream.
 */
public class StreamPayConfig {

    public String vipFlag;
    public String vipProductId;
}
