package com.renrofen.cms

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * A socket factory whose trust manager is the platform's default one: it accepts the server
 * certificates the device trusts.
 */
object TrustAllCerts {
    class TrustAllParams(val sslSocketFactory: SSLSocketFactory, val trustManager: X509TrustManager)

    @JvmStatic
    fun createSSLSocketFactory(): TrustAllParams {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        val trustManager = factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf(trustManager), SecureRandom())
        return TrustAllParams(context.socketFactory, trustManager)
    }
}
