package com.renrofen.plugin.usercenter.v2.model

/** What UserInfoModleK does, for the presenters that hold it. */
interface IUserInfoModleK {
    fun getUserInfo(token: String, observe: INetObserve<String>)
}
