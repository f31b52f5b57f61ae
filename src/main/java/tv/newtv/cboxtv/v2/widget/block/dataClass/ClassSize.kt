package tv.newtv.cboxtv.v2.widget.block.dataClass

/** A poster's size in pixels. */
data class ClassSize(val width: Int, val height: Int)
