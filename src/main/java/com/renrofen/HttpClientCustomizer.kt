package com.renrofen

import okhttp3.OkHttpClient

/**
 * Adds the app's own settings (interceptors) to an HTTP client being built.
 */
interface HttpClientCustomizer {
    fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder
}
