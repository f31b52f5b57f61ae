package com.renrofen.plugin.usercenter.v2.view

import com.renrofen.plugin.usercenter.v2.data.point.PointsProgramTask
import java.util.Observable

/**
 * Tells the shown points-task cards that the task at a page position has a new state.
 */
class PointsObservable private constructor() : Observable() {

    class PointItem(val index: Int, val task: PointsProgramTask)

    fun notifyChange(item: PointItem) {
        setChanged()
        notifyObservers(item)
    }

    companion object {
        private val instance = PointsObservable()

        @JvmStatic
        fun get(): PointsObservable = instance
    }
}
