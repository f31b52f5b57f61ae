package com.renrofen.plugin.usercenter.v2.model

/** What LoginEveryDayModleK does, for the presenters that hold it. */
interface ILoginEveryDayModleK {
    fun loginEveryDay(token: String,observe: INetObserve<String>)
}
