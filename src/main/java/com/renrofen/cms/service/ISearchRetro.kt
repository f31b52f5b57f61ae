/*
 * Runs a content search on the SEARCH host. Filters, keyword, paging and ordering are all passed
 * as string query parameters.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface ISearchRetro {

    /**
     * Each null query is left out and the rest follow parameter order. For example, keyword "ab",
     * page "1" and rows "20" with all else null give search.json?keyword=ab&page=1&rows=20. appkey
     * and channelCode fill path segments and must be set.
     */
    @GET("api/v31/{appkey}/{channelCode}/search.json")
    @Headers("host_type: SEARCH")
    fun search(@Path("appkey") appkey: String,
               @Path("channelCode") channelCode: String,
               @Query("firstCategoryId") firstCategoryId: String?,
               @Query("categoryId") categoryId: String?,
               @Query("contentType") contentType: String?,
               @Query("videoType") videoType: String?,
               @Query("videoClass") videoClass: String?,
               @Query("area") area: String?,
               @Query("year") year: String?,
               @Query("keyword") keyword: String?,
               @Query("page") page: String?,
               @Query("rows") rows: String?,
               @Query("keywordType") keywordType: String?,
               @Query("orderby") orderby: String?,
               @Query("isLight") isLight: String?
    ): Observable<ResponseBody>
}
