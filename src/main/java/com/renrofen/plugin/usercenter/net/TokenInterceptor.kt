/*
 * Keeps the token on Bearer-authorized requests current. While the stored token is inside its
 * validity window, the request goes out with the stored token. Otherwise a synchronous refresh
 * runs and the request is resent with the new token. The check, any refresh and the network call
 * all happen inside one lock. If the refresh fails, a locally built 600 response is returned in
 * place of sending the request.
 */
package com.renrofen.plugin.usercenter.net

import android.content.Context
import android.text.TextUtils
import com.renrofen.MainHandler
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.v2.DateUtil
import com.renrofen.core.log.Logger
import com.renrofen.util.JsonUtils
import com.renrofen.util.ToastUtils
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

class TokenInterceptor : Interceptor {
    private val lock = Any()

    private fun currentBearerToken(): String {
        return "Bearer " + CacheManager.getUserStore().accessToken
    }

    private fun hasToken() = !TextUtils.isEmpty(CacheManager.getUserStore().accessToken)

    private fun hasBearerHeader(request: Request): Boolean {
        val authorization = request.header("Authorization")
        return authorization != null && authorization.startsWith("Bearer ")
    }

    /**
     * Rewrites the header only when it differs from "Bearer " plus the stored token, so a request
     * built before a token change still goes out with the latest one.
     */
    private fun attachCurrentToken(request: Request): Request {
        val requestHasToken = request.header("Authorization")
        val currentToken = currentBearerToken()
        if (requestHasToken != currentToken) {
            Logger.info(TAG, "token is changed ，update new token")
            return request.newBuilder()
                    .removeHeader("Authorization")
                    .addHeader("Authorization", currentToken)
                    .build()
        }
        return request
    }

    private fun isTokenExpired(context: Context): Boolean {
        val saveTokenTime = CacheManager.getUserStore().tokenTime

        val now: Long = DateUtil.getInstance().currentTimeMillis

        // With TOKEN_EXPIRE_MILLIS at 7,200,000, a tokenTime of 10,000,000 counts as expired once
        // now reaches 2,800,000, two hours before tokenTime.
        return now >= saveTokenTime - TOKEN_EXPIRE_MILLIS
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Both are needed: a request with a Bearer header while no access token is stored is sent
        // as is.
        val shouldAttachToken = hasBearerHeader(request) && hasToken()
        if (!shouldAttachToken) {
            return chain.proceed(request)
        }
        // Holding the lock across chain.proceed makes other authorized requests through this
        // instance wait for this whole call, refresh included.
        synchronized(lock) {
            val context = Libs.get().getContext()

            if (!isTokenExpired(context)) { //token未过期
                Logger.error(TAG, "token is not expired,send request")
                val authorizedRequest = attachCurrentToken(request)
                return chain.proceed(authorizedRequest)

            } else { //token过期
                Logger.error(TAG, "token is expired,need refresh token")
                //获取新token
                val token = refreshToken(Libs.get().getContext()) ?: run {
                    Logger.error(TAG, "token is null send request cancel")
                    //取消此次请求
                    return Response.Builder()
                            .code(600)
                            .protocol(Protocol.HTTP_2)
                            .body(ResponseBody.create(MediaType.parse("application/json;charset=UTF-8"), "{\"errorCode\":000,\"errorMessage\":\"token已清空，请求被取消\"}"))
                            .message("{\"errorCode\":000,\"errorMessage\":\"token已清空，请求被取消\"}")
                            .request(chain.request())
                            .build()
                }
                Logger.error(TAG, "token is refresh complete,resend request")
                //重新请求
                val newRequest = request.newBuilder()
                    .removeHeader("Authorization")
                    .addHeader("Authorization", token)
                    .build()
                // Uses the token returned by refreshToken instead of reading the store again.
                return chain.proceed(newRequest)
            }
        }
    }

    /**
     * Gives "Bearer " plus the new access token only when the call answers 200 with a body that
     * parses into an OwnerToken, which is stored before returning. A missing refresh token returns
     * null without logging out. Any other answer shows the expiry toast and logs out. An exception
     * returns null with neither.
     */
    private fun refreshToken(context: Context): String? {

        try {
            Logger.d(TAG, "refresh token...")
            val refreshToken = CacheManager.getUserStore().refreshToken
            if (refreshToken.isNullOrEmpty()) {
                Logger.error(TAG, "refresh token is null")
                return null
            }

            // execute() blocks the thread running intercept while the lock is still held.
            val response: retrofit2.Response<ResponseBody> = NetClient.getUserCenterNewApi().requestRefreshTokenCall(
                Libs.get().getClientId(),
                "refresh_token",
                refreshToken,
                Libs.get().getAppKey()).execute()

            if (response.code() == 200) {
                val body: ResponseBody? = response.body()
                val string: String? = body?.string()
                Logger.info(TAG, "refresh token success:")
                if (!string.isNullOrEmpty()) {
                    var ownerToken = JsonUtils.fromJson<TencentAccessInfo.OwnerToken>(string, TencentAccessInfo.OwnerToken::class.java)

                    if (ownerToken != null) {
                        CacheManager.getUserStore().saveOwnerToken(ownerToken)
                        CacheManager.getUserStore().markLoggedIn(true)
                        return "Bearer " + ownerToken.access_token
                    }
                }
            }
            //刷新失败：提示登录过期并清空登录状态
            val error: ResponseBody? = response.errorBody()
            Logger.info(TAG, "refresh token failed=" + error?.string())
            MainHandler.getInstance().post { showSessionExpiredToast() }
            UserSession.logout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    companion object {
        const val TAG: String = "TokenInterceptor"
        /**
         * An Int, widened to Long in the subtraction in isTokenExpired.
         */
        const val TOKEN_EXPIRE_MILLIS = 2 * 60 * 60 * 1000

        private fun showSessionExpiredToast() {
            ToastUtils.showShortToast(Libs.get().getContext(), "登录已过期，请重新登录")
        }
    }
}
