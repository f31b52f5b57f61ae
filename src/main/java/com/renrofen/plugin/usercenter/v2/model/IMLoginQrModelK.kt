package com.renrofen.plugin.usercenter.v2.model

/** What MLoginQrModelK does, for the presenters that hold it. */
interface IMLoginQrModelK {
    fun getMLoginQr(token: String, forward: String, observe: INetObserve<String>)
}
