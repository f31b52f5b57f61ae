package com.renrofen.cms.service

import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SearchKeyboardBean
import com.renrofen.cms.bean.SearchPersonBean
import com.renrofen.cms.bean.SubContent
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SearchRetro {

    /**
     * 获取推荐数据
     * 	appKey	string	搜索入口统一分配的key
     *  channelCode	string	搜索入口统一分配的code
     * refreshTime  Integer 刷新时间戳(单位:s)  1486812202
     */
    @Headers("host_type: SEARCH")
    @GET("c/aiKeyboardBefore")
    suspend fun getSearKeyboardBefore(@Query("appKey") appKey: String?,
                                      @Query("channelCode") channelId: String?,
                                      @Query("refreshTime") refreshTime: Long): SearchKeyboardBean?

    /**
     * 获取三件套数据
     * 	appKey	string	搜索入口统一分配的key
     *  channelCode	string	搜索入口统一分配的code
     */
    @Headers("host_type: SEARCH")
    @GET("c/aiKeyboard")
    fun getCleverData(@Query("appKey") appKey: String?,
                      @Query("channelCode") channelCode: String?,
                      @Query("uuid") uuid: String?,
                      @Query("gdNum") gdNum: String?): Observable<ResponseBody?>

    /**
     * 模糊搜索
     *     detailTag  string  TAG项，搜词编码
     *     area   string  现在仅用到北京(beijing),展示顺序为上下线逆序相同tag根据省份取数据
     *     channel  channel=1表示tv云端搜索
     *
     * 演员keyword
     * tag 频道 分频道应用
     * otherType 类别
     * detailTag 地域搜索 未填写不传
     * channel 服务渠道 0或者不填走三级缓存 1走云端搜索
     */
    @Headers("host_type: SEARCH")
    @GET("c/search")
    fun search(@Query("appKey") appKey: String?,
               @Query("channelCode") channelCode: String?,
               @Query("uuid") uuid: String?,
               @QueryMap map: Map<String, String>?): Observable<ResponseBody?>

    /**
     * 模糊搜索
     *     detailTag  string  TAG项，搜词编码
     *     area   string  现在仅用到北京(beijing),展示顺序为上下线逆序相同tag根据省份取数据
     *     channel  channel=1表示tv云端搜索
     *
     * 演员keyword
     * tag 频道 分频道应用
     * otherType 类别
     * detailTag 地域搜索 未填写不传
     * channel 服务渠道 0或者不填走三级缓存 1走云端搜索
     */
    @Headers("host_type: SEARCH")
    @GET("c/search")
    suspend fun searchAsync(@Query("appKey") appKey: String?,
                            @Query("channelCode") channelid: String?,
                            @Query("uuid") uuid: String?,
                            @QueryMap map: Map<String, String>?): ModelResult<List<SubContent>>?

    /**
     * 人物搜索
     * 演员keyword
     */
    @Headers("host_type: SEARCH")
    @GET("person/search")
    suspend fun getSearchPerson(@Query("appKey") appKey: String?,
                        @Query("channelCode") channelId: String?,
                        @Query("uuid") uuid: String?,
                        @QueryMap map: Map<String, String>?): SearchPersonBean?

    /**
     * 分频道搜索 视频
     * @param params keyword:type
     */
    @Headers("host_type: SEARCH")
    @GET("c/stats")
    fun searchVideoType(@Query("appKey") appKey: String?,
                        @Query("channelCode") channelCode: String?,
                        @QueryMap params: Map<String, String>?): Observable<ResponseBody?>

}
