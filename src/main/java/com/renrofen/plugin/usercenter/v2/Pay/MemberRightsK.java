package com.renrofen.plugin.usercenter.v2.Pay;

import java.util.List;

/** The user's VIP rights (PAY rights/vipConfirm). */
public class MemberRightsK {
    private List<MemberRightsBean> rights;

    public List<MemberRightsBean> getRights() {
        return rights;
    }
}
