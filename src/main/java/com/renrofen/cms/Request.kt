package com.renrofen.cms

import com.renrofen.ad.HttpBuilder
import com.renrofen.cms.service.IRankRetro
import com.renrofen.cms.service.SearchRetro
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services of cms/service. Each request names its host in a host_type header,
 * and CallFactoryProxy puts that host's boot-guide address in place of the base URL's host; the
 * base URL below only gives the path root.
 */
object Request {
    private const val BASE_URL = "http://localhost/"

    private val retrofit: Retrofit by lazy {
        val builder = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .cache(Cache(File(CmsLibary.getContext().cacheDir, "cms"), 20L * 1024 * 1024))
                .addInterceptor(ResponseInterceptor())
                .addInterceptor(ProviderOfflineCacheInterceptor())
                .addNetworkInterceptor(ProviderCacheInterceptor())
        val client = HttpBuilder.get().apply(builder).build()
        Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callFactory(CallFactoryProxy(client))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    @JvmStatic
    fun <T> create(clazz: Class<T>): T = retrofit.create(clazz)

    @JvmStatic
    fun getRank(): IRankRetro = create(IRankRetro::class.java)

    @JvmStatic
    fun getNewSearch(): SearchRetro = create(SearchRetro::class.java)
}
