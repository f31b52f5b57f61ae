package com.renrofen.cms.bean;

/**
 * The next or previous programme of a Tencent item.
 */
public class ProgramEntity {

    public String programId;
    public String title;
}
