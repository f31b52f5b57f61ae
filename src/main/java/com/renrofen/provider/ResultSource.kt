package com.renrofen.provider

import android.content.Context

/**
 * A source of user data that [HostProviders] keeps: found by its key, started once the user
 * center is ready, and told which page is in front.
 */
interface ResultSource {
    fun getKey(): String

    fun onActivityChange(context: Context)

    fun start()
}
