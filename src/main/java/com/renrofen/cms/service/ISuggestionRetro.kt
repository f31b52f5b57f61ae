/*
 * Declares one GET, tagged host_type SEARCH, for keyword suggestions; it emits the raw body on an
 * RxJava Observable.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ISuggestionRetro {

    /**
     * When keyword or isLight is null, Retrofit leaves it out of the query, so getSuggestion(null,
     * null, "k", "c", "u", 5) sends only appKey, channelCode, uuid and size.
     */
    @Headers("host_type: SEARCH")
    @GET("c/suggestion")
    fun getSuggestion(@Query("keyword") keyword: String?,
                      @Query("isLight") isLight: Int?,
                      @Query("appKey") appKey: String,
                      @Query("channelCode") channelCode: String,
                      @Query("uuid") uuid: String,
                      @Query("size") size: Int
    ): Observable<ResponseBody>

}
