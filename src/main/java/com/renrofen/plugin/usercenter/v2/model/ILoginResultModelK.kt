package com.renrofen.plugin.usercenter.v2.model

/** What LoginResultModelK does, for the presenters that hold it. */
interface ILoginResultModelK {
    fun getLoginResult(token: String, code: String, observe: INetObserve<String>)
}
