package com.renrofen.plugin.usercenter.v2.presenter;

/**
 * One VIP right of the user: product name and alias, end date, and whether it is still valid.
 */
public class VipInfoEntity {
    private final String name;
    private final String endDatetime;
    private final boolean vip;
    private final String prdAlias;

    public VipInfoEntity(String name, String endDatetime, boolean vip, String prdAlias) {
        this.name = name;
        this.endDatetime = endDatetime;
        this.vip = vip;
        this.prdAlias = prdAlias;
    }

    public String getName() {
        return name;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public boolean isVip() {
        return vip;
    }

    public String getPrdAlias() {
        return prdAlias;
    }
}
