package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.v2.presenter.IUserOfflineView

/**
 * 请求结果回调类
 */
abstract class INetObserve<T>(private val baseView: IUserOfflineView) {
    /**
     * 请求成功
     * @param t
     */
    abstract fun onNetSuccess(t: T)

    /**
     * 返回请求失败
     * @param code
     * @param msg
     */
    abstract fun onNetFail(code: String, msg: String)

    /**
     * Final, so every observer passes offline notices to the view given at construction.
     */
    fun userOffline(message: String){
        baseView.userOffline(message)
    }
}
