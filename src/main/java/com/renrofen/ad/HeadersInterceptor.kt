/*
 * Routes requests to a different server by rewriting only the scheme, host and port, while keeping
 * path, query, method, body and the other headers. A request opts in by carrying a "host_type"
 * header, which is removed before the request goes on. Two interceptors share this logic. The
 * companion object can be registered by the class name and sends requests to the https base. An
 * instance of the class sends them to the http base instead. Requests without the header pass
 * through untouched.
 */
package com.renrofen.ad

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

@Suppress("MemberVisibilityCanBePrivate")
class HeadersInterceptor: Interceptor {

    /**
     * Because the companion implements Interceptor, passing HeadersInterceptor itself to an OkHttp
     * builder installs this https variant.
     */
    companion object: Interceptor{

        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            // Only the presence of the header matters: any value, even an empty one, triggers the
            // rewrite, and the value is never read.
            request.header("host_type")?.let {
                val originalHttpUrl = request.url()
                val builder = request.newBuilder()
                // Stripping the marker keeps it from being sent to the server.
                builder.removeHeader("host_type")
                // If the base URL fails to parse, the builder is dropped and the original request,
                // header included, is sent unchanged.
                val newRequest: Request? = HttpUrl.parse("https://prod.host.example/")?.let { newBaseUrls ->
                    val newFullUrl = originalHttpUrl.newBuilder()
                            .scheme(newBaseUrls.scheme())
                            .host(newBaseUrls.host())
                            .port(newBaseUrls.port())
                            .build()
                    builder.url(newFullUrl).build()
                }
                if (newRequest != null) {
                    request = newRequest
                }
            }
            request.toString()
            return chain.proceed(request)
        }

        const val TAG = "HeadersInterceptor"
        const val CONTENT_TYPE = "application/json"
        const val ACCEPT = "application/json"

        const val CMS = "CMS"
        const val BIG_DATA_URL = "BIG_DATA"
        const val AI_CMS = "AI_CMS"
        const val AI21_BIG_DATA_URL = "AI21_BIG_DATA"
        const val TX_SHUFFLING = "TX_SHUFFLING"
        const val USER_BEHAVIOR = "USER_BEHAVIOR"
        const val PERMISSTION_CHECK = "PERMISSTION_CHECK"

    }

    /**
     * This is the same flow as the companion's, but it uses a plain-http base.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        request.header("host_type")?.let {

            val originalHttpUrl = request.url()

            //通过Request 的 newBuilder方法得到一个RequestBuilder，然后我们使用新的baseurl替换原来的baseurl 通过build获取到新的Request
            val builder = request.newBuilder()
                    .removeHeader("host_type")

            val newRequest: Request? = HttpUrl.parse("http://test.host.example/")
                    ?.let { newBaseUrls ->
                        val newFullUrl = originalHttpUrl.newBuilder()
                                .scheme(newBaseUrls.scheme())
                                .host(newBaseUrls.host())
                                .port(newBaseUrls.port())
                                .build()

                        builder
                                .url(newFullUrl)
                                .build()

                    }


            if (newRequest != null) {
                request = newRequest
            }

        }

        request.toString()

        return chain.proceed(request)
    }
}
