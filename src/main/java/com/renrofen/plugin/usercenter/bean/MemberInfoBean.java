/*
 * Plain data holder: seven private fields, each with a getter and a setter that store and return
 * the value without checks or conversion.
 */
package com.renrofen.plugin.usercenter.bean;

/** A VIP membership as the user center shows it. */
public class MemberInfoBean {
    private String vipName;
    private String id;
    private String appKey;
    /**
     * An int, unlike the other fields, so it reads 0 rather than null until it is set.
     */
    private int userId;
    private String productId;
    private String productName;
    /**
     * Kept as the text it was set with; nothing here parses it as a time.
     */
    private String expireTime;

    public String getVipName() { return vipName; }
    public void setVipName(String vipName) { this.vipName = vipName; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getExpireTime() { return expireTime; }
    public void setExpireTime(String expireTime) { this.expireTime = expireTime; }
}
