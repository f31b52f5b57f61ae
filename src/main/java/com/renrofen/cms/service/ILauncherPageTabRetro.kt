/*
 * Fetches the launcher page tab list from a fixed CMS path as an unparsed body.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers

interface ILauncherPageTabRetro {
    @GET("api/v32/pageTab/sony.json")
    @Headers("host_type: CMS")
    fun getLauncherPageTab(): Observable<ResponseBody>
}
