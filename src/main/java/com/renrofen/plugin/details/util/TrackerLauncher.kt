/*
 * Provides entry points that create a tracker and run its onCornerAction, logging any exception
 * instead of throwing it. The tracker comes either from a Factory, or from reflection followed by
 * a configuration lambda that sets its fields before it reports.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import com.renrofen.tvlog.Log
import org.json.JSONObject

object TrackerLauncher {

    @JvmStatic
    fun <T : CornerActionListener> track(context: Context?, factory: Factory<T>?) {
        // Passes no JSON payload, so the tracker takes its no-payload path.
        trackWithData(context, null, factory)
    }

    @JvmStatic
    fun <T : CornerActionListener> trackWithData(
        context: Context?,
        `object`: JSONObject? = null,
        factory: Factory<T>?
    ) {
        try {
            // A null factory, or a null result from create, does nothing. A null context is still
            // passed on to the tracker.
            factory?.create()?.onCornerAction(context, `object`)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("", "exception", e)
        }
    }

    /**
     * Unlike trackWithData, a null context is logged and the tracker is never created.
     */
    inline fun <reified T : CornerActionListener> trackBean(
        context: Context?,
        `object`: JSONObject? = null,
        bean: T.() -> Unit
    ) {
        if (context != null) {
            try {
                val listener = T::class.java.newInstance()
                // The lambda runs on the new instance before onCornerAction, so the fields it sets
                // are the values that get reported.
                bean(listener)
                Log.d(T::class.java.simpleName, "track: $listener")
                listener.onCornerAction(context, `object`)
            } catch (e: Exception) {
                Log.e("TClass.java", "track: ", e)
            }
        } else Log.e(T::class.java.simpleName, "track: context is null...")

    }


    interface Factory<out R> {
        fun create(): R?
    }
}
