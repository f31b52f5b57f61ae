package com.renrofen.plugin.usercenter.v2.model

/** What SignEveryDayModleK does, for the presenters that hold it. */
interface ISignEveryDayModleK {
    fun signEveryDay(token: String, observe: INetObserve<String>)
}
