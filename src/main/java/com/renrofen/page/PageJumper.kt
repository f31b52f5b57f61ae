package com.renrofen.page

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Asks the home page to move between its levels: 1 is the navigation bar, 2 the page below it.
 * The home page hears these as local broadcasts of [ACTION].
 */
object PageJumper {
    const val ACTION = "com.renrofen.page.jump"
    const val EXTRA_LEVEL = "level"
    const val EXTRA_TOP = "top"

    /** Moves focus to the given level. */
    @JvmStatic
    fun jump(level: Int, context: Context?) = send(context, level, false)

    /** Scrolls the page back to its top, then moves focus to the given level. */
    @JvmStatic
    fun backToTop(level: Int, context: Context?) = send(context, level, true)

    /** Marks that a level move is about to come; the page keeps its state until then. */
    @JvmStatic
    fun prepare(context: Context?) = send(context, 0, false)

    private fun send(context: Context?, level: Int, top: Boolean) {
        context ?: return
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent(ACTION).putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_TOP, top))
    }
}
