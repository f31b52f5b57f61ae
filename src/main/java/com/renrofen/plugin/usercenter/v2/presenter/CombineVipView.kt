/*
 * Callbacks that receive the combined membership result string, or a failure code and message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface CombineVipView: IUserOfflineView {
    fun onCombineVipSuccess(result: String)

    fun onCombineVipFail(code: String, msg: String)
}
