package tv.newtv.cboxtv.v2.widget.menu

import java.util.Observable

/**
 * Tells the menu bar's items (their views tagged "observer") whether the bar has focus, so an
 * item draws itself focused, selected or plain.
 */
class MenuObservable : Observable() {
    var isFocused = false
        private set
    var firstVisiblePosition = 0

    fun setFocused(focused: Boolean) {
        if (isFocused == focused) return
        isFocused = focused
        setChanged()
        notifyObservers(focused)
    }

    fun onAttached() {
        setChanged()
        notifyObservers(isFocused)
    }

    fun onDetached() {
        deleteObservers()
    }
}
