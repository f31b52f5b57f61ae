/*
 * Makes a poster scale its whole item view on focus by handing that item view to a
 * ScaleRelativeLayout focus container when the poster class is created. All other delegate hooks
 * are empty, so update, focus and measure calls change nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.scale

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.PosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass

class FocusScaleDelegate : PosterDelegate<PosterClass> {
    override fun initialize(context: Context?, attrs: AttributeSet?) {

    }

    override fun onFocusChange(gainFocus: Boolean, poster: PosterClass?) {

    }

    override fun onMeasureLayout(context: Context?, poster: PosterClass?, posterWidth: Int, posterHeight: Int) {

    }

    override fun setIsFirst(context: Context?, first: Boolean, poster: PosterClass?) {

    }

    override fun setIsLast(context: Context?, last: Boolean, poster: PosterClass?) {

    }

    /**
     * The item view is wired only when the focus view is a ScaleRelativeLayout. The same poster
     * comes back, or null when null was passed in.
     */
    override fun onPosterClassCreate(posterView: View, poster: PosterClass?): PosterClass? {
        poster?.let {
            if (it.focus != null && it.focus is ScaleRelativeLayout) {
                (it.focus as ScaleRelativeLayout).setFocusScaleView(it.itemView)
            }
        }
        return poster
    }

    override fun onUpdate(context: Context?, transferTarget: ITransferTarget?, data: Any?, page: Page?, poster: PosterClass?) {

    }
}
