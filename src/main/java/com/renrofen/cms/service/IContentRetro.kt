package com.renrofen.cms.service

import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.bean.TencentSubContent
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

/**
 * A Call can be executed or enqueued only once, so clone it to retry. Every raw ResponseBody
 * returned here must be closed by the caller after reading.
 */
interface IContentRetro {
    /**
     * left and right fill two separate path segments; a null in any path value throws when the
     * request is built. getInfo, getInfoCall and getSuspendInfo all hit this same URL. A pragma of
     * "no-cache" asks the server even when the HTTP cache holds the answer (the interceptors
     * rewrite Cache-Control, not Pragma); a null one is not sent.
     */
    @GET("api/v31/{appkey}/{channelCode}/content/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getInfo(@Path("appkey") appkey: String,
                @Path("channelCode") channelCode: String,
                @Path("left") left: String?,
                @Path("right") right: String?,
                @Path("contentID") contentId: String?,
                @Header("Pragma") pragma: String?): Observable<ResponseBody>

    /**
     * 获取内容详细时的异步调用
     * @param appkey：应用KEY
     * @param channelId：频道id
     * @param contentUUID:内容ID
     * @return Call<ResponseBody> ：内容详细数据
     */
    @GET("api/v31/{appkey}/{channelCode}/content/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    fun getInfoCall(@Path("appkey") appkey: String,
                    @Path("channelCode") channelId: String,
                    @Path("left") left: String?,
                    @Path("right") right: String?,
                    @Path("contentID") contentUUID: String?): Call<ResponseBody>

    /**
     * The fixed subcontenttype query is part of the relative URL, so it is always sent.
     * getSubInfoSuspend and getTencentSubInfoSuspend request this same URL and only parse it into
     * different models.
     */
    @GET("api/v31/{appkey}/{channelCode}/detailsubcontents/{contentID}.json?subcontenttype=subcontents")
    @Headers("host_type: CMS")
    fun getSubInfo(@Path("appkey") appkey: String,
                   @Path("channelCode") channelCode: String,
                   @Path("contentID") contentId: String?): Observable<ResponseBody>

    /**
     * 针对于电视剧的选集数据
     * @param appkey：应用KEY
     * @param channelId：频道id
     * @param contentUUID：内容ID
     * @return ModelResult<List<SubContent>>：选集数据
     */
    @GET("api/v31/{appkey}/{channelCode}/detailsubcontents/{contentID}.json?subcontenttype=subcontents")
    @Headers("host_type: CMS")
    suspend fun getSubInfoSuspend(@Path("appkey") appkey: String,
                                  @Path("channelCode") channelId: String,
                                  @Path("contentID") contentUUID: String?):ModelResult<List<SubContent>>?

    /**
     * 获取内容详细信息
     * @param appkey 应用KEY
     * @param channelId 频道id
     * @param contentUUID 内容ID
     * @return ModelResult<Content>：返回结果
     */
    @GET("api/v31/{appkey}/{channelCode}/content/{left}/{right}/{contentID}.json")
    @Headers("host_type: CMS")
    suspend fun getSuspendInfo(@Path("appkey") appkey: String,
                               @Path("channelCode") channelId: String,
                               @Path("left") left: String?,
                               @Path("right") right: String?,
                               @Path("contentID") contentUUID: String?)
            : ModelResult<Content>?

    @GET("api/v31/{appkey}/{channelCode}/detailsubcontents/{contentID}.json?subcontenttype=subcontents")
    @Headers("host_type: CMS")
    suspend fun getTencentSubInfoSuspend(@Path("appkey") appkey: String,
                                  @Path("channelCode") channelId: String,
                                  @Path("contentID") contentUUID: String?):ModelResult<List<TencentSubContent>>?
}
