/*
 * Requests the alternate list of one content item from the CMS host. getInfo returns the raw body,
 * and the suspend form returns it parsed into a ModelResult of Alternate items.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.Alternate
import com.renrofen.cms.bean.ModelResult
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface IAlternateRetro {
    /**
     * All three values fill path segments, so a null contentId throws when the request is built. A
     * value containing "/" is percent-encoded rather than opening a new segment.
     */
    @GET("api/v31/{appkey}/{channelCode}/alternatelist/{contentID}.json")
    @Headers("host_type: CMS")
    fun getInfo(@Path("appkey") appkey: String,
                @Path("channelCode") channelCode: String,
                @Path("contentID") contentId: String?): Observable<ResponseBody>

    /**
     * 获取内容的备播列表
     * @param appkey：应用KEY
     * @param channelId  频道id
     * @param contentUUID 内容ID
     * @return ModelResult<List<Alternate>> ：返回备播列表
     */
    @GET("api/v31/{appkey}/{channelCode}/alternatelist/{contentID}.json")
    @Headers("host_type: CMS")
    suspend fun getSuspendInfo(@Path("appkey") appkey: String,
                               @Path("channelCode") channelId: String,
                               @Path("contentID") contentUUID: String?): ModelResult<List<Alternate>>?
}
