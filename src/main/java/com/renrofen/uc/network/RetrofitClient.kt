/*
 * Builds one shared Retrofit instance for the user-center API, lazily on the first
 * getRetrofitClient() call. The OkHttp client underneath adds header and auth interceptors, an
 * optional caller transform, logging, and UCAuthenticator for 401 retries. It reads
 * UserCenterManager's configuration only at build time, so later configuration changes do not
 * reach a client that is already built.
 */
package com.renrofen.uc.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renrofen.uc.UserCenterManager
import com.renrofen.plugin.usercenter.net.NullSafeStringAdapter
import retrofit2.converter.gson.GsonConverterFactory
import com.renrofen.uc.network.intercepter.AuthInterceptor
import com.renrofen.uc.network.intercepter.HeaderInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object RetrofitClient {
    const val BASEURL = "http://stage.api.example/"
    /**
     * Reading this first forces httpClient to be built too, since the builder references it.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(BASEURL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .build()
    }
    private val httpClient: OkHttpClient by lazy {
        val log = HttpLoggingInterceptor()
        // BODY logs full request and response bodies; BASIC logs only request and response lines.
        if (UserCenterManager.getInstance().configuration?.isEnableDebug == true) {
            log.setLevel(HttpLoggingInterceptor.Level.BODY)
        } else {
            log.setLevel(HttpLoggingInterceptor.Level.BASIC)
        }
        OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(AuthInterceptor ())
                .concat {
                    val temp = UserCenterManager.getInstance().configuration?.uCAuthCallBack
                    temp?.run {
                        apply(it)
                    }?: it
                }.addInterceptor(log)
                .retryOnConnectionFailure(true)
                .authenticator(UCAuthenticator())
                .build()
    }
    init {
        UserCenterManager.getInstance().configuration?.uCAuthCallBack?.run {
            createInterface(UserCenterNetService::class.java)
        }
    }

    private fun buildGson(): Gson = GsonBuilder().registerTypeAdapter(
            String::class.java, NullSafeStringAdapter()).create()

    private fun OkHttpClient.Builder.concat(transform: (OkHttpClient.Builder)->OkHttpClient.Builder):
            OkHttpClient.Builder {
        return transform.invoke(this)
    }
    fun getRetrofitClient(): Retrofit {
        return retrofit
    }
}
