/*
 * Receives a notice whenever the user's login state may have changed.
 */
package com.renrofen.provider

interface LoginListener {

	fun onLoginStateChanged()

}
