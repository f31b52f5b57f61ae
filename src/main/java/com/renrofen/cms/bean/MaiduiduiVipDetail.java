/*
 * Read-only holder of one membership record: whether it has expired, the product name and the
 * expiry time as text.
 */
package com.renrofen.cms.bean;

/**
 * The Maiduidui membership of the user.
 */
public class MaiduiduiVipDetail {
    private boolean expireFlag;
    private String productName;
    private String expireTime;

    public boolean getExpireFlag() {
        return expireFlag;
    }

    public String getProductName() {
        return productName;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
