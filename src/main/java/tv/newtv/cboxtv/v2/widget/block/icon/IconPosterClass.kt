/*
 * Poster holder that adds an icon image view to PosterClass.
 */
package tv.newtv.cboxtv.v2.widget.block.icon

import android.widget.ImageView
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class IconPosterClass : PosterClass() {
    var icon: ImageView? = null
}
