package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.ticket.NewTVVip

/** What VipStatusModleK does, for the presenters that hold it. */
interface IVipStatusModleK {
    fun getNewTvVipDetails(token: String, appKey: String, observe: INetObserve<NewTVVip>)
    fun getTxVipDetails(token: String, observe: INetObserve<String>)
}
