/*
 * Fetches combined membership details for a view. requestCombineVip passes the token and app key
 * to a model created with the presenter. An observer built with the view then returns the result
 * string or the failure code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.INewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.NewTVUserInfoModelK

class CombineVipPresenter(val view: CombineVipView): CombineVipAction {
    private val model: INewTVUserInfoModelK = NewTVUserInfoModelK()

    override fun requestCombineVip(token: String, appKey: String) {
        // The third argument is null here. VipPayPresenter.queryOrder passes its optional request
        // body into this same model call.
        model.getCombineVipDetails(token, appKey, null, object : INetObserve<String> (view){

            override fun onNetSuccess(t: String) {
                view.onCombineVipSuccess(t)
            }

            override fun onNetFail(code: String, msg: String) {
                view.onCombineVipFail(code, msg)
            }
        })
    }
}
