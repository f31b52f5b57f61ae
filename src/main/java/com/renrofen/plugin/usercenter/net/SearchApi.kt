/*
 * Retrofit GET that returns the raw body for the caller to parse.
 */
package com.renrofen.plugin.usercenter.net

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.QueryMap

/** Programme search by the given filters. */
interface SearchApi {
    /**
     * With no leading slash, the path resolves relative to the base URL. Each params entry becomes
     * one query parameter.
     */
    @Headers("host_type: SEARCH")
    @GET("api/v31/{appkey}/{channelCode}/search.json")
    fun search(@Path("appkey") appKey: String, @Path("channelCode") channelCode: String,
               @QueryMap params: Map<String, String>): Observable<ResponseBody>
}
