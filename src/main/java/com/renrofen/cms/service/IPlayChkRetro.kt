/*
 * Posts a JSON request body with an optional Authorization header, omitted when null, to the order
 * check and live playable endpoints.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface IPlayChkRetro {
    /**
     * The static Content-Type declared here replaces the media type carried by the RequestBody
     * that is passed in.
     */
    @Headers("Content-Type: application/json", "Accept: application/json", "host_type: PERMISSTION_CHECK")
    @POST("goldenpheasant/api/orders/check")
    fun getCheckResult(@Body mediaType: RequestBody, @Header("Authorization") Authorization: String?): Observable<ResponseBody>

    /**
     * 直播塔台鉴权
     */
    @Headers("Content-Type: application/json", "Accept: application/json", "host_type: PERMISSTION_CHECK")
    @POST("goldenpheasant/service/live/auth/playable")
    fun getLiveCheckResult(@Body mediaType: RequestBody, @Header("Authorization") Authorization: String?): Observable<ResponseBody>
}
