/*
 * Single-line text view whose marquee scrolling is turned on and off by a flag instead of by real
 * focus. isFocused and onWindowFocusChanged both report that flag, so calling
 * setMarqueeEnable(true) starts the marquee even without input focus.
 */
package tv.newtv.cboxtv.v2.widget.block.other

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView : AppCompatTextView {

    private var marqueeEnabled = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyMarqueeStyle(context, attrs)
    }

    private fun applyMarqueeStyle(context: Context?, attrs: AttributeSet?) {
        ellipsize = TextUtils.TruncateAt.END
        setLines(1)
        setSingleLine()
        // A value of -1 repeats the marquee without end, and maxEms limits the width to 10 ems.
        marqueeRepeatLimit = -1
        maxEms = 10
    }

    override fun isFocused(): Boolean {
        return marqueeEnabled
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Passes the flag to the superclass instead of the real window focus value.
        super.onWindowFocusChanged(marqueeEnabled)
    }

    /**
     * 控制跑马灯开关
     */
    fun setMarqueeEnable(enable: Boolean) {
        if (enable) {
            ellipsize = TextUtils.TruncateAt.MARQUEE
        } else {
            ellipsize = TextUtils.TruncateAt.END
        }
        marqueeEnabled = enable
        isSelected = enable
        onWindowFocusChanged(enable)
    }
}
