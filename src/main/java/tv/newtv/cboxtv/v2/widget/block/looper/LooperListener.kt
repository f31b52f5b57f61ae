/*
 * Callbacks for item focus changes, clicks and program index lookup, implemented by LooperBlock.
 */
package tv.newtv.cboxtv.v2.widget.block.looper

interface LooperListener<T> {
    /**
     * item焦点改变回调
     */
    fun onItemFocusChanged(holder: T?, hasFocus: Boolean)

    fun onItemClicked(holder: T?)

    fun indexOfProgram(model: Any?): Int
}
