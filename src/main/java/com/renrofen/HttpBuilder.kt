package com.renrofen

import okhttp3.OkHttpClient

/**
 * The one place the app's HTTP clients get their common settings: the customizer set at start
 * (AppContext) is applied to every client built through apply.
 */
class HttpBuilder private constructor() {
    private var customizer: HttpClientCustomizer? = null

    fun setInterceptor(customizer: HttpClientCustomizer?) {
        this.customizer = customizer
    }

    fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder = customizer?.apply(builder) ?: builder

    companion object {
        private val instance = HttpBuilder()

        @JvmStatic
        fun getInstance(): HttpBuilder = instance
    }
}
