/*
 * Declares token login. It takes no argument, so an implementation supplies the token itself.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface LoginAction {
    /**
     * token登录
     */
    fun login()
}
