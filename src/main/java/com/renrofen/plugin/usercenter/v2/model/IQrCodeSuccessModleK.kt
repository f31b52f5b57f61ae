package com.renrofen.plugin.usercenter.v2.model

/** What QrCodeSuccessModleK does, for the presenters that hold it. */
interface IQrCodeSuccessModleK {
    fun qrcode(id: String?, observe: INetObserve<String>)
    fun qrcodeByGrade(exchangeId: Int, observe: INetObserve<String>)
}
