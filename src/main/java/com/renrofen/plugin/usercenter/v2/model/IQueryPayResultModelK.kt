package com.renrofen.plugin.usercenter.v2.model

/** What QueryPayResultModelK does, for the presenters that hold it. */
interface IQueryPayResultModelK {
    fun queryPayResult(token: String, code: String, renewalFlag: Boolean, observe: INetObserve<String>)
}
