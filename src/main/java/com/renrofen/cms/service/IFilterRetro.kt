/*
 * Reads the filter keyword list of a parent category from the CMS host. Both suspend methods
 * request the same v32 URL. They differ only in the element type the response is parsed into,
 * FilterV3 or FilterLinkV3, so one response can be read in either shape.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.FilterLinkV3
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * categoryId fills a path segment, so a null one throws when the request is built. A parent id of
 * "12" requests filterkeywords_v3/12.json under the app key and channel code. Neither method sends
 * a Cache-Control header.
 */
interface IFilterRetro {

    /**
     * 获取界面的筛选列表
     * @param appkey:应用KEY
     * @param channelid：频道id
     * @param categoryId：父的分类ID
     * @return ModelResult<List<FilterV3>>
     */
    @GET("api/v32/{appkey}/{channelCode}/filterkeywords_v3/{categoryID}.json")
    @Headers("host_type: CMS")
    suspend fun getFilterKeyWordsV3Async(@Path("appkey") appkey: String,
                                    @Path("channelCode") channelid: String,
                                    @Path("categoryID") categoryId: String?):ModelResult<List<FilterV3>>?


    /**
     * 获取指定顶级栏目下面（子栏目）的专辑类型、地区等信息的链接ID
     * @param appkey:应用KEY
     * @param channelid：频道id
     * @param categoryId：父的分类ID
     * @return ModelResult<List<FilterLinkV3>>
     */
    @GET("api/v32/{appkey}/{channelCode}/filterkeywords_v3/{categoryID}.json")
    @Headers("host_type: CMS")
    suspend fun getFilterKeyWordsV3LinkAsync(@Path("appkey") appkey: String,
                                             @Path("channelCode") channelid: String,
                                             @Path("categoryID") categoryId: String?):ModelResult<List<FilterLinkV3>>?
}
