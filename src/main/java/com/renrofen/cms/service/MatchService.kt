/*
 * Declares the suspend endpoints for match listings and match details on the CMS host, each
 * returning a MatchBean.MatchResult that wraps either a list or a single content. Every call takes
 * app key and channel code, plus a category id, a content id, a start time or a combined
 * contentType_contentId segment. Retrofit fills each placeholder from the @Path of the same name
 * and URL-encodes the value, so a slash inside an argument becomes %2F rather than a new segment.
 * A null argument for any path placeholder makes Retrofit throw IllegalArgumentException when it
 * builds the request, even though the parameters are typed nullable.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.TencentSubContent
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * getCategoryTree's path has no leading slash, so it resolves beneath the base URL's path. Every
 * other endpoint here starts with a slash and resolves from the host root, so with a base URL
 * whose path is /x/ the tree comes from /x/api/v31/... but the rest come from /api/v35/.... For
 * example, getMatchList("k", "c", "7", "20") requests /api/v35/k/c/competitions/7/20.json.
 * getTxMatchSubContent and getTxMatchSuggest take the same content id as getTxMatchContent but
 * read from different path roots.
 */
interface MatchService {

    /**
     * 首页-赛事栏目菜单
     */
    @GET("api/v31/{appkey}/{channelCode}/categorytree/categorytree.json")
    @Headers("host_type: CMS")
    suspend fun getCategoryTree(
            @Path("appkey") appkey: String,
            @Path("channelCode") channelId: String
    ): MatchBean.MatchResult<List<MatchBean.CateNode>>?

    /**
     * 首页-赛事栏目游标
     */
    @GET("/api/v35/{appKey}/{channelCode}/starttime/{categoryId}.json")
    @Headers("host_type: CMS")
    suspend fun getMatchTime(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("categoryId") categoryId: String?): MatchBean.MatchResult<List<MatchBean.MatchTime>>?

    /**
     * 首页-赛事栏目具体内容
     */
    @GET("/api/v35/{appKey}/{channelCode}/competitions/{categoryId}/{startTime}.json")
    @Headers("host_type: CMS")
    suspend fun getMatchList(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("categoryId") categoryId: String?,
            @Path("startTime") startTime: String?): MatchBean.MatchResult<List<MatchBean.Match>>?

    /**
     * 赛事直播
     */
    @GET("/api/v35/autoCompetitions2/{appKey}/{channelCode}/{categoryId}.json")
    @Headers("host_type: CMS")
    suspend fun getAutoCompetitions2(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("categoryId") categoryId: String?): MatchBean.MatchResult<List<MatchBean.Match>>?
    /**
     * 详情页-赛事详情
     */
    @GET("/api/v35/{appKey}/{channelCode}/competition/subcontents/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getTxMatchSubContent(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentId") contentId: String?): MatchBean.MatchResult<List<TencentSubContent>>?

    /**
     * 详情页-赛事相关拓展
     */
    @GET("/api/v35/{appKey}/{channelCode}/sameTypeCompetitions/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getTxMatchSuggest(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentId") contentId: String?): MatchBean.MatchResult<List<MatchBean.TxMatchContent>>?

    /**
     * 详情页-赛事详情tx-ct/{contentId}.json
     */
    @GET("/api/v35/{appKey}/{channelCode}/tx-ct/{contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getTxMatchContent(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentId") contentId: String?): MatchBean.MatchResult<MatchBean.TxMatchContent>?

    /**
     * 赛事直播根据分类banner获取节目
     */
    @GET("/api/v35/{appKey}/{channelCode}/autoCompetitions/{categoryId}.json")
    @Headers("host_type: CMS")
    suspend fun getTxMatchForBlock(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("categoryId") categoryId: String?): MatchBean.MatchResult<List<MatchBean.Match>>?

    /**
     * 赛事直播根据板块获取节目
     */
    @GET("/api/v35/{appKey}/{channelCode}/competitionsbyids/{contentType_contentId}.json")
    @Headers("host_type: CMS")
    suspend fun getMatchByBlockIds(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentType_contentId") contentType_contentId: String?
    ): MatchBean.MatchResult<List<MatchBean.Match>>?
}
