package com.renrofen.plugin.usercenter.v2.model

/** What PointsRuleModleK does, for the presenters that hold it. */
interface IPointsRuleModleK {
    fun getPointsRule(observe: INetObserve<String>)
}
