/*
 * Declares one Retrofit GET that fetches the startup logo JSON for an app key and channel code,
 * and emits the unparsed body on an RxJava Observable.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ISplashRetro {

    @Headers("host_type: CMS")
    @GET("api/v31/{appkey}/{channelCode}/logo/startuplogo.json")
    fun getList(@Path("appkey") appKey: String,
                @Path("channelCode") channelCode: String): Observable<ResponseBody>
}
