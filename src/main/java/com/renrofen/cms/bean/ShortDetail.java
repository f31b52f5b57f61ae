package com.renrofen.cms.bean;

/**
 * The Tencent ids of a short video.
 */
public class ShortDetail {

    public String vid;
    public String coverId;
    public String cInjectId;
}
