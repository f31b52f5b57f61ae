package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.bean.UserInfoK

/** What UserInfoModelK does, for the presenters that hold it. */
interface IUserInfoModelK {
    fun getUserInfo(token: String, observe: INetObserve<UserInfoK>)
    fun updateUserInfo(token: String, userInfoK: UserInfoK, observe: INetObserve<UserInfoK>)
}
