package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails

/** What RecordListModleK does, for the presenters that hold it. */
interface IRecordListModleK {
    fun getRecordList(token: String?, prev: Boolean, count: Int, queryId: String?, observe: INetObserve<PointsDetails>)
}
