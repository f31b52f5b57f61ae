package com.renrofen.cms.bean;

/**
 * What a live player's info can be (RaceContent, Content, a Tencent match): its base id.
 */
public interface BaseDataContent {

    String getBaseId();
}
