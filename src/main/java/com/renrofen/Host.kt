package com.renrofen

import android.content.Context

/** The host app as the ad requests see it: its application context. */
object Host {
    @JvmStatic
    fun getContext(): Context = AppContext.context
}
