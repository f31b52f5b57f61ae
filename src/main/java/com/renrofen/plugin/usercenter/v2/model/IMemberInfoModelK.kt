package com.renrofen.plugin.usercenter.v2.model

/** What MemberInfoModelK does, for the presenters that hold it. */
interface IMemberInfoModelK {
    fun requestMemberInfoNewTv(appkey: String, token: String, observe: INetObserve<Long>)
    fun requestMemberInfoTencent(appkey: String, token: String, observe: INetObserve<Long>)
}
