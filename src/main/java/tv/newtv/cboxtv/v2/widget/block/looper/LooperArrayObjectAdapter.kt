package tv.newtv.cboxtv.v2.widget.block.looper

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter

/**
 * A row that goes round: its items repeat without end in both directions, so the list starts in
 * the middle of a long virtual run of them. blockId names the block the row belongs to.
 */
class LooperArrayObjectAdapter(val blockId: String?, presenter: Presenter) : ArrayObjectAdapter(presenter) {

    /** The item last selected, as an index into the real items. */
    var selectedIndex = 0
        private set
    var movingForward = true
        private set

    private fun realSize() = super.size()

    override fun size(): Int = if (realSize() == 0) 0 else VIRTUAL_SIZE

    override fun get(index: Int): Any? = if (realSize() == 0) null else super.get(index % realSize())

    /** A position in the middle of the run that shows the first item. */
    fun startPosition(): Int {
        val n = realSize()
        return if (n == 0) 0 else VIRTUAL_SIZE / 2 - (VIRTUAL_SIZE / 2) % n
    }

    fun onItemSelected(position: Int, forward: Boolean) {
        if (realSize() == 0) return
        selectedIndex = position % realSize()
        movingForward = forward
    }

    companion object {
        private const val VIRTUAL_SIZE = 10_000
    }
}
