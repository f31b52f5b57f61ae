/*
 * Loads the navigation entries of one app key and channel code from the CMS host. The result comes
 * back either raw or parsed into a ModelResult of Nav items.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Nav
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface INavRetro {
    /**
     * Both methods send a request Cache-Control of max-age=86400, which is 24 hours in seconds.
     * This accepts a cached response up to one day old.
     */
    @GET("api/v31/{appkey}/{channelCode}/navigation/index.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ")
    fun getNavInfo(@Path("appkey") appkey: String,
                   @Path("channelCode") channelCode: String): Observable<ResponseBody>

    /**
     * 获取导航栏
     * @param appkey 应用KEY
     * @param channelid 频道id
     * @return ModelResult<List<Nav>>：导航栏对象
     */
    @GET("api/v31/{appkey}/{channelCode}/navigation/index.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ")
    suspend fun getNavInfoSync(@Path("appkey") appkey: String,
                               @Path("channelCode") channelid: String): ModelResult<List<Nav>>?
}
