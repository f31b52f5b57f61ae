package com.renrofen.action

import android.app.Application
import android.content.Context

/**
 * The environment of the shared "pub" modules (ads, image loading, focus): the app's identity,
 * set once at start, and the view tag id that marks focus targets.
 */
object PubEnv {
    private const val VERSION = "1.0.0"
    private var application: Application? = null
    private var appKey: String = ""
    private var channelId: String = ""
    private var flavor: String = ""
    private var isDebug = false
    private var plugins: String = ""
    var focusTagId = 0
        private set
    /** True once the boot guide is ready and the modules may reach their servers. */
    @JvmStatic
    var isStarted = false
        private set

    @JvmStatic
    fun init(app: Application, appKey: String, channelId: String, flavor: String, debug: Boolean, plugins: String) {
        application = app
        this.appKey = appKey
        this.channelId = channelId
        this.flavor = flavor
        isDebug = debug
        this.plugins = plugins
    }

    @JvmStatic
    fun start() {
        isStarted = true
    }

    @JvmStatic
    fun setFocusTagId(id: Int) {
        focusTagId = id
    }

    @JvmStatic
    fun getVersion(): String = VERSION

    @JvmStatic
    fun getContext(): Context? = application
}
