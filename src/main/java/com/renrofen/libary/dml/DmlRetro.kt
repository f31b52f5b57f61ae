package com.renrofen.libary.dml

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * The device model server's request, built through [DmlDelegate.create]: the settings kept for one
 * device model, answered as one JSON object of setting name to value.
 */
interface DmlRetro {
    @Headers("host_type: DML")
    @GET("dml/settings")
    fun getSettings(@Query("appKey") appKey: String, @Query("channelCode") channelCode: String,
                    @Query("manufacturer") manufacturer: String, @Query("board") board: String,
                    @Query("device") device: String, @Query("model") model: String): Call<ResponseBody>
}
