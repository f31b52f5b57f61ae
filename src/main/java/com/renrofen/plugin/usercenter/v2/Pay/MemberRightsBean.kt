package com.renrofen.plugin.usercenter.v2.Pay

/** One VIP right: the product alias and when it ends ("yyyy-MM-dd HH:mm:ss"). */
class MemberRightsBean {
    var prdAlias: String? = null
    var expireTime: String = ""
}
