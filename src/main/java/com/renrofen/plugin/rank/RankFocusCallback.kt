/*
 * Declares a two-method callback for focus being gained and lost.
 */
package com.renrofen.plugin.rank

interface RankFocusCallback {
    fun onFocusGained()
    fun onFocusLost()
}
