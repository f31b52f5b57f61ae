/*
 * Extends PosterClass with the views of a match poster: home and guest logos and names, score and
 * description. All of them are null until MatchBlockDelegate fills them by tag.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.widget.ImageView
import android.widget.TextView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class MatchPosterHolder : PosterClass() {
    var homeLogo: ImageView? = null
    var homeName: TextView? = null
    var description: TextView? = null
    var score: TextView? = null
    var guestName: TextView? = null
    var guestLogo: ImageView? = null

}
