/*
 * Builds one broadcast intent per play record from the content's id, type, title and image plus
 * the caller's numbers, and sends it through the library's context. A null content sends nothing.
 */
package com.renrofen.cms.utils

import android.content.Intent
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.bean.Content

/**
 * Tells the partner launcher about a play record: which content, which episode, where it stopped.
 */
object KJBroadcastSender {
    /**
     * Receivers must listen for this action to get the records.
     */
    private const val ACTION_HISTORY = "com.renrofen.cboxtv.history.add"

    @JvmStatic
    fun sendNewTvHistoryBroadcast(content: Content?, index: Int, position: Int, duration: Int, playState: Int) {
        if (content == null) {
            return
        }
        // The extra keys are the names receivers read. index, position, duration and playState are
        // passed on unchanged as ints.
        val intent = Intent(ACTION_HISTORY)
                .putExtra("contentId", content.contentID)
                .putExtra("contentType", content.contentType)
                .putExtra("title", content.title)
                .putExtra("image", content.vImage)
                .putExtra("index", index)
                .putExtra("position", position)
                .putExtra("duration", duration)
                .putExtra("playState", playState)
        // The intent names no package, so it reaches receivers by its action alone.
        CmsLibary.getContext().sendBroadcast(intent)
    }
}
