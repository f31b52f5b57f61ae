/*
 * Hook that takes an OkHttpClient.Builder and returns the builder to use.
 */
package com.renrofen.ad

import okhttp3.OkHttpClient

interface IHttpBuilder {
    fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder
}
