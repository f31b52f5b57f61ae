package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface IRecommendRetro {

    /**
     * appKey fills the path segment; the options entries are appended to the query string after
     * channelCode. A null map, key or value is rejected when the request is built.
     */
    @GET("recommend/common/blockrecommend/{appkey}.json")
    @Headers("host_type: RECOMMEND")
    fun blockRecommend(@Path("appkey") appKey: String?,
                       @Query("channelCode") channelCode: String?,
                       @QueryMap options: Map<String, String>?): Observable<ResponseBody>

    @GET("recommend/common/relatedrecommend/{appkey}.json")
    @Headers("host_type: RECOMMEND")
    fun relatedRecommend(@Path("appkey") appKey: String?,
                         @Query("channelCode") channelCode: String?,
                         @QueryMap options: Map<String, String>?): Observable<ResponseBody>
}
