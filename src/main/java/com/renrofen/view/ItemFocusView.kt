/*
 * Focus-change helpers that scale a view about its centre to 1.1 over 150 ms when it gains focus
 * and back to 1 when it loses focus. These are view animations with fillAfter, so the drawn size
 * stays while the scaleX and scaleY properties are untouched; the growth starts from those
 * properties.
 */
package com.renrofen.view

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

fun onItemGetFocus(view: View?, hasFocus: Boolean) {
    if (hasFocus) {
        view?.let {
            val animation = ScaleAnimation(it.scaleX, 1.1F, it.scaleY, 1.1F,
                    Animation.RELATIVE_TO_SELF, .5F, Animation.RELATIVE_TO_SELF, .5F)
            animation.fillAfter = true
            animation.duration = 150
            it.startAnimation(animation)
        }
    } else {
        onItemLoseFocus(view)
    }
}

private fun onItemLoseFocus(view: View?) {
    view?.let {
        val animation = ScaleAnimation(1.1F, 1F, 1.1F, 1F,
                Animation.RELATIVE_TO_SELF, .5F, Animation.RELATIVE_TO_SELF, .5F)
        animation.fillAfter = true
        animation.duration = 150
        it.startAnimation(animation)
    }
}
