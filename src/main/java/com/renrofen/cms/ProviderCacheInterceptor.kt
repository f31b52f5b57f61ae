/*
 * Replaces the response's Cache-Control header with a 24-hour max-age, whatever the server sent,
 * so OkHttp's cache treats the response as fresh for a day. With 24 hours, CacheControl.toString
 * gives "max-age=86400", since 24 × 3600 = 86400 seconds.
 */
package com.renrofen.cms

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * 缓存拦截器
 */
class ProviderCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val maxAge = 24
        val cacheControl = CacheControl.Builder()
                .maxAge(maxAge, TimeUnit.HOURS)
                .build()
        return response.newBuilder()
                .header("Cache-Control", cacheControl.toString())
                .build()
    }
}
