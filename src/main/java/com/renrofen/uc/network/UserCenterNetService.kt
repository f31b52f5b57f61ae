/*
 * Retrofit interface for the user-behaviour endpoints under uaction/, called as suspend functions
 * except for one overload that returns a Call. Each method sends the static host_type and empty
 * Auth headers. The path-based methods pass the record kind twice: as the path segment and as the
 * uc_type header. Replies are parsed with the Gson converter configured in RetrofitClient.
 */
package com.renrofen.uc.network

import com.renrofen.uc.bean.CmsBodyBean
import com.renrofen.uc.bean.CmsProgramInfoBeanList
import com.renrofen.uc.bean.MediaBean
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.bean.UserCenterBean
import com.renrofen.uc.bean.UserCenterBeanList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserCenterNetService {

    @Headers("host_type: USER_BEHAVIOR",
            "Auth: ")
    @GET("uaction/{uc_type_path}")
    suspend fun queryData(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String,
    @Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int): UserCenterBeanList?

    @Headers("host_type: USER_BEHAVIOR",
            "Auth: ")
    /**
     * Asks whether one content item with the given contentType and type is stored; the answer
     * comes back as a ResultBean.
     */
    @GET("uaction/{uc_type_path}/exist")
    suspend fun existData(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String,
                          @Query("content") content: String, @Query("contentType") contentType: String,
    @Query("type") type: Int): ResultBean?

    @Headers("host_type: USER_BEHAVIOR",
            "Auth: ")
    @DELETE("uaction/{uc_type_path}")
    suspend fun deleteData(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String,
                           @Query("contents") contents: String?): ResultBean?

    @Headers("host_type: USER_BEHAVIOR",
            "Auth: ")
    @DELETE("uaction/{uc_type_path}")
    suspend fun deleteDataAll(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String):ResultBean?


    @Headers("host_type: USER_BEHAVIOR",
            "Auth: ")
    /**
     * The list is serialized as a JSON array body.
     */
    @POST("uaction/{uc_type_path}")
    suspend fun reportData(@Path("uc_type_path") ucPath: String,
                           @Header("uc_type") ucType: String, @Body list: List<UserCenterBean>): ResultBean?
    @Headers("host_type: USER_BEHAVIOR",
            "Auth: ")
    @POST("uaction/cms/updates")
    suspend fun updateCms(@Body cmsBody: CmsBodyBean?):CmsProgramInfoBeanList

    /**
     * Form-encoded blocking variant; each contents entry becomes its own field, so [a, b] sends
     * contents=a&contents=b.
     */
    @Headers("host_type: USER_BEHAVIOR",
            "Auth: ")
    @POST("uaction/cms/updates")
    @FormUrlEncoded
    fun updateCms(@Field("contents") contents: List<String>,
                  @Field("timestamp") timestamp: Long): Call<CmsProgramInfoBeanList>

    /**
     * Same request as queryData, but the reply is parsed into MediaBean.
     */
    @Headers("host_type: USER_BEHAVIOR", "Auth: ")
    @GET("uaction/{uc_type_path}")
    suspend fun  queryMediaASync(@Path("uc_type_path") ucPath: String, @Header("uc_type") ucType: String,
                                 @Query("pageIndex") pageIndex: Int, @Query("pageSize") pageSize: Int):MediaBean?
}
