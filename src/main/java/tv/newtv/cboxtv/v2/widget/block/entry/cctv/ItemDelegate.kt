package tv.newtv.cboxtv.v2.widget.block.entry.cctv

interface ItemDelegate {
    fun onItemClick(item: Any?)
    /**
     * The result is compared with the selected index to decide which cell is highlighted.
     */
    fun getDataIndex(data: Any?): Int
}
