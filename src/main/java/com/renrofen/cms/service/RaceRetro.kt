/*
 * Declares two CMS GETs that emit raw bodies on RxJava Observables: content of the same type under
 * api/v35 and sub-contents under api/v31.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface RaceRetro {

    @Headers("host_type: CMS")
    @GET("api/v35/sameTypeCT/{appKey}/{channelCode}/{contentId}.json")
    fun sameTypeCT(@Path("appKey") appKey: String?,
                   @Path("channelCode") channelCode: String?,
                   @Path("contentId") contentId: String?): Observable<ResponseBody?>

    @Headers("host_type: CMS")
    @GET("api/v31/{appKey}/{channelCode}/contest/subcontents/{contentID}.json")
    fun getSubContents(@Path("appKey") appKey: String?,
                      @Path("channelCode") channelCode: String?,
                      @Path("contentID") contentID: String?): Observable<ResponseBody?>

}
