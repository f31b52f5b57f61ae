/*
 * Receives a launch intent, which may be null, or an error message.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Intent

interface PayLaunchCallback {
    fun onIntent(intent: Intent?)

    fun onError(msg: String)
}
