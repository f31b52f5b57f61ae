/*
 * Turns poster views into timeline entries. onPosterClassCreate builds a TimeLineItem from the
 * PosterClass and finds its line-point view by tag. onMeasureLayout widens the head and line views
 * by one padding. setIsLast adds right padding to the line point for the last entry and clears it
 * otherwise. The other callbacks do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrofen.cms.bean.Page
import com.renrofen.libary.components.widget.LinePointView

import tv.newtv.cboxtv.v2.widget.ScaleRelativeLayout
import tv.newtv.cboxtv.v2.widget.block.PosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.plugin.mainpage.R

class TimeLineDelegate : PosterDelegate<TimeLineItem> {


    override fun initialize(context: Context?, attrs: AttributeSet?) {

    }


    override fun onMeasureLayout(
        context: Context?,
        item: TimeLineItem?,
        width: Int,
        height: Int
    ) {
        // With a null context the padding falls back to 48 pixels; for example, a width of 300
        // gives both views a width of 348.
        val padding =
            context?.resources?.getDimensionPixelSize(R.dimen.width_48px) ?: 48
        item?.headView?.layoutParams?.width = width + padding
        item?.linePointView?.layoutParams?.width = width + padding
    }

    override fun onPosterClassCreate(posterView: View, pc: PosterClass?): TimeLineItem? {
        val myItem = pc?.toInstance(TimeLineItem::class.java)
        myItem?.apply {
            // If no view carries this tag, linePointView stays null and later line-point calls are
            // skipped; a tagged view of another type makes the cast throw.
            linePointView = posterView.findViewWithTag("linePointView") as LinePointView?
            focus?.let {
                (it as? ScaleRelativeLayout)?.apply {
                    setFocusScaleView(focus)
                    setNotAllowChangeFocusView()
                }
            }
        }

        return myItem

    }


    override fun onFocusChange(isFocused: Boolean, item: TimeLineItem?) {

    }

    override fun onUpdate(
        context: Context?,
        target: ITransferTarget?,
        data: Any?,
        page: Page?,
        item: TimeLineItem?
    ) {

    }

    override fun setIsFirst(context: Context?, isFirst: Boolean, item: TimeLineItem?) {


    }

    override fun setIsLast(context: Context?, isLast: Boolean, item: TimeLineItem?) {

        item?.linePointView?.let {
            if (isLast) {
                // A null context gives 0 here, not the 48 used in onMeasureLayout.
                var padding = context?.resources?.getDimensionPixelSize(R.dimen.width_48px)?.toFloat() ?: 0.toFloat()
                it.setLinePointRightPadding(padding)
            } else {
                // Set back to zero so padding from an earlier last state does not stay.
                it.setLinePointRightPadding(0.toFloat())
            }
        }
    }

}
