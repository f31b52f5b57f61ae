/*
 * Immutable user record holding an id, binding and VIP flags, and a type code and name; the
 * getters and hasVip below return these same constructor values.
 */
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
     * Prints under the label TencentUserInfo rather than the class name.
     */
    override fun toString(): String {
        return "TencentUserInfo(user_id=$user_id, binded=$binded, vip=$vip, type=$type, type_name=$type_name)"
    }

    /** The names the Tencent user's callers read. */
    val userIdentifier: Long get() = user_id
    val isBinded: Boolean get() = binded
    fun hasVip(): Boolean = vip
    val typeCode: Int get() = type
    val typeNameText: String get() = type_name
}
