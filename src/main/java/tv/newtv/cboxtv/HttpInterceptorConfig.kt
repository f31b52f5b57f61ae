/*
 * Supplies an OkHttp builder hook that adds three interceptors in a fixed order: AuthInterceptor2,
 * then ErrorCodeInterceptor, then TokenInterceptor. OkHttp runs application interceptors in the
 * order they were added, so each request passes through them in that sequence.
 */
package tv.newtv.cboxtv

import com.renrofen.ad.IHttpBuilder
import com.renrofen.plugin.usercenter.net.AuthInterceptor2
import com.renrofen.plugin.usercenter.net.ErrorCodeInterceptor
import com.renrofen.plugin.usercenter.net.TokenInterceptor
import okhttp3.OkHttpClient

class HttpInterceptorConfig : IHttpBuilder {
        private val cookieInterceptor = ErrorCodeInterceptor()
        private val authInterceptor = TokenInterceptor()
        private val signInterceptor = AuthInterceptor2()

        /**
         * Mutates the builder passed in and returns that same instance; applying it twice to one
         * builder adds each interceptor twice.
         */
        override fun apply(builder: OkHttpClient.Builder): OkHttpClient.Builder {
            builder.addInterceptor(signInterceptor)
            builder.addInterceptor(cookieInterceptor)
            builder.addInterceptor(authInterceptor)
            return builder
        }
    }
