/*
 * Queries membership and purchase rights on the USER and PAY hosts. Each method sends its
 * Authorization value as a header, which is left out when null. It also sends query parameters or
 * a request body, and returns the raw response body for the caller to parse and close.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface IMemberInfoApi {

    /**
     * No request body is declared, so this POST goes out with an empty body. Every other value is
     * a query parameter, and null ones are dropped from the URL.
     */
    @POST("goldenpheasant/api/programRights")
    @Headers("host_type: USER")
    fun getBuyFlag(@Header("Authorization") Authorization: String?,
                   @Query("source") source: String?,
                   @Query("appKey") appKey: String?,
                   @Query("channelId") channelId: String?,
                   @Query("contentUuid") contentUuid: String?,
                   @Query("version") version: String?): Observable<ResponseBody>

    /**
     * 会员信息接口
     */
    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    @Headers("host_type: PAY")
    fun getMaiduiduiVipDetails(@Header("Authorization") Authorization: String?,
                               @Query("appKey") appKey: String?,
                               @Query("prdAlias") prdAlias: String?,
                               @Query("useCache") useCache: Boolean?): Observable<ResponseBody>

    /**
     * As with the member-details method above it, the leading slash makes this path resolve
     * against the host root rather than against the path of the base URL.
     */
    @GET("/goldenpheasant/service/tx/getVipDetails")
    @Headers("host_type: PAY")
    fun getTxVipDetails(@Header("Authorization") Authorization: String?
    ): Observable<ResponseBody>


    /**
     * Kotlin callers that omit prdShow send prdShow=4, while Java callers must pass a value.
     */
    @GET("goldenpheasant/service/rights/vipConfirm")
    @Headers("host_type: PAY")
    fun getMemberInfo(@Header("Authorization") Authorization: String?,
                      @Query("productId") productId: String?,
                      @Query("appKey") appKey: String?,
                      @Query("prdShow") prdShow: String = "4"): Observable<ResponseBody>

    /**
     * 会员信息接口
     */
    @POST("goldenpheasant/pe/service/custom/vips/ack")
    @Headers("host_type: PAY")
    fun getMixVipInfo(@Header("Authorization") Authorization: String?,
                      @Body mediaType: RequestBody): Observable<ResponseBody>
}
