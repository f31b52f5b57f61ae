package com.renrofen.host.utils

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.player.player.model.VideoDataStruct

/** Short-video play events: the player's action with "ShortVideo" appended (playShortVideo...). */
object SensorPlayerShortVideoLogUtils {
    @JvmStatic
    fun onVodEvent(context: Context?, action: String, data: VideoDataStruct?) {
        SensorDataSdk.getSensorTarget(context)?.trackEvent(action + "ShortVideo")
    }
}
