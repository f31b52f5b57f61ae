/*
 * Fetches the boot guide with GET auth/bootGuide, and the two methods differ only in the host_type
 * header, BOOT_GUIDE or BOOT_GUIDE2. A null platformid leaves the query parameter out.
 */
package com.renrofen.cms.service

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface IBootGuideRetro {
    @GET("auth/bootGuide")
    @Headers("host_type: BOOT_GUIDE")
    fun getServerAddresses(@Query("platformid") platformid: String?): Observable<ResponseBody>

    @GET("auth/bootGuide")
    @Headers("host_type: BOOT_GUIDE2")
    fun getServerAddresses2(@Query("platformid") platformid: String?): Observable<ResponseBody>

}
