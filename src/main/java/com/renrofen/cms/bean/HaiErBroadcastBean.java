package com.renrofen.cms.bean;

/**
 * A voice command broadcast: data holds the recognised text.
 */
public class HaiErBroadcastBean {

    public String data;
}
