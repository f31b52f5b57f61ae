package tv.newtv.cboxtv.v2.widget.block.entry.view

/** A child of a scroll view told when that scroll view scrolls. */
interface IScrollChild {
    fun onInnerScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
}
