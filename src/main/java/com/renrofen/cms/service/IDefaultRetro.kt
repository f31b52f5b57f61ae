/*
 * Issues GETs to caller-given URLs with no host_type header; a relative URL resolves against the
 * base URL.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface IDefaultRetro {
    @GET
    fun getJson(@Url url: String?): Observable<ResponseBody>

    @GET
    suspend fun getJsonSync(@Url url: String?): ResponseBody?
}
