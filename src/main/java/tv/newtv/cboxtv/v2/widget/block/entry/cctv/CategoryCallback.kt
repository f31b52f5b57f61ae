/*
 * Receives the outcome of a category request: its start, a result with a refresh flag, or an
 * error.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

interface CategoryCallback {
    fun onResult(refresh: Boolean, program: CategoryProgram?)
    fun onError(code: String?, message: String?)
    fun onStart()
}
