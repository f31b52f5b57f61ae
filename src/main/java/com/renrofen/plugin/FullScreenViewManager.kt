/*
 * Shows a player view full screen by adding it to the activity's content container at MATCH_PARENT
 * size. It remembers which view held focus before that, so restoreFocus can hand focus back after
 * full screen ends. attachView must run before restoreFocus, or there is no focus to restore.
 * removeCachedView takes a view out of a map keyed by content id and returns it.
 */
package com.renrofen.plugin

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.playerproxy.PlayerViewFactory

/**
 * 全屏播放器管理
 */
class FullScreenViewManager : PlayerViewFactory.PlayerAction {

    private val cachedViews = HashMap<String, View>()

    private var previousFocus: View? = null

    override fun attachView(activity: Activity?, view: View?) {
        if (view == null) return
        previousFocus = activity?.window?.decorView?.findFocus()

        if (view is NewTVLauncherPlayerView) {
            view.setFromFullScreen()
        }
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Only a parentless view is added, since addView throws for a child that already has a
        // parent; an attached view stays where it is.
        if (view.parent == null && activity != null) {
            val decorView = activity.window?.decorView
            val content = decorView?.findViewById<View>(android.R.id.content)
            if (content is ViewGroup) {
                content.addView(view, params)
            }
        }
    }

    override fun removeCachedView(contentId: String?): View? {
        return if (cachedViews.containsKey(contentId)) {
            cachedViews.remove(contentId)
        } else {
            null
        }
    }

    override fun restoreFocus() {
        previousFocus?.requestFocus()
        // Cleared, so a second restoreFocus does nothing.
        previousFocus = null
    }

}
