package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.PointsTask

/** What ListUserModleK does, for the presenters that hold it. */
interface IListUserModleK {
    fun getListUser(observe: INetObserve<PointsTask>)
}
