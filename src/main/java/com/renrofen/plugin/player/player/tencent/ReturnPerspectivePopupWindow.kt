/*
 * Shows a full-screen popup over a NewTVLauncherPlayerView holding one return button that, when
 * clicked, replays the current live stream from perspective index 0. initView must run first: it
 * inflates the layout, wires the click handler, sizes the window to the screen and stores the
 * player view that show() anchors to. While the popup is showing, dispatchKeyEvent routes confirm
 * keys to the layout so the focused button fires, and BACK closes the popup and leaves full
 * screen.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.renrofen.libs.widget.KeyListener
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.sport.R
import com.renrofen.util.ScreenUtils

class ReturnPerspectivePopupWindow : PopupWindow(), KeyListener {

    private var popupLayout: FrameLayout? = null
    private var playerView: NewTVLauncherPlayerView? = null
    private var context: Context? = null

    private var returnView: TextView? = null


    fun initView(parent: NewTVLauncherPlayerView){
        this.playerView = parent
        context = parent.context
        val mLayoutInflater = LayoutInflater.from(context)
        popupLayout = mLayoutInflater.inflate(R.layout.layout_return_perspective_popup, null) as FrameLayout
        returnView = popupLayout!!.findViewById(R.id.return_view)

        returnView?.setOnClickListener { v -> onReturnClick(parent, v) }

        contentView = popupLayout
        width = ScreenUtils.getScreenWidth()
        height = ScreenUtils.getScreenHeight()
        setBackgroundDrawable(BitmapDrawable())
    }

    // switches the live stream back to the first perspective
    private fun onReturnClick(parent: NewTVLauncherPlayerView,
                              v: View) {
        // If the player view has no default config or no live info, the click does nothing;
        // otherwise the same live data object is changed in place and replayed with the player's
        // own live listener.
        val livePlayData = parent.defaultConfig?.liveInfo
        livePlayData?.let {
            livePlayData.multiplePerspectivesIndex = 0
            parent.playPayLive(livePlayData, parent.getmLiveListener())
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (isShowing) {
            when (event?.keyCode) {
                // Both the down and up events go to the layout, whose focused child handles them,
                // so the return button's click listener runs; returning true reports the key as
                // handled.
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    event?.let { popupLayout?.dispatchKeyEvent(it) }
                    return true
                }
                KeyEvent.KEYCODE_BACK -> {
                    // Only the key-up closes the popup; the down event is still consumed so the
                    // first half of the press is also reported as handled.
                    if (event?.action == KeyEvent.ACTION_UP) {
                        dismiss()
                        playerView?.exitFullScreen()
                    }
                    return true
                }
            }
            return false
        }
        return false
    }

    fun show(){
        showAtLocation(playerView, Gravity.NO_GRAVITY, 0, 0)
        playerView?.setShowView(14)
        // Focus is requested after the window is shown so D-pad input starts on the return button.
        returnView?.requestFocus()
    }

}
