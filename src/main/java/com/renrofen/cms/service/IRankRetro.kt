/*
 * Fetches ranking data from the v35 CMS paths: a content's sub-contents, the tab list, and a play
 * list for a content type and id. Every path value is nullable in the signature, but a null one
 * throws when the request is built, since it fills a path segment.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.RankPlayListBean
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * Methods declared to return a non-null ResponseBody throw if a successful response has no body,
 * and the caller must close that body. getRankList and getRankPlayList share one URL. The first is
 * parsed into a RankPlayListBean or null, and the second is left raw.
 */
interface IRankRetro {

    /**
     * 获取推荐子集
     */
    @GET("api/v35/ranking/subcontents/{appKey}/{channelCode}/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getRankContentList(@Path("appKey") appKey: String?,
                                   @Path("channelCode") channelCode: String?,
                                   @Path("contentId") contentId: String?): ResponseBody


    /**
     * 获取推荐分类列表
     */
    @GET("api/v35/rankingList/{appKey}/{channelCode}.json")
    @Headers("host_type: CMS")
    suspend fun getRankTabList(@Path("appKey") appKey: String?,
                               @Path("channelCode") channelCode: String?
    ): ResponseBody


    /**
     * 获取推荐点播列表
     */
    @GET("api/v35/ranking/playList/{appKey}/{channelCode}/{contentType}/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getRankList(@Path("appKey") appKey: String?,
                            @Path("channelCode") channelCode: String?,
                            @Path("contentType") contentType: String?,
                            @Path("contentId") contentId: String?
    ): RankPlayListBean?


    /**
     * 获取推荐点播列表返回ResponseBody
     */
    @GET("api/v35/ranking/playList/{appKey}/{channelCode}/{contentType}/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getRankPlayList(@Path("appKey") appKey: String?,
                                @Path("channelCode") channelCode: String?,
                                @Path("contentType") contentType: String?,
                                @Path("contentId") contentId: String?): ResponseBody

}
