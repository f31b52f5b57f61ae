package com.renrofen.plugin.usercenter.v2.model

/** What TencentUserInfoModelK does, for the presenters that hold it. */
interface ITencentUserInfoModelK {
    fun getTencentUserInfo(token: String, observe: INetObserve<String>)
}
