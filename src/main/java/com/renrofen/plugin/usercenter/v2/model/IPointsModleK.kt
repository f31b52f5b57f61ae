package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.UserPoints

/** What PointsModleK does, for the presenters that hold it. */
interface IPointsModleK {
    fun getUserPoints(token: String, observe: INetObserve<UserPoints>)
}
