package com.renrofen.components.container

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.renrofen.sport.R

/**
 * An icon block's frame whose background follows [state]: 1 is the block without an icon,
 * 2 the block with one. Each state has its normal and its focused drawable.
 */
class DrawableSelectorConstrainLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var state: Int = 0
        set(value) {
            field = value
            val (normal, focused) = when (value) {
                1 -> R.drawable.icon_block_item_normal to R.drawable.icon_block_no_icon_drawable
                2 -> R.drawable.icon_b_block_item_normal to R.drawable.icon_block_has_icon_drawable
                else -> return
            }
            background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), ContextCompat.getDrawable(context, focused))
                addState(intArrayOf(), ContextCompat.getDrawable(context, normal))
            }
        }
}
