package com.renrofen.plugin.usercenter.view

import java.util.Observable
import java.util.Observer

/**
 * A page's reaction to login changes: onLogin after a login or a change of rights (a purchase, a
 * ticket), onLogout after a logout. Registered through LoginUtil.addLoginObserver.
 */
abstract class LoginObserver(val owner: Any?) : Observer {

    open fun onLogin() {}

    open fun onLogout() {}

    open fun onLoginSuccess() {}

    open fun onLoginStart() {}

    open fun onSyncUserInfoSuccess() {}

    open fun onUserInfoPending() {}

    open fun onLoginChanged() {}

    open fun onLoginComplete() {}

    fun observe(observable: Observable) {
        observable.addObserver(this)
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg == false) {
            onLogout(); onLoginChanged(); onLoginComplete()
        } else {
            onLogin(); onLoginSuccess(); onLoginStart(); onSyncUserInfoSuccess(); onUserInfoPending()
        }
    }
}
