package com.renrofen.uc.bean

/** One page of user-center records as the server sends it. */
class UserCenterBeanList : BaseBean() {
    var list: List<UserCenterBean>? = null
    var total: Int? = null
}
