/*
 * Callbacks the user-center presenter drives while it loads user and membership info.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.UserInfoK

interface IUserInfoView {
    fun onUserInfoLoadStart()
    fun showUserInfo(userInfo: UserInfoK?)
    fun showMemberLoading()
    fun hideLoading()
}
