/*
 * Poster data plus a line-point view, which TimeLineDelegate sets after creation and which is null
 * until then.
 */
package tv.newtv.cboxtv.v2.widget.block.timeline

import com.renrofen.libary.components.widget.LinePointView

import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class TimeLineItem : PosterClass() {
    var linePointView: LinePointView? = null
}
