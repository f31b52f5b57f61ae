package com.renrofen.plugin.special.views.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** A poster of the sports (shooter) page that shows a frame while focused or playing. */
class CurrentPlayImageViewWorldCup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    fun setFocusState(focused: Boolean, playing: Boolean) {
        setPadding(4, 4, 4, 4)
        setBackgroundColor(if (focused) Color.parseColor("#E5E5E5") else if (playing) Color.parseColor("#FF8B59") else Color.TRANSPARENT)
    }
}
