/*
 * Drives the points view through the PageActions hooks, where each hook fires one network request
 * through a model and routes the result to the view. start loads the points rule text. stop loads
 * the task list from the no-user model and release loads it from the user model, and both end in
 * showPointsTask or showTaskError. The presenter keeps no state besides its three models, and each
 * view is also passed to INetObserve's constructor.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.PointsTask
import com.renrofen.plugin.usercenter.v2.model.IListNoUserModleK
import com.renrofen.plugin.usercenter.v2.model.IListUserModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPointsRuleModleK
import com.renrofen.plugin.usercenter.v2.model.ListNoUserModleK
import com.renrofen.plugin.usercenter.v2.model.ListUserModleK
import com.renrofen.plugin.usercenter.v2.model.PointsRuleModleK

class PointsPresenter2(val view: IPointsView) : PageActions {

    /**
     * All three models are created here and owned by this presenter; none is injected.
     */
    private val listNoUserModel: IListNoUserModleK = ListNoUserModleK()
    private val listUserModel: IListUserModleK = ListUserModleK()
    private val pointsRuleModel: IPointsRuleModleK = PointsRuleModleK()

    override fun start() {
        pointsRuleModel.getPointsRule(object:INetObserve<String>(view){
            override fun onNetSuccess(t: String) {
                view.showPointsRule(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.showPointsError(code, msg)
            }
        })
    }

    override fun stop() {
        // stop ends nothing here: it fetches the no-user task list and reports it the same way
        // release reports the user list.
        listNoUserModel.getListNoUser(object:INetObserve<PointsTask>(view){
            override fun onNetSuccess(t: PointsTask) {
                view.showPointsTask(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.showTaskError(code, msg)
            }
        })
    }

    override fun release() {
        listUserModel.getListUser(object:INetObserve<PointsTask>(view){
            override fun onNetSuccess(t: PointsTask) {
                view.showPointsTask(t)
            }
            override fun onNetFail(code: String, msg: String) {
                view.showTaskError(code, msg)
            }
        })
    }
}
