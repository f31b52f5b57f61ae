/*
 * Reads the server time and the city code, each tagged with its own host_type header.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.CityCode
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers

interface IClockRetro {
    /**
     * This path is relative to the base URL. getCityCode has a leading slash, so its path resolves
     * against the host root and drops any path in the base URL.
     */
    @GET("panda/service/current/time")
    @Headers("host_type: SERVER_TIME")
    fun getClockData(): Observable<ResponseBody>

    /**
     *协程返回城市编码
     */
    @GET("/panda/service/ip/city/code")
    @Headers("host_type: CITY_CODE")
    suspend fun getCityCode(): CityCode?
}
