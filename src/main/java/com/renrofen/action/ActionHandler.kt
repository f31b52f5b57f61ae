package com.renrofen.action

import android.content.Context
import android.os.Bundle

/**
 * Opens the screens [ActionRouter] routes to; the app registers one at start.
 */
interface ActionHandler {
    /** Opens the target of an action name and its parameter; false when it is not handled. */
    fun shouldHandle(context: Context?, action: String?, target: String?): Boolean

    /** Opens the target a jump bundle describes; false when it is not handled. */
    fun handleBundle(context: Context?, bundle: Bundle?): Boolean
}
