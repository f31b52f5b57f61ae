/*
 * Rewrites every outgoing request. It attaches the stored bearer token, points the URL at the base
 * URL chosen by the uc_type header, strips that header and sets a JSON content type. getBaseUrl
 * reads the shared UserCenterManager configuration on every call.
 */
package com.renrofen.uc.network.intercepter

import android.text.TextUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.network.RetrofitClient
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @ClassName HeaderInterceptor
 * @Description 公共Header拦截器
 */
class HeaderInterceptor : Interceptor {

    /**
     * The default type config wins over the ext config. If the chosen baseUrl is empty, netBaseUrl
     * is used; for example, a default config with baseUrl "" falls to netBaseUrl without checking
     * ext. Returns null when ucType is empty.
     */
    private fun getBaseUrl(ucType: String?): String? {
        var baseUrl: String? = null
        if (!TextUtils.isEmpty(ucType)) {
            val configuration = UserCenterManager.getInstance().configuration
            if (configuration?.getDefaultTypeConfig(ucType) != null) {
                baseUrl = configuration.getDefaultTypeConfig(ucType)?.baseUrl

            } else if (configuration?.getExtTypeConfig(ucType) != null) {
                baseUrl = configuration.getExtTypeConfig(ucType)?.baseUrl
            }
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = configuration?.netBaseUrl
            }
        }
        return baseUrl
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val requestBuilder = request.newBuilder()
            .apply {
                val token = UserCenterManager.getInstance().configuration?.netAuthorizationWithBear
                if (token != null) {
                    this.addHeader("Authorization", token)
                }
            }
        getBaseUrl(request.header("uc_type"))?.let {
            // Only the RetrofitClient.BASEURL part of the URL is swapped, so a URL without it is
            // left unchanged.
            requestBuilder.url(
                request.url().toString().replace(RetrofitClient.BASEURL, it)
            )
        }
        // Removed after being read, so it is never sent to the server.
        requestBuilder.removeHeader("uc_type")

        //增加 contentType
        requestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8")

        return chain.proceed(requestBuilder.build())
    }
}
