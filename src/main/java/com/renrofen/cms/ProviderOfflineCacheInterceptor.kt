package com.renrofen.cms

import com.renrofen.util.EnvironmentInitializer
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * 缓存拦截器
 */
class ProviderOfflineCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        // The stale allowance is added only when offline caching is enabled. Otherwise the
        // request passes through unchanged.
        if (EnvironmentInitializer.getInstance().isOfflineCacheEnabled) {
            val maxStale = 24
            // 允许使用过期不超过 24 小时的缓存
            val cacheControl = CacheControl.Builder()
                    .maxStale(maxStale, TimeUnit.HOURS)
                    .build()

            // This replaces any Cache-Control on the request with "max-stale=86400".
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build()
        }
        return chain.proceed(request)
    }
}
