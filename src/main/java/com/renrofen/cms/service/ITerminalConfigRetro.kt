/*
 * Declares one GET for the terminal configuration JSON. App key and channel code fill the path
 * segments, and versionCode goes in the query, so versionCode 12 requests
 * terminalconfig.json?versionCode=12.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface ITerminalConfigRetro {

    @Headers("host_type: CMS")
    @GET("api/v31/{appkey}/{channelCode}/terminalconfig.json")
    fun getTerminalConfig(@Path("appkey") appkey: String,
                          @Path("channelCode") channelCode: String,
                          @Query("versionCode") versionCode: Int): Observable<ResponseBody>

}
