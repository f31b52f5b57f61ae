package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import tv.newtv.cboxtv.cms.mainPage.BlockView

/** A block cell that knows the row it sits in (its topic position) for what it reports. */
class TabListBlock @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BlockView {
    private var topicPosition = 0

    fun setTopicPosition(position: Int) {
        topicPosition = position
    }
}
