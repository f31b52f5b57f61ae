/*
 * Posts an AuthBean or an ActivateBean to the auth and activate endpoints, and each endpoint can
 * be reached through two methods. Each pair shares its path, body type and return type. Only the
 * static host_type header differs: ACTIVATE for auth and activate, ACTIVATE2 for auth2 and
 * activate2.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.ActivateBean
import com.renrofen.cms.bean.AuthBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface IActiveAuthRetro {

    @POST("monkeyking/service/apps/auth")
    @Headers("host_type: ACTIVATE")
    fun auth(@Body bean: AuthBean): Observable<ResponseBody>

    @POST("monkeyking/service/apps/activate")
    @Headers("host_type: ACTIVATE")
    fun activate(@Body bean: ActivateBean): Observable<ResponseBody>

    @POST("monkeyking/service/apps/auth")
    @Headers("host_type: ACTIVATE2")
    fun auth2(@Body bean: AuthBean): Observable<ResponseBody>

    @POST("monkeyking/service/apps/activate")
    @Headers("host_type: ACTIVATE2")
    fun activate2(@Body bean: ActivateBean): Observable<ResponseBody>

}
