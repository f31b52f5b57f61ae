package tv.newtv.cboxtv.views

import android.content.Context
import android.graphics.text.LineBreaker
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A block of text set flush on both sides, for descriptions. */
class WordAlignTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) justificationMode = LineBreaker.JUSTIFICATION_MODE_INTER_WORD
    }
}
