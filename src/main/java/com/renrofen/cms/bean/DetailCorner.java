package com.renrofen.cms.bean;

/**
 * A shallow id holder for the corner (superscript) rules: a detail page's VIP product.
 */
public class DetailCorner implements CornerTarget {
    private String vipProductId;

    public String getVipProductId() {
        return vipProductId;
    }

    public DetailCorner(String vipProductId) {
        this.vipProductId = vipProductId;
    }
}
