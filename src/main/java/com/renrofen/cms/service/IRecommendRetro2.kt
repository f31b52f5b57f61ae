/*
 * Requests block and related recommendations for one app key from the RECOMMEND host. channelCode
 * comes first in the query and is dropped when null, and each options entry follows it. For
 * example, channelCode "c" with options {"size":"10"} gives ?channelCode=c&size=10.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface IRecommendRetro2 {

    @GET("recommend/common/blockrecommend/{appKey}.json")
    @Headers("host_type: RECOMMEND")
    fun blockRecommend(@Path("appKey") appKey: String?,
                       @Query("channelCode") channelCode: String?,
                       @QueryMap options: Map<String, String>?): Observable<ResponseBody>

    @GET("recommend/common/relatedrecommend/{appKey}.json")
    @Headers("host_type: RECOMMEND")
    fun relatedRecommend(@Path("appKey") appKey: String?,
                         @Query("channelCode") channelCode: String?,
                         @QueryMap options: Map<String, String>?): Observable<ResponseBody>
}
