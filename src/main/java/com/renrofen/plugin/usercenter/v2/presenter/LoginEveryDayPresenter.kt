/*
 * Performs the daily token login. login reads the stored token from CacheManager's user store and
 * sends it through the model only when it is present. The observer, built with the view, passes on
 * the result string or the failure.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.v2.model.ILoginEveryDayModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.LoginEveryDayModleK

class LoginEveryDayPresenter(var view: LoginView): LoginAction {
    private val model: ILoginEveryDayModleK = LoginEveryDayModleK()

    override fun login() {
        val token = CacheManager.getUserStore().getToken()
        // A null or empty token returns silently, so the view gets neither onLoginSuccess nor
        // onLoginFail.
        if(!token.isNullOrEmpty()) {

            model.loginEveryDay(token, object : INetObserve<String> (view){

                override fun onNetSuccess(t: String) {
                    view.onLoginSuccess(t)
                }

                override fun onNetFail(code: String, msg: String) {
                    view.onLoginFail(code, msg)
                }

            })
        }
    }
}
