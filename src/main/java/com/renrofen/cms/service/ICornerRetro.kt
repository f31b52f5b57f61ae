/*
 * Fetches the corner data of one app key and channel code from the CMS host as an unparsed body,
 * which the caller reads and closes.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ICornerRetro {
    @GET("api/v31/{appkey}/{channelCode}/corner/corner.json")
    @Headers("host_type: CMS")
    fun getCorner(@Path("appkey") appkey: String,
                  @Path("channelCode") channelCode: String): Observable<ResponseBody>

}
