/*
 * Declares suspend Retrofit calls for user-centre authorisation, feedback, QR-code login, and
 * account cancellation and its status. Every call sends a fixed host_type header, and most take
 * the Authorization value per call.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.cms.bean.Authorization
import com.renrofen.cms.bean.LogoutQueryResult
import com.renrofen.plugin.usercenter.bean.LoginEntity
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths that start with a slash resolve from the host root and drop any path in the base URL,
 * while the uaction paths resolve relative to it.
 */
interface UcenterApi {

    /**
     * Retrofit leaves out a header whose value is null, so a null authorization sends the request
     * without one.
     */
    @Headers("host_type: USER_BEHAVIOR")
    @POST("uaction/authorize")
    suspend fun authorize(
        @Header("Authorization") authorization:String?,
        @Body body: Authorization
    ): Authorization.AuthorizeResult?


    @Headers("host_type: USER_BEHAVIOR")
    @POST("uaction/feedback")
    suspend fun sendFeedback(@Body body: RequestBody?): ResponseBody?


    /**
    获取扫码登录二维码
     */
    @GET("/oauth2-ucenter/tencent/login_guide/get_forward_url")
    @Headers("host_type: USER")
    suspend fun getLoginQrCode(
        @Header("Authorization") authorization:String?,
        @Query("forward") forward: String?
    ):LoginEntity??


    @Headers("host_type: USER")
    @POST("/oauth2-ucenter/user/cancellation/cancel")
    suspend fun cancelAccount(@Header("Authorization") authorization:String?
    ):Authorization.AuthorizeResult?

    /**
     *  查询是否有提交注销的请求。
     */
    @GET("/oauth2-ucenter/user/cancellation/info")
    @Headers("host_type: USER")
    suspend fun getCancellationInfo(@Header("Authorization") authorization:String?
    ):LogoutQueryResult?


}
