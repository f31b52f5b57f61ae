/*
 * Declares two GETs under bradypod/api/apps, each with its own host_type header; every entry of
 * the supplied map becomes a query parameter, and each returns the raw body.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

interface IUpVersionRetro {

    @GET("bradypod/api/apps")
    @Headers("host_type: VERSION_UP")
    fun getUpVersion(@QueryMap params: Map<String, String>): Observable<ResponseBody>

    @GET("bradypod/api/apps/isOriented")
    @Headers("host_type: IS_ORIENTED")
    fun getIsOriented(@QueryMap params: Map<String, String>): Observable<ResponseBody>
}
