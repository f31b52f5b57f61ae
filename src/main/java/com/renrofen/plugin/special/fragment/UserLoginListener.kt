/*
 * Single-method listener receiving a LoginEntity and a nullable result string.
 */
package com.renrofen.plugin.special.fragment

import com.renrofen.plugin.usercenter.bean.LoginEntity

interface UserLoginListener {
    fun onLoginResult(user: LoginEntity, result: String?)
}
