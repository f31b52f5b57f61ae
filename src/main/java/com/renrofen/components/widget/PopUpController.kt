/*
 * Interface for passing a nullable view to setLoginPopu and for cancleTimer.
 */
package com.renrofen.components.widget

import android.view.View

interface PopUpController {

    fun setLoginPopu(img: View?)

    fun cancleTimer()
}
