/*
 * Loads page component data and the terminal config from the CMS host, and loads theme page data
 * from a caller-given URL. The CMS requests share the one-day Cache-Control header, while
 * getSmartThemePageDataSync sends no static headers at all.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SmartThemePage
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Url

interface IPageRetro {
    /**
     * pageId fills a path segment, so a null one throws when the request is built. A page id of
     * "p1" requests page/p1.json under the app key and channel code.
     */
    @GET("api/v31/{appkey}/{channelCode}/page/{pageID}.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ")
    fun getPageData(@Path("appkey") appkey: String,
                    @Path("channelCode") channelCode: String,
                    @Path("pageID") pageId: String?): Observable<ResponseBody>

    /**
     * 获取组件信息
     * @param appKey 应用KEY
     * @param channelid 频道id
     * @param pageuuid 页面ID
     * @return ModelResult<List<Page>> ：返回结果
     */
    @GET("api/v31/{appkey}/{channelCode}/page/{pageID}.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ")
    suspend fun getPageDataSync(@Path("appkey") appKey: String,
                                @Path("channelCode") channelid: String,
                                @Path("pageID") pageuuid: String?): ModelResult<List<Page>>?


    @GET("api/v31/{appkey}/{channelCode}/terminalconfig.json")
    @Headers("host_type: CMS", "Cache-Control: public, max-age=86400", "city: ")
    fun getPageID(@Path("appkey") appkey: String,
                  @Path("channelCode") channelCode: String?): Observable<ResponseBody>

    /**
     * The URL is used as given, relative or absolute, and a null one throws when the request is
     * built.
     */
    @GET
    suspend fun getSmartThemePageDataSync(@Url url: String?): ModelResult<List<SmartThemePage>>?
}
