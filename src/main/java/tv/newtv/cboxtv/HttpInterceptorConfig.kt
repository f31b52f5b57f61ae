package tv.newtv.cboxtv

import com.renrofen.HttpClientCustomizer
import com.renrofen.plugin.usercenter.net.AuthInterceptor2
import com.renrofen.plugin.usercenter.net.ErrorCodeInterceptor
import com.renrofen.plugin.usercenter.net.TokenInterceptor
import okhttp3.z

/**
 * Adds three interceptors to the HTTP client builder. The same instances are reused on every apply
 * call.
 */
class HttpInterceptorConfig : HttpClientCustomizer {
        private val cookieInterceptor = ErrorCodeInterceptor()
        private val authInterceptor = TokenInterceptor()
        private val signInterceptor = AuthInterceptor2()

        /**
         * Interceptors are registered in this fixed order. The builder passed in is returned.
         */
        override fun apply(builder: z.b): z.b {
            builder.a(signInterceptor)
            builder.a(cookieInterceptor)
            builder.a(authInterceptor)
            return builder
        }
    }
