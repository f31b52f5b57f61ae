package com.renrofen.plugin.usercenter.view

import java.util.Observable

/**
 * Hands login changes on to the registered LoginObservers: true for a login or new rights, false
 * for a logout.
 */
class ForwardingContentView : Observable() {

    /** The user logged in or gained a right through a ticket. */
    fun sure() = notifyLogin(true)

    /** A purchase changed the user's rights. */
    fun refresh() = notifyLogin(true)

    fun logout() = notifyLogin(false)

    private fun notifyLogin(login: Boolean) {
        setChanged()
        notifyObservers(login)
    }
}
