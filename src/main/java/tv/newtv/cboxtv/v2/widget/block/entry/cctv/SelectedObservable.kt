/*
 * Holds one selected index and pushes it as a Selected value to java.util.Observers, both on every
 * set and when an observer subscribes.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import androidx.annotation.Keep
import java.util.Observable
import java.util.Observer

class SelectedObservable(defIndex: Int = 0) : Observable() {

    private var selectedIndex: Int = defIndex

    fun setSelectedIndex(index: Int){
        selectedIndex = index
        // Without setChanged, notifyObservers does nothing. Observers are notified even when the
        // index is unchanged.
        setChanged()
        notifyObservers(Selected(selectedIndex))
    }

    fun isIndexSelected(i: Int): Boolean {
        return selectedIndex == i
    }

    // New observers immediately receive the current selection
    override fun addObserver(o: Observer?) {
        super.addObserver(o)
        o?.update(this, Selected(selectedIndex))
    }

    @Keep
    data class Selected(val position: Int)
}
