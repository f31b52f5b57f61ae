/*
 * View for the points screen: shows a task or rule text, with separate errors for points and for
 * tasks, and inherits the offline callback.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsTask

interface IPointsView : IUserOfflineView {
    fun showPointsTask(task: PointsTask)
    fun showPointsRule(rule: String)
    fun showPointsError(code: String, msg: String)
    fun showTaskError(code: String, msg: String)
}
