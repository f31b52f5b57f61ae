package com.renrofen.plugin.usercenter.v2.model

/** What MatchPrdsModleK does, for the presenters that hold it. */
interface IMatchPrdsModleK {
    fun getMatchPrds(vCode: String?,observe: INetObserve<String>)
}
