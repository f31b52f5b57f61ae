/*
 * Adapts a match poster block to the PosterDelegate callbacks. onPosterClassCreate turns the
 * generic PosterClass into a MatchPosterHolder and looks up its logo, name, score and description
 * views by tag. onFocusChange starts or stops the title marquee, and onUpdate hands a
 * MatchBean.Match to one shared MatchViewBinder. The holder has to be created before onUpdate
 * runs, because onUpdate does nothing without one.
 */
package tv.newtv.cboxtv.v2.widget.block.match

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Page
import tv.newtv.cboxtv.v2.widget.block.PosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.entry.match.MatchViewBinder
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView

@Keep
class MatchBlockDelegate : PosterDelegate<MatchPosterHolder> {

    override fun initialize(context: Context?, attrs: AttributeSet?) {
    }

    /**
     * The marquee runs only while the block has focus; a title that is not a MarqueeTextView, or a
     * null holder, is ignored.
     */
    override fun onFocusChange(hasFocus: Boolean, holder: MatchPosterHolder?) {
        (holder?.title as? MarqueeTextView)?.setMarqueeEnable(hasFocus)
    }

    /**
     * Returns null when pc is null; findViewWithTag gives null for any tag the layout lacks, so
     * each field may stay null.
     */
    override fun onPosterClassCreate(posterView: View, pc: PosterClass?): MatchPosterHolder? {

        val posterClass = pc?.toInstance(MatchPosterHolder::class.java)

        posterClass?.apply {
            homeLogo = posterView.findViewWithTag<ImageView>("home_logo")
            guestLogo = posterView.findViewWithTag<ImageView>("guest_logo")

            homeName = posterView.findViewWithTag<TextView>("home_name")
            guestName = posterView.findViewWithTag<TextView>("guest_name")

            score = posterView.findViewWithTag<TextView>("score")

            description = posterView.findViewWithTag<TextView>("description")


            measureTitleWidth = false
        }

        return posterClass
    }

    override fun onMeasureLayout(context: Context?, holder: MatchPosterHolder?, width: Int, height: Int) {

    }

    /**
     * A single binder instance serves every holder this delegate updates.
     */
    private val mBinder = MatchViewBinder()

    @SuppressLint("SetTextI18n")
    override fun onUpdate(context: Context?, target: ITransferTarget?, o: Any?, page: Page?, holder: MatchPosterHolder?) {

        // A null holder or data of any other type leaves the views unchanged; the binder works
        // from holder.itemView rather than the tagged fields.
        if (holder != null && o is MatchBean.Match) {
            mBinder.bindMatch(o, holder.itemView)
        }
    }

    override fun setIsFirst(context: Context?, first: Boolean, holder: MatchPosterHolder?) {
    }

    override fun setIsLast(context: Context?, last: Boolean, holder: MatchPosterHolder?) {
    }

}
