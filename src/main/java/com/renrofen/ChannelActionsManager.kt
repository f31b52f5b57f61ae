/*
 * Holds one process-wide DefaultChannelActions, created on first access of the object. It loads a
 * named class by reflection and builds it through its no-argument constructor, keeping the plain
 * default when that fails.
 */
package com.renrofen

import com.renrofen.core.log.Logger
import com.renrofen.tvlog.Log

object ChannelActionsManager {

    private const val TAG = "ChannelActionsManager"
    private const val CHANNEL_ACTIONS_CLASS_NAME = "tv.newtv.channel.ChannelActions"
    const val REQUEST_CODE_PRIMARY = 1001
    const val REQUEST_CODE_SECONDARY = 1002
    private var channelActions: DefaultChannelActions

    init {
        Logger.info(TAG, "init start")
        try {
            channelActions = Class.forName(CHANNEL_ACTIONS_CLASS_NAME).getDeclaredConstructor().newInstance() as DefaultChannelActions
            Log.i(TAG, "find channel action")
        } catch (e: Exception) {
            // Any exception from loading, construction or the cast ends up here.
            Logger.info(TAG, "no channel actions, use default")
            channelActions = DefaultChannelActions()
        }
        Logger.info(TAG, "init end")
    }

    @JvmStatic
    fun getChannelActions(): DefaultChannelActions = channelActions
}
