/*
 * Declares the CMS calls for Tencent program data, plus two calls tagged for the TENCENT_URL host.
 * Six paths under api/v32/{appKey}/{channelCode}/tx/ each appear twice: once as a suspend function
 * that returns a converted Tencent bean, and once as a plain function that returns an Observable
 * of the raw body. A change to one of these paths must therefore be made in both places. Each of
 * the six takes left, right and contentID as successive segments after the variant name. The
 * Observable variants send nothing until subscribed, and each subscription sends its own request.
 */
package com.renrofen.cms.service

import com.renrofen.cms.bean.TencentCs
import com.renrofen.cms.bean.TencentCsPs
import com.renrofen.cms.bean.TencentProgram
import com.renrofen.cms.bean.TencentPs
import com.renrofen.cms.bean.TencentPsLong
import com.renrofen.cms.bean.TencentPsShort
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface TencentRetro {

    /**
     * getProgramSuspend and getProgram share this path; appKey "a", channelCode "c", left "1",
     * right "2" and contentID "9" give api/v32/a/c/tx/program/1/2/9.json. A null path argument
     * throws IllegalArgumentException when the request is built.
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/program/{left}/{right}/{contentID}.json")
    suspend fun getProgramSuspend(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): TencentProgram?

    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/cs/{left}/{right}/{contentID}.json")
    suspend fun getSuspendCs(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): TencentCs?

    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/cs_ps/{left}/{right}/{contentID}.json")
    suspend fun getSuspendCsPs(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): TencentCsPs?

    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps/{left}/{right}/{contentID}.json")
    suspend fun getPsSuspend(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): TencentPs?

    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps_short/{left}/{right}/{contentID}.json")
    suspend fun getPsShortSuspend(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): TencentPsShort?

    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps_long/{left}/{right}/{contentID}.json")
    suspend fun getPsLongSuspend(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): TencentPsLong?

    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/program/{left}/{right}/{contentID}.json")
    fun getProgram(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody?>

    /**
     * Raw-body twin of getSuspendCs; the caller has to parse the JSON.
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/cs/{left}/{right}/{contentID}.json")
    fun getCs(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody?>

    /**
     * The cs_ps segment is sent as written, underscore included, and matches getSuspendCsPs.
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/cs_ps/{left}/{right}/{contentID}.json")
    fun getCsPs(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody?>

    /**
     * Raw twin of getPsSuspend; ps, ps_short and ps_long are three separate path roots, not
     * prefixes of one another.
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps/{left}/{right}/{contentID}.json")
    fun getPs(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody?>

    /**
     * Must stay in step with getPsShortSuspend, which reads the same ps_short path into a
     * TencentPsShort.
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps_short/{left}/{right}/{contentID}.json")
    fun getPsShort(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody?>

    /**
     * Same path as getPsLongSuspend; only the result type differs.
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/ps_long/{left}/{right}/{contentID}.json")
    fun getPsLong(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("left") left: String?,
            @Path("right") right: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody?>

    /**
     * Takes no left or right segment and has no suspend twin; contentID is the last segment before
     * .json.
     */
    @Headers("host_type: CMS")
    @GET("api/v32/{appKey}/{channelCode}/tx/program/shortdetail/{contentID}.json")
    fun getShortDetail(
            @Path("appKey") appKey: String?,
            @Path("channelCode") channelCode: String?,
            @Path("contentID") contentID: String?
    ): Observable<ResponseBody?>

    /**
     * Q-UA and matchId are added after the fixed query written in the path, so livePolling("x",
     * "42") ends with is_partner=0&Q-UA=x&matchId=42, and a null ua drops Q-UA entirely.
     */
    @Headers("host_type: TENCENT_URL")
    @GET("i-tvbin/qtv_video/match/get_match_info?type=1&competitionId=100000&is_partner=0")
    fun livePolling(@Query("Q-UA") ua: String?, @Query("matchId") matchId: String): Observable<ResponseBody?>

    /**
     * The same rule applies here: pid follows format=json, and a null pid or ua leaves that
     * parameter out instead of sending an empty value.
     */
    @Headers("host_type: TENCENT_URL")
    @GET("i-tvbin/qtv_video/live_details/get_live_details?tv_cgi_ver=1.1&req_from=10000&format=json")
    fun getSid(@Query("Q-UA") ua: String?, @Query("pid") pid: String?): Observable<ResponseBody?>
}
