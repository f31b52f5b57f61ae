/*
 * On gaining focus with a programme set, puts a factory player view into the container with the
 * programme's img as poster; losing focus, or gaining it without a programme, empties the
 * container.
 */
package com.renrofen.plugin.special.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renrofen.cms.bean.Program
import com.renrofen.playerproxy.PlayerViewFactory

/**
 * An item of a template-26 page that opens a player frame with its programme's still while it
 * holds the focus.
 */
class VideoPlayerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var container: ViewGroup? = null
    private var program: Program? = null

    fun setVideoContainer(view: View?) {
        // A non-ViewGroup is stored as null, which turns focus handling off.
        container = view as? ViewGroup
    }

    fun setProgram(program: Program?) {
        this.program = program
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        val box = container ?: return
        if (gainFocus && program != null) {
            val player = PlayerViewFactory.create(box, context)
            // Added only when the factory's view has no parent yet.
            if (player.parent == null) box.addView(player)
            player.setPlayerPoster(program?.img)
        } else {
            // Removes every child of the container, not only the player.
            box.removeAllViews()
        }
    }
}
