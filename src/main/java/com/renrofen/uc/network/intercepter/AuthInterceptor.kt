/*
 * Retries a request once with a refreshed Authorization header when the server answers 400 and its
 * JSON body carries error code 992013. The new credential comes from the configured auth callback.
 * It is saved into the shared UserCenterManager configuration before the retry, so later requests
 * can read it too.
 */
package com.renrofen.uc.network.intercepter

import android.text.TextUtils
import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.service.common.UCUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @ClassName AuthInterceptor
 * @Description 授权Header拦截器
 */
class AuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var file = chain.request()
        val proceed = chain.proceed(file)
        when {
            proceed.code() == 400 -> {
                // peekBody reads a copy, so the original body stays readable if this response is
                // returned unchanged.
                val errorResult =
                    proceed.body()?.let { proceed.peekBody(Long.MAX_VALUE).bytes() }
                        ?.let { UCUtils.toResultBean(it.toString(Charsets.UTF_8)) }
                if (errorResult?.error_code?.toInt() == 992013) {
                    val configuration = UserCenterManager.getInstance().configuration
                    val auth = configuration?.uCAuthCallBack?.onRequestAuth()
                    // A null or empty credential leaves the 400 response as it is.
                    if (!TextUtils.isEmpty(auth)) {
                        UserCenterManager.getInstance().configuration?.setNetAuthorization(auth)
                        file = chain.request().newBuilder()
                            .header(
                                "Authorization",
                                UserCenterManager.getInstance().configuration?.netAuthorizationWithBear!!
                            )
                            .build()
                        // The first response is closed before the retry. Only one retry is made,
                        // and its result is returned whatever its status code.
                        proceed.close()
                        return chain.proceed(file)
                    }
                }
            }
        }
        return proceed
    }

}
