package com.renrofen.plugin.usercenter.bean

data class UserInfo constructor(
        /**
         * 用户标识
         */
        val user_id: Long,

        val binded: Boolean,
        val vip: Boolean,
        val type: Int,
        val type_name: String) {

    /**
     * Prints under the label TencentUserInfo, not UserInfo, so search logs for that label.
     */
    override fun toString(): String {
        return "TencentUserInfo(user_id=$user_id, binded=$binded, vip=$vip, type=$type, type_name=$type_name)"
    }
}
