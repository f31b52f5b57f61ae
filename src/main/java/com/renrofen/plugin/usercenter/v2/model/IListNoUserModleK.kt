package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.PointsTask

/** What ListNoUserModleK does, for the presenters that hold it. */
interface IListNoUserModleK {
    fun getListNoUser(observe: INetObserve<PointsTask>)
}
