/*
 * Builds one Retrofit client for ad requests when the object is first used, and exposes a lazily
 * created IAdRetro service. The OkHttp client logs full bodies through ADLog and uses a 3 s
 * connect timeout and a 2 s read timeout. It then passes through HttpBuilder.get().apply before
 * retry is enabled and the client is built. Calls are created by CallFactoryProxy, so a single
 * request can override the base URL's host.
 */
package com.renrofen.ad

import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object AdRequest {
    private var TAG = "AdRequest"
    var retrofitClient: Retrofit
    /**
     * Read only in init, so changing it afterwards does not affect the built client.
     */
    var BASE_URL_AD = "https://api.adserver.example/"

    /**
     * Applies convert to the builder and returns the result, so the builder chain can go on after
     * an outside step.
     */
    private fun concat(
        originalValue: OkHttpClient.Builder,
        convert: (OkHttpClient.Builder) -> OkHttpClient.Builder
    ): OkHttpClient.Builder {
        return convert(originalValue)
    }

    init {
        ADLog.d("init AdRequest start")
        val loggingInterceptor = HttpLoggingInterceptor { message ->
            ADLog.d(message)
        }.setLevel(HttpLoggingInterceptor.Level.BODY)

        val okHttpClientBuilder =
            OkHttpClient.Builder().eventListenerFactory(HttpEventListener.FACTORY)
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
        val okHttpClient = concat(okHttpClientBuilder) {
            HttpBuilder.get().apply(it)
        }.retryOnConnectionFailure(true)
            .build()

        // Retrofit consults converter factories in the order they are added.
        val builder = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            // 支持返回类型为String:
            .addConverterFactory(ScalarsConverterFactory.create())

        val retrofit = builder.callFactory(CallFactoryProxy(okHttpClient))
            .baseUrl(BASE_URL_AD).build()
        retrofitClient = retrofit
        ADLog.d("init AdRequest end")
    }

    @JvmStatic
    val adRetro: IAdRetro by lazy {
        // Created on first access from the retrofitClient that init built.
        retrofitClient.create(IAdRetro::class.java)
    }
}
