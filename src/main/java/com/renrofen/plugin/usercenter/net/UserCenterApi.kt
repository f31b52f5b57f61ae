/*
 * Declares the Retrofit endpoints of the user center: OAuth token refresh, login QR code and
 * polling, user info, watch-time reporting, payment, product pricing, vouchers, coupons and ticket
 * draws. Every method is a suspend call that returns the reply body, so a non-2xx answer surfaces
 * as Retrofit's HttpException rather than as null. A fixed "host_type" header puts each endpoint
 * under USER, USER_BEHAVIOR, POINT, PAY, PRODUCT or TICKET. fetchAutoSuggest has none and takes a
 * full URL through @Url.
 */
package com.renrofen.plugin.usercenter.net

import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper
import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.TicketWaitListRequest
import com.renrofen.cms.bean.TicketWaitListResponse
import com.renrofen.cms.bean.Tickets
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.cms.bean.UserTips
import com.renrofen.cms.bean.Vouchers
import com.renrofen.libs.uc.TicketWaitHttpResponse
import com.renrofen.libs.uc.TicketWaitRequest
import com.renrofen.plugin.details.bean.AutoSuggestBean
import com.renrofen.plugin.usercenter.QRCodeEntity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.bean.QueryPayResultEntity
import com.renrofen.plugin.usercenter.bean.RePayEntity
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmEntity
import com.renrofen.plugin.usercenter.v2.Pay.PointPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.Pay.VipPointPriceEntity
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.plugin.usercenter.v2.data.ShowPrdKeysEntity
import com.renrofen.plugin.usercenter.v2.data.VipDetailsByAlias
import com.renrofen.plugin.usercenter.v2.data.VipOrPointEntity
import com.renrofen.plugin.usercenter.v2.data.ticket.ActReqDTO

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface UserCenterApi {

    //刷新token
    @FormUrlEncoded
    @Headers("host_type: USER")
    @POST("/oauth2-ucenter/oauth/token")
    suspend fun requestRefreshToken(@Field("client_id") clientId: String?,
                                    @Field("grant_type") grant_type: String?,
                                    @Field("refresh_token") refresh_token: String?,
                                    @Field("app_key") app_key: String?): TencentAccessInfo.OwnerToken?

    /*
    * 获取二维码
    * */
    @Headers("host_type: USER_BEHAVIOR")
    @GET("/uaction/yszone/tv/qrcode")
    suspend fun getQrCode(
        @Query("uuid") uuid: String?,
        @Query("channel") channel: String?,
        @Query("width") width : Int? ,
        @Query("mid") mid : String?
    ) : QRCodeEntity?

    /*
    * 上报观看时长
    * token: Bearer[空格][token] 的格式
    * */
    @Headers("host_type: POINT")
    @POST("/watchPush/add")
    suspend fun reportWatchDuration(
        @Header("Authorization") token: String?,
        @Query("channel") channel: String?,
        @Query("mac") mac: String?,
        @Query("watchDuration") watchDuration: Long?
    ): ResponseBody?

    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide")
    suspend fun getLoginGuide(
        @Header("Authorization") token: String?,
        @Query("client_id") clientId: String?,
        @Query("app_key") appKey: String?,
        @Query("channel_code") channelCode: String?,
        @Query("guid") guid: String?,
        @Query("qua", encoded = true) qua: String?,
        @Query("forward") forward: String?,
        @Query("device_info") deviceInfo: String?
    ): LoginEntity?

    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide/interval")
    suspend fun getLoginInterval(
        @Header("Authorization") header: String?,
        @Query("code") code: String?
    ): TencentAccessInfo?

    /**
     * 获取用户信息
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/user")
    suspend fun getUserInfo(
        @Header("Authorization") token: String?,
        @Query("showIncrease") showIncrease: Boolean
    ): UserInfoK?

    /**
     * 获取调用支付链接
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/pay/auth")
    suspend fun postPayAuth(
        @Header("Authorization") accessToken: String?,
        @Body body: RequestBody?
    ): PayAuthEntity?

    /**
     * 查询支付结果
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/v2/service/payOrder/queryPayResult")
    suspend fun queryPayResult(
        @Header("Authorization") token: String?,
        @Query("code") code: String?,
        @Query("renewalFlag") renewalFlag: Boolean
    ): QueryPayResultEntity?

    /**
     * 查询结果
     * @param accessToken Bearer
     * @param code
     */
    @Headers("host_type: PAY")
    @GET("goldenpheasant/v2/service/orders/rePay")
    suspend fun rePay(
        @Header("Authorization") accessToken: String?,
        @Query("code") code: String?,
        @Query("openTkt") openTkt: Boolean
    ): RePayEntity?

    /**
     * 获取vip套餐
     * @param accessToken Bearer
     * @param appKey
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/rights/v2/vips")
    suspend fun getNewTvVipDetails(
        @Header("Authorization") accessToken: String?,
        @Query("appKey") appKey: String?,
        @Query("prdIds") prdIds: String?,
        @Query("prdShow") prdShow: String = "4"
    ): NewTvVipDetails?

    /**
     * 获取tx vip套餐列表
     * @param accessToken Bearer
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/tx/v2/txSVips")
    suspend fun getTxVipDetails(
        @Header("Authorization") accessToken: String?,
        @Query("version") ver: String = ""
    ): TxVipDetails?

    /**
     * 获取vip优惠券金额
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/txCoupon/getUsableCoupons")
    suspend fun getUsableCoupons(
        @Header("Authorization") accessToken: String?,
        @Query("appKey") appKey: String?,
        @Query("vuSession") vuSession: String?,
        @Query("accessToken") access_token: String?
    ): Tickets?

    /**
     * 获取未使用优惠券
     * @param accessToken Bearer
     * @param appKey
     */
    @GET("/goldenpheasant/service/vouchers/getUnusedVouchers")
    @Headers("host_type: PAY")
    suspend fun getUnusedVouchers(
        @Header("Authorization") accessToken: String?,
        @Query("appKey") appKey: String?,
        @Query("channelCode") channelCode: String?,
        @Query("version") version: String?
    ): Vouchers?

    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preUnifyScan")
    suspend fun preUnifyScan(
        @Header("Authorization") accessToken: String?,
        @Body body: RequestBody?
    ): PreScanEntity?

    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preRenewScan")
    suspend fun preRenewScan(
        @Header("Authorization") accessToken: String?,
        @Body body: RequestBody?
    ): PreScanEntity?

    /**
     * v2 tx运营活动积分查询
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preTxPointScan")
    suspend fun preTxPointScan(
        @Header("Authorization") accessToken: String?,
        @Body body: RequestBody?
    ): PreScanEntity?

    /*
    * mandrill 获取产品信息v2.1接口
    * */
    @Headers("host_type: PRODUCT")
    @GET("/mandrill/service/products/v2.1/single")
    suspend fun getPointPrice(
        @Header("Authorization") token: String?,
        @Query("channelId") channelId: String?,
        @Query("prdId") prdId: String?,
        @Query("appKey") appKey: String?,
        @Query("userId") userId: String?,
        @Query("version") version: String?
    ): PointPriceEntity?

    /*
    * 体育底层用户售卖包信息接口
    * */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/sports/pkg/exp/list")
    suspend fun getSportsPackageList(
        @Header("Authorization") token: String?,
        @Body body: RequestBody?
    ): NewTvVipDetails?

    /*
    * 体育产品权益信息接口
    * */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/sports/tips/panel")
    suspend fun getTipsPanel(
        @Header("Authorization") token: String?,
        @Body body: RequestBody?
    ): UserTips?

    /*
    * 体育产品信息接口
    * */
    @Headers("host_type: PRODUCT")
    @POST("/mandrill/service/products/sports/vip")
    suspend fun getSportsVipPrice(
        @Header("Authorization") token: String?,
        @Body body: RequestBody?
    ): ProductPriceEntity?

    @Headers("host_type: PRODUCT")
    @POST("/mandrill/service/products/sports/vip")
    suspend fun getSportsVipPriceWithoutAuth(
        @Body body: RequestBody?
    ): ProductPriceEntity?

    @Headers("host_type: PRODUCT")
    @GET("/mandrill/service/vip/point")
    suspend fun getVipPointPrice(
        @Query("channelCode") channelCode: String?,
        @Query("prdIds") prdIds: String?,
        @Query("appKey") appKey: String?,
        @Query("userId") userId: String?,
        @Query("provinceCode") provinceCode: String?,
        @Query("cityCode") cityCode: String?
    ): VipPointPriceEntity?

    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/rights/v2/custom/vipOrPoint")
    suspend fun getVipOrPoint(
        @Header("Authorization") token: String?,
        @Body body: RequestBody?
    ): VipOrPointEntity?

    /*
    * mandrill 计算售卖包续费金额接口
    * */
    @Headers("host_type: PRODUCT")
    @GET("/mandrill/service/products/renewal/tips")
    suspend fun getRenewalTips(
        @Header("Authorization") token: String?,
        @Query("appKey") appKey: String?,
        @Query("channelCode") channelCode: String?,
        @Query("userId") userId: String?,
        @Query("version") version: String?,
        @Query("uuid") uuid: String?,
        @Query("provinceCode") provinceCode: String?,
        @Query("cityCode") cityCode: String?
    ): PayConfirmEntity?

    /*
    * mandrill 业务首页接口
    * */
    @Headers("host_type: PRODUCT")
    @GET("/mandrill/service/products/show-prdKeys")
    suspend fun getShowPrdKeys(
        @Query("appKey") appKey: String?,
        @Query("channelCode") channelCode: String?,
        @Query("prdIds") prdIds: String?,
        @Query("provinceCode") provinceCode: String?,
        @Query("cityCode") cityCode: String?,
        @Query("version") version: String?,
    ): ShowPrdKeysEntity?

    /**
     * mandrill 获取腾讯视频云资产包相关产品
     */
    @Headers("host_type: PRODUCT")
    @GET("/mandrill/service/products/tencent/cid_vip")
    suspend fun getTencentCidVip(
        @Query("appKey") appKey: String?,
        @Query("cid") cid: String?,
        @Query("vid") vid: String?,
        @Query("pid") pid: String?,
        @Query("userId") userId: String?,
        @Query("contentType") contentType: String?
    ): TencentProducts?

    /**
     * 根据条件查询抽奖集合
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/sgl/tickets/wait/list")
    suspend fun getTicketWaitList(
        @Header("Authorization") token: String?,
        @Body request: TicketWaitListRequest
    ): TicketWaitListResponse?

    @Headers("host_type: TICKET")
    @POST("/goldenpheasant/service/vo/issue/start/app")
    suspend fun startTicketIssue(
        @Header("Authorization") token: String?,
        @Header("ReSign") reSign: String?,
        @Header("ReNonce") reNonce: String?,
        @Header("ReTimestamp") reTimestamp: String?,
        @Body actReqDTO: ActReqDTO
    ): ResponseBody?

    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/sgl/tickets/checked")
    suspend fun checkTicketWait(
        @Header("Authorization") token: String?,
        @Body request: TicketWaitRequest?
    ): TicketWaitHttpResponse?

    @Headers("host_type: PAY")
    @POST("goldenpheasant/service/sgl/tickets/wait/res")
    suspend fun getTicketWaitResult(
        @Header("Authorization") token: String?,
        @Body request: TicketWaitRequest?
    ): TicketWaitHttpResponse?

    @GET
    suspend fun fetchAutoSuggest(@Url url: String?): AutoSuggestBean?

    // 歪鸭产品信息
    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    @Headers("host_type: PAY")
    suspend fun getMaiduiduiVipDetails(
        @Header("Authorization") authorization: String?,
        @Query("appKey") appKey: String?,
        @Query("prdAlias") prdAlias: String?,
        @Query("useCache") useCache: Boolean?
    ): MaiduiduiVipDetailWrapper?

    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    @Headers("host_type: PAY")
    suspend fun getVipDetailsByAlias(
        @Header("Authorization") authorization: String?,
        @Query("appKey") appKey: String?,
        @Query("prdAlias") prdAlias: String?,
        @Query("useCache") useCache: Boolean?
    ): VipDetailsByAlias?
}
