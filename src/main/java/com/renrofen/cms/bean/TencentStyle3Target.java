package com.renrofen.cms.bean;

/**
 * An episode shown by the Tencent style-3 episode list.
 */
public interface TencentStyle3Target {

    String getTitle();

    String getImageUrl();
}
