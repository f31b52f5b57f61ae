/*
 * Adds a bearer token to outgoing requests when a user is logged in. The helpers read the stored
 * token expiry and pick the first present key from a JSON object.
 */
package com.renrofen.plugin.usercenter.net

import android.content.Context
import android.text.TextUtils
import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.v2.DateUtil
import com.renrofen.uc.service.common.UCUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class AuthInterceptor2 : Interceptor {

    private fun isTokenExpired(context: Context): Boolean {
        val expireTime = CacheManager.getUserStore().getTokenExpireTime()
        return DateUtil.getInstance().getCurrentTime() > expireTime
    }

    private fun hasAuthHeader(request: Request): Boolean {
        return request.header("Auth") != null
    }

    override fun intercept(chain: Interceptor.Chain): Response
    {
        // A request is rebuilt only when the user is logged in, it carries an Auth header and the
        // stored token is non-empty. header() replaces any existing Authorization value, and every
        // other case proceeds with the original request.
        val request = if (UCUtils.isLogined()) {
            if (hasAuthHeader(chain.request())) {
                val token = CacheManager.getUserStore().getAccessToken()
                if (!TextUtils.isEmpty(token)) {
                    chain.request().newBuilder()
                        .header("Authorization", "Bearer $token")
                        .build()
                } else {
                    chain.request()
                }
            } else {
                chain.request()
            }
        } else {
            chain.request()
        }
        return chain.proceed(request)
    }


    private fun optFirstString(
        jsonObject: JSONObject,
        keys: Array<String>,
        fallback: String
    ): String {
        // Keys are tried in order and the first one present wins; for example, keys [a, b] on
        // {b:1} gives the value of b, and with no key present the fallback is returned.
        for (key in keys) {
            if (jsonObject.has(key)) {
                return jsonObject.optString(key, fallback)
            }
        }

        return fallback
    }
}
