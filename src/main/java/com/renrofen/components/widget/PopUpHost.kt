/*
 * Interface for a popup to show itself, handle dismissal and request default focus.
 */
package com.renrofen.components.widget

interface PopUpHost {

    fun show()

    fun onDismiss()

    fun requestDefaultFocus(): Boolean
}
