package com.renrofen.cms

import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * A socket factory whose trust manager accepts every server certificate.
 */
object TrustAllCerts {
    class TrustAllParams(val sslSocketFactory: SSLSocketFactory, val trustManager: X509TrustManager)

    @JvmStatic
    fun createSSLSocketFactory(): TrustAllParams {
        val trustManager = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf(trustManager), SecureRandom())
        return TrustAllParams(context.socketFactory, trustManager)
    }
}
