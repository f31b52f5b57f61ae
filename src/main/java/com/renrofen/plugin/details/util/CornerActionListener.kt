package com.renrofen.plugin.details.util

import android.content.Context
import org.json.JSONObject

/**
 * 角标事件回调
 *
 */
interface CornerActionListener {

    /**
     * Called when a corner is acted on; either argument may be null.
     */
    fun onCornerAction(context: Context?, urlObject: JSONObject?)

    /** The name the block and bar trackers report through. */
    fun track(context: Context?, urlObject: JSONObject?) = onCornerAction(context, urlObject)

}
