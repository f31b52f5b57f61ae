/*
 * Declares user-centre calls tagged host_type USER, mixing RxJava Observables that emit raw bodies
 * with suspend functions that return converted models. Every path starts with a slash, so Retrofit
 * resolves it from the host root and ignores any path in the base URL. getAppAccessToken
 * form-encodes each map entry and then the sign field.
 */
package com.renrofen.cms.service

import com.renrofen.bean.AppAccessToken
import com.renrofen.cms.bean.ModelResult
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface IUserCenterRetro {

    /**
     * checkToken posts with no body. The token goes in the query string and is left out when null,
     * and a null Authorization leaves the header out.
     */
    @Headers("host_type: USER")
    @POST("/oauth2-ucenter/oauth/check_token")
    fun checkToken(@Header("Authorization") Authorization: String?, @Query("token") token: String?): Observable<ResponseBody>

    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/user")
    fun getUserInfo(@Header("Authorization") Authorization: String?): Observable<ResponseBody>

    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/user/isSubOfcAccount")
    fun isSubOfcAccount(@Header("Authorization") Authorization: String?): Observable<ResponseBody>

    /**
     * 获取首选项导航
     * @param authorization 授权
     *
     * @return ModelResult<List<String>>
     */
    @Headers("host_type: USER")
    @GET("/uaction/preference/nav")
    suspend fun getPreferenceNav(@Header("Authorization") authorization: String):
            ModelResult<List<String>>?

    /**
     * 修改首选项导航
     * @param authorization 授权
     * @param ids 类型
     * @return ModelResult<String>
     */
    @Headers("host_type: USER",
            "Content-Type:application/json;charset=UTF-8")
    /**
     * The ids list is the request body; the registered converter writes it, and the Content-Type
     * header above labels it as JSON in UTF-8.
     */
    @POST("/uaction/preference/nav")
    suspend fun savePreferenceNav(@Header("Authorization") authorization: String,
                                  @Body ids: List<String>): ModelResult<String>?

    @FormUrlEncoded
    @Headers("host_type: USER")
    @POST("/oauth2-ucenter/oauth/token")
    suspend fun getAppAccessToken(
            @FieldMap map: Map<String, String>,
            @Field("sign") sign: String): AppAccessToken?
}
