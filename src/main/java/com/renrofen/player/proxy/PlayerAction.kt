package com.renrofen.player.proxy

import android.app.Activity
import android.content.Context
import android.view.View
import com.renrofen.VideoPlayer
import com.renrofen.libs.player.ConfigBuilder
import com.renrofen.playerproxy.PlayerViewFactory

/**
 * What the proxy player view asks of the app: take a real player full screen, and hear when the
 * proxy released it. The real players come from PlayerViewFactory.
 */
interface PlayerAction {

    fun startFullScreen(activity: Activity?, view: View?)

    fun onRelease()

    companion object {
        @JvmStatic
        fun createConfigPlayer(builder: ConfigBuilder, parent: View, context: Context): VideoPlayer? =
            PlayerViewFactory.createPlayer(builder, parent, context)

        @JvmStatic
        fun createDefaultPlayer(parent: View, context: Context): VideoPlayer? =
            PlayerViewFactory.createPlayer(null, parent, context)
    }
}
