/*
 * Lets a view claim key events and accept default focus requests.
 */
package com.renrofen.details

import android.view.KeyEvent

interface KeyFocusHandler {

    fun interruptKeyEvent(event: KeyEvent?): Boolean

    fun requestDefaultFocus(direction: Int): Boolean

}
