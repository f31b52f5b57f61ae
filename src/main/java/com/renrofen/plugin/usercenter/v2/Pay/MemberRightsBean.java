/*
 * A holder for one right, read only through getters. There are no setters or constructor, so the
 * fields are filled by reflection, as a JSON parser does.
 */
package com.renrofen.plugin.usercenter.v2.Pay;

/** One VIP right: its product, alias, owner, and end ("yyyy-MM-dd HH:mm:ss"), valid while expireFlag. */
public class MemberRightsBean {
    private String id;
    private String appKey;
    private String userId;
    private String productId;
    private String productName;
    private String prdAlias;
    /**
     * Starts as "", so it is not null unless the parser writes a null into it.
     */
    private String expireTime = "";
    /**
     * False until set, so a right whose flag is absent counts as not valid.
     */
    private boolean expireFlag;

    public String getId() {
        return id;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrdAlias() {
        return prdAlias;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public boolean getExpireFlag() {
        return expireFlag;
    }
}
