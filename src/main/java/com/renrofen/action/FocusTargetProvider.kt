/*
 * Holds process-wide settings in a singleton: init stores the application, app key, channel id,
 * flavor, debug flag and plugin info, then calls afterInit, which does nothing. context and
 * pluginInfo read lateinit fields, so reading either before init throws
 * UninitializedPropertyAccessException.
 */
package com.renrofen.action

import android.app.Application
import android.content.Context
import kotlin.jvm.JvmStatic

object FocusTargetProvider{
    const val TAG = "PubLibary"
    @JvmStatic
    var appKey: String = ""
        private set
    @JvmStatic
    var channelId: String = ""
        private set
    @JvmStatic
    var flavor: String = ""
        private set
    private var appContext: Application? = null
    private lateinit var mPluginInfo:String
    private lateinit var mContext: Application

    @JvmStatic
    fun init(context: Application, appKey: String, channelId: String, flavor: String, debugMode: Boolean, pluginInfo:String) {
        this.mPluginInfo = pluginInfo
        this.mContext = context
        this.appContext = context
        this.appKey = appKey
        this.channelId = channelId
        this.flavor = flavor
        this.debugMode = debugMode

        afterInit()
    }

    private var debugMode: Boolean = false
    @JvmStatic
    var versionCode = 0

    @JvmStatic
    fun afterInit() {
    }

    @JvmStatic
    fun isDebugMode(): Boolean {
        return debugMode
    }

    @JvmStatic
    val context: Context
        get() = mContext

    @JvmStatic
    val pluginInfo:String
    get()=mPluginInfo
}
