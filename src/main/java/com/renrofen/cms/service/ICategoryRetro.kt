/*
 * Loads the category tree of one app key and channel code from the CMS host. getCategoryTree hands
 * back the raw body, which the caller must parse and close. getCategoryTreeAsync suspends and
 * returns a parsed Category, or null when a successful response carries no body.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.Category
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ICategoryRetro {
    @GET("api/v31/{appkey}/{channelCode}/categorytree/categorytree.json")
    @Headers("host_type: CMS")
    fun getCategoryTree(@Path("appkey") appkey: String,
                        @Path("channelCode") channelCode: String): Observable<ResponseBody>

    /**
     * 获取分类树
     * @param appkey：应用KEY
     * @param channelId  频道id
     * @return Category: 返回内容的分类树
     */
    @GET("api/v31/{appkey}/{channelCode}/categorytree/categorytree.json")
    @Headers("host_type: CMS")
    suspend fun getCategoryTreeAsync(@Path("appkey") appkey: String,
                                     @Path("channelCode") channelId: String): Category?
}
