package com.renrofen.plugin.usercenter.v2.model

/** What NewTVUserInfoModelK does, for the presenters that hold it. */
interface INewTVUserInfoModelK {
    fun getCombineVipDetails(token: String, appKey: String, prdAlias: String?, observe: INetObserve<String>)
    fun getNewTvVipDetails(token: String, appKey: String, productId: String?, observe: INetObserve<String>)
    fun getVipDetailsByAlias(token: String, appKey: String, prdAlias: String, useCache:Boolean, observe: INetObserve<String>)
}
