/*
 * Listener interface reporting a selected match and its position.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import com.renrofen.cms.bean.MatchBean

/**
 * The match argument is nullable, so implementations must handle null.
 */
interface MatchCallback {
    fun onMatchSelected(position: Int, match: MatchBean.Match?)
}
