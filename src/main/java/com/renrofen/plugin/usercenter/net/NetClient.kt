/*
 * Holds one shared OkHttp client and Retrofit instance, and hands out API proxies built from them.
 * Initialisation runs top to bottom, so the logging level is set before the client is built, and
 * the base URL and timeouts are fixed when the object first loads. Each named API is created
 * lazily on first access and then reused, while createApi makes a new proxy per call.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.ad.HttpBuilder
import com.renrofen.cms.CallFactoryProxy
import com.renrofen.cms.TrustAllCerts
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renrofen.libs.Libs
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object NetClient {

    /** The object itself, for Java callers that reach members through an instance. */
    @JvmField
    val instance = this

    /** Kotlin callers reach the object as INSTANCE too. */
    val INSTANCE: NetClient get() = this

    private val loggingInterceptor = HttpLoggingInterceptor()
    private val cookieJar = CookieStore()

    /**
     * Debug builds log full request and response bodies; other builds log nothing.
     */
    init {
        if (Libs.get().isDebug()) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        }
    }

    val sslParams: TrustAllCerts.TrustAllParams = TrustAllCerts.createSSLSocketFactory()

    /**
     * Debug builds talk to the stage host over plain HTTP, and other builds to the HTTPS host.
     */
    val baseUrl: String = if (Libs.get().isDebug()) "http://stage.api.example/" else "https://api.example/"

    /**
     * Interceptors run in the order they are added, so logging sees each request before any
     * interceptor added by HttpBuilder or the next line changes it.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .cookieJar(cookieJar)
        .addInterceptor(loggingInterceptor)
        .configureBuilder {
            // HttpBuilder must return the builder, because configureBuilder continues the chain
            // with whatever it returns.
            HttpBuilder.get().apply(it)
        }
        .addInterceptor(com.networkbench.agent.impl.okhttp3.d())
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Calls go through CallFactoryProxy wrapping the client, and bodies are converted with the
     * Gson from createGson.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .callFactory(CallFactoryProxy(httpClient))
        .addCallAdapterFactory(
            RxJava2CallAdapterFactory.create()
        )
        .addConverterFactory(GsonConverterFactory.create(createGson()))
        .addConverterFactory(ScalarsConverterFactory.create())
        .baseUrl(baseUrl)
        .build()

    /**
     * A lazy delegate is synchronized by default, so each proxy is created once even when several
     * threads reach it first at the same time.
     */
    val clockSyncApi: ClockSyncApi by lazy {
        retrofit.create(ClockSyncApi::class.java)
    }

    val pageDataApi: PageDataApi by lazy {
        retrofit.create(PageDataApi::class.java)
    }

    val upVersion: AppVersionApi by lazy {
        retrofit.create(AppVersionApi::class.java)
    }

    val ordersApi: OrdersApi by lazy {
        retrofit.create(OrdersApi::class.java)
    }

    val userCenterLoginApi: UserCenterLoginApi by lazy {
        retrofit.create(UserCenterLoginApi::class.java)
    }

    /**
     * Java sees this getter as userCenterNewApi(), and getUserCenterNewApi gives a static entry to
     * the same instance.
     */
    @get:JvmName("userCenterNewApi")
    val userCenterNewApi: UserCenterApi2 by lazy {
        retrofit.create(UserCenterApi2::class.java)
    }

    @JvmStatic
    fun getUserCenterNewApi(): UserCenterApi2 = userCenterNewApi


    val userApi: UserCenterApi by lazy {
        retrofit.create(UserCenterApi::class.java)
    }

    val userCenterMemberInfoApi: UserCenterMemberInfoApi by lazy {
        retrofit.create(UserCenterMemberInfoApi::class.java)

    }

    val hotSubscribeApi: HotSubscribeApi by lazy {
        retrofit.create(HotSubscribeApi::class.java)
    }

    val searchApi: SearchApi by lazy {
        retrofit.create(SearchApi::class.java)
    }

    val authorize: UcenterApi by lazy {
        retrofit.create(UcenterApi::class.java)
    }

    /**
     * Returns the same lazily created instance as authorize.
     */
    val authorizeApi: UcenterApi get() = authorize

    /**
     * Unlike the lazy properties, each call builds a new proxy.
     */
    fun <T> createApi(clz:Class<T>) :T {
        return retrofit.create(clz);
    }

    private fun createGson(): Gson = GsonBuilder()
        .registerTypeAdapter(String::class.java, NullSafeStringAdapter())
        .create()

    private fun OkHttpClient.Builder.configureBuilder(function: (OkHttpClient.Builder) -> OkHttpClient.Builder)
            = function.invoke(this)

}
