/*
 * Contract for deciding whether an action is allowed, and receiving key changes.
 */
package com.renrofen.provider

interface ActionHandler {

	fun isActionAllowed(action: String): Boolean

	fun getName(): String

	fun onChange(key: String)

}
