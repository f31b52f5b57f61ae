package com.renrofen.plugin.details.viewmodel

import android.app.Application

/** Holds the application for the detail pages; set by the application and InitializeProvider. */
object DetailsCallback {
    @JvmField
    var application: Application? = null

    @JvmStatic
    fun init(app: Application) {
        application = app
    }
}
