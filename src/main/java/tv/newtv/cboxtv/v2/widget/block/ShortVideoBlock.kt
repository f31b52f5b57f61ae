package tv.newtv.cboxtv.v2.widget.block

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import tv.newtv.cboxtv.cms.mainPage.BlockView

/** The short-video block: its player layer tells it which clip of the list now plays. */
class ShortVideoBlock @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BlockView {
    private var playingIndex = 0

    fun onEpisodeChange(index: Int, position: Int) {
        playingIndex = index
    }
}
