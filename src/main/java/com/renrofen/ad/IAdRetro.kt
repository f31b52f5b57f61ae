/*
 * Declares the Retrofit calls for the ad service. Each one takes a "BaseUrl" header so that the
 * caller selects the target server per request. The init call and getHotMsg send device and app
 * identifiers as query parameters with a timestamp and a signature. getAd, report and getStrategy
 * post a prebuilt body and pass the device id in a header. Downloads take a full URL.
 */
package com.renrofen.ad

import com.renrofen.ad.bean.AdBean2
import com.renrofen.ad.bean.ConfigBean
import com.renrofen.ad.bean.InitBean
import com.renrofen.ad.bean.ReportResponseBean
import com.google.gson.JsonObject
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IAdRetro {
    @GET("init")
    fun init(@Header("BaseUrl") baseUrl: String,
             @Query("deviceid") deviceid: String,
             @Query("appkey") appkey: String,
             @Query("channelcode") channelcode: String,
             @Query("mac") mac: String,
             @Query("ts") ts: Long,
             @Query("sign") sign: String): Call<InitBean>

    @Streaming
    @GET
    fun downloadFileWithUrlSync(@Url url: String): Call<ResponseBody>

    @POST("ad")
    fun getAd(
        @Header("BaseUrl") baseUrl: String,
        @Header("deviceid") id: String,
        @Body body: RequestBody): Call<AdBean2>

    /**
     * A leading slash makes Retrofit resolve to the root of the base host, dropping any base path.
     */
    @POST("/")
    fun reportPostToThird(@Header("BaseUrl") baseUrl: String, @Body param: String): Call<JsonObject>

    @GET("/")
    fun reportGetToThird(@Header("BaseUrl") baseUrl: String): Call<JsonObject>

    @POST("report")
    fun report(
        @Header("BaseUrl") baseUrl: String,
        @Header("deviceid") deviceId: String,
        @Body body: RequestBody): Call<ReportResponseBean>

    @POST("strategy")
    fun getStrategy(@Header("BaseUrl") baseUrl: String,
                    @Header("deviceid") id: String,
                    @Body body: RequestBody): Call<ConfigBean>

    /**
     * This uses the same "init" path and parameters as init, plus an extra "fetch" query value.
     */
    @GET("init")
    fun getHotMsg(@Header("BaseUrl") baseUrl: String,
                    @Query("deviceid") deviceid: String,
                    @Query("appkey") appkey: String,
                    @Query("channelcode") channelcode: String,
                    @Query("mac") mac: String,
                    @Query("ts") ts: Long,
                    @Query("sign") sign: String,
                    @Query("fetch") fetch: String): Call<InitBean>

}
