package com.renrofen.ad

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

/**
 * 功能描述:广告加密拦截器
 */
object EncryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // A request without a body (a GET) passes unchanged.
        val originalBody = originalRequest.body() ?: return chain.proceed(originalRequest)
        originalRequest.toString()
        val content = Buffer().also { originalBody.writeTo(it) }.readUtf8()
        // The new body is Encrypt applied to the content of originalBody, sent with media type
        // "zip". The request's other parts are kept.
        val customRequest = originalRequest.newBuilder()
            .method(originalRequest.method(), RequestBody.create(MediaType.parse("zip"), Encrypt(content)))
            .build()
        return chain.proceed(customRequest)
    }


    fun Encrypt(param: String): String {
        //todo 加密
        return param
    }
}
