/*
 * Declares the growth-level requests. Each hands its parsed reply (GradeList, GradeRecords,
 * GradeRule, GradeShortTerm or UserIncrease) to the given INetObserve. The token is nullable on
 * every call that takes one, and getGradeRule takes none.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease

/** What GradeModelK does, for the presenters that hold it. */
interface IGradeModelK {
    fun getGradeList(token: String?, observe: INetObserve<GradeList>)
    /**
     * queryId is nullable; GradeRecords.Data.nextId, also nullable, is the cursor for the next
     * page.
     */
    fun getGradeRecord(token: String?, prev: Boolean, count:Int, queryId: String?, observe: INetObserve<GradeRecords>)
    fun getGradeRule(observe: INetObserve<GradeRule>)
    fun getGradeShortTerm(token: String?, ignoreGoods: Boolean, ignoreProduct: Boolean, observe: INetObserve<GradeShortTerm>)
    fun getUserIncrease(token: String?, observe: INetObserve<UserIncrease>)
}
