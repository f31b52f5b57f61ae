package com.renrofen.plugin.usercenter.v2.Pay

/** The user's VIP rights (PAY rights/vipConfirm). */
class MemberRightsK {
    var rights: List<MemberRightsBean>? = null
}
