/*
 * Declares the Retrofit interface for user-account, points, payment and product HTTP calls;
 * Retrofit generates the implementation, and each method describes exactly one request. Every
 * method adds a fixed host_type header whose value is USER, POINT, PAY or PRODUCT, grouping the
 * calls. All but requestRefreshTokenCall return a cold RxJava Observable that runs a fresh request
 * on each subscription and emits one converted body or an error, including an HttpException for a
 * non-2xx reply. Callers supply the Authorization value on each call, and a few payment writes
 * also take a SignToken header, so the interface itself holds no state.
 */
package com.renrofen.plugin.usercenter.net;

import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.libs.uc.TicketWaitHttpResponse;
import com.renrofen.libs.uc.TicketWaitRequest;
import com.renrofen.plugin.usercenter.bean.CCTVRightsBean;
import com.renrofen.plugin.usercenter.bean.OrderCodeBean;
import com.renrofen.plugin.usercenter.bean.PaySuccesOrderCodeBean;
import com.renrofen.plugin.usercenter.bean.UserInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths that start with "/" resolve against the host root and discard any path in the base URL,
 * while paths without it, such as goldenpheasant/api/programRights, are appended to the base URL's
 * path. Methods returning ResponseBody hand back unparsed bytes that the caller must read or
 * close. Methods returning beans need a converter registered with Retrofit. In the first method, a
 * null argument is left out of the form body.
 */
public interface UserCenterApi2 {
    /**
     * 用户中心接口2
     */
    @Headers("host_type: USER")
    @FormUrlEncoded
    @POST("/oauth2-ucenter/oauth/token")
    Observable<ResponseBody> requestRefreshToken(@Field("client_id") String clientId,
                                        @Field("grant_type") String grantType,
                                        @Field("refresh_token") String token,
                                        @Field("app_key") String appKey);

    /**
     * Builds the same form request as requestRefreshToken but returns a Call that the caller runs
     * with execute or enqueue; a Call runs only once, so a retry needs clone().
     */
    @Headers("host_type: USER")
    @FormUrlEncoded
    @POST("/oauth2-ucenter/oauth/token")
    Call<ResponseBody> requestRefreshTokenCall(@Field("client_id") String clientId,
                                               @Field("grant_type") String grantType,
                                               @Field("refresh_token") String token,
                                               @Field("app_key") String appKey);

    /**
     * Each map entry becomes one form field; a null map, key or value makes Retrofit throw while
     * it builds the request.
     */
    @Headers("host_type: USER")
    @FormUrlEncoded
    @POST("/oauth2-ucenter/oauth/token")
    Observable<ResponseBody> requestOAuthToken(@FieldMap Map<String, String> params);

    /**
     * The sign field is appended after the map's fields, so a "sign" key left in the map would
     * send the field twice; a null sign is dropped.
     */
    @Headers("host_type: USER")
    @FormUrlEncoded
    @POST("/oauth2-ucenter/oauth/token")
    Observable<ResponseBody> requestSignedOAuthToken(@FieldMap Map<String, String> params,
                                            @Field("sign") String sign);

    /**
     * The reply is converted straight into OrderCodeBean, so a body that does not fit the bean
     * arrives as an error on the Observable instead of as raw text.
     */
    @Headers("host_type: PAY")
    @GET("goldenpheasant/service/cmgm/paid/card/details")
    Observable<OrderCodeBean> getPaidCardDetails(@Header("Authorization") String token,
                                        @Query("orderCode") String orderCode);


    /**
     * showIncrease is a primitive, so it is always sent, as "true" or "false".
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/user")
    Observable<ResponseBody> getUserInfo(@Header("Authorization") String Authorization,
                                @Query("showIncrease") boolean showIncrease);

    /**
     * The converter serializes UserInfoK as the PUT body.
     */
    @Headers("host_type: USER")
    @PUT("/oauth2-ucenter/user")
    Observable<ResponseBody> putUserInfo(@Header("Authorization") String Authorization,
                                @Body UserInfoK userInfoK);


    /**
     * A null qua is omitted from the query instead of being sent empty.
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/user/logout")
    Observable<ResponseBody> logoutUser(@Header("Authorization") String Authorization,
                               @Query("qua") String qua);



    /**
     * 腾讯视频接口
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide")
    Observable<ResponseBody> getTencentLoginGuide(@Header("Authorization") String Authorization,
                                         @Query("client_id") String clientId,
                                         @Query("app_key") String appKey,
                                         @Query("channel_code") String channelCode,
                                         @Query("guid") String guid,
                                         @Query(value = "qua", encoded = true) String qua,
                                         @Query("forward") String forward,
                                         @Query("device_info") String deviceInfo);

    /**
     * forward is the only query value. A null forward leaves the URL with no query string.
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide/get_forward_url")
    Observable<ResponseBody> getForwardUrl(@Header("Authorization") String Authorization,
                                  @Query("forward") String forward);

    /**
     * A null code sends the request with only the Authorization header.
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/login_guide/interval")
    Observable<ResponseBody> getLoginGuideInterval(@Header("Authorization") String Authorization,
                                          @Query("code") String code);

    /**
     * The Authorization header is the only input the caller supplies.
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/vuid")
    Observable<ResponseBody> getTencentVuid(@Header("Authorization") String Authorization);

    /**
     * meta is an okhttp3 RequestBody, so it goes out unchanged with its own media type and
     * bypasses the converter.
     */
    @Headers("host_type: USER")
    @POST("/oauth2-ucenter/tencent/init_meta")
    Observable<ResponseBody> postTencentInitMeta(@Header("Authorization") String Authorization,
                                        @Body okhttp3.RequestBody meta);

    /**
     * The reply is parsed into UserInfo, not returned as raw bytes.
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/tencent/tv/user")
    Observable<UserInfo> getTencentTvUser(@Header("Authorization") String Authorization);


    /**
     * 积分
     */
    @Headers("host_type: POINT")
    @GET("/exchange/list")
    Observable<ResponseBody> getExchangeList(@Header("Authorization") String Authorization,
                                    @Query("mode") int mode,
                                    @Query("ignoreGoods") Boolean ignoreGoods,
                                    @Query("ignoreProduct") Boolean ignoreProduct);

    /**
     * mode is a primitive int and always sent, while app and the two Boolean flags are left out
     * when null.
     */
    @Headers("host_type: POINT")
    @GET("/exchange/listRecord")
    Observable<ResponseBody> getExchangeRecords(@Header("Authorization") String Authorization,
                                       @Query("app") String app,
                                       @Query("mode") int mode,
                                       @Query("ignoreGoods") Boolean ignoreGoods,
                                       @Query("ignoreProduct") Boolean ignoreProduct);

    /**
     * Builds the same GET, with the same path and parameters, as getExchangeRecords; only the
     * method name differs.
     */
    @Headers("host_type: POINT")
    @GET("/exchange/listRecord")
    Observable<ResponseBody> fetchExchangeRecords(@Header("Authorization") String Authorization,
                                         @Query("app") String app,
                                         @Query("mode") int mode,
                                         @Query("ignoreGoods") Boolean ignoreGoods,
                                         @Query("ignoreProduct") Boolean ignoreProduct);


    /**
     * exchangeRecordId is passed as text, unlike the int or Integer exchange ids used by other
     * calls in this group.
     */
    @Headers("host_type: POINT")
    @GET("/exchange/ticket")
    Observable<ResponseBody> getExchangeTicket(@Header("Authorization") String Authorization,
                                      @Query("exchangeRecordId") String exchangeRecordId);

    /**
     * Although this is a POST, phone and exchangeRecordId go in the query string and the request
     * body is empty.
     */
    @Headers("host_type: POINT")
    @POST("/exchange/sendTicket")
    Observable<ResponseBody> postSendExchangeTicket(@Header("Authorization") String Authorization,
                                           @Query("phone") String phone,
                                           @Query("exchangeRecordId") String exchangeRecordId);


    /**
     * Uses the same path as getExchangeQrCodeUrl but sends the target as an id query taken from
     * pointSetId. The other call sends an int exchangeId instead.
     */
    @Headers("host_type: POINT")
    @GET("/h5api/qrcodeUrl")
    Observable<ResponseBody> getQrCodeUrl(@Header("Authorization") String Authorization,
                                 @Query("channel") String channel,
                                 @Query("mac") String mac,
                                 @Query("id") String pointSetId);

    /**
     * exchangeId is a primitive int, so it is always sent; 0 goes out as exchangeId=0.
     */
    @Headers("host_type: POINT")
    @GET("/h5api/qrcodeUrl")
    Observable<ResponseBody> getExchangeQrCodeUrl(@Header("Authorization") String Authorization,
                                         @Query("channel") String channel,
                                         @Query("mac") String mac,
                                         @Query("exchangeId") int exchangeId);


    /**
     * channel and mac are query values on a POST with an empty body, and each is dropped when
     * null.
     */
    @Headers("host_type: POINT")
    @POST("/clockIn/sign")
    Observable<ResponseBody> postClockInSign(@Header("Authorization") String Authorization,
                                    @Query("channel") String channel,
                                    @Query("mac") String mac);

    /**
     * Same parameters and shape as postClockInSign; only the path differs.
     */
    @Headers("host_type: POINT")
    @POST("/clockIn/login")
    Observable<ResponseBody> postClockInLogin(@Header("Authorization") String Authorization,
                                     @Query("channel") String channel,
                                     @Query("mac") String mac);

    /**
     * exchangeId is a boxed Integer here, so a null leaves it out of the query. With a primitive
     * int, a null would fail before any request is made.
     */
    @Headers("host_type: POINT")
    @POST("/exchange/cash")
    Observable<ResponseBody> postExchangeCash(@Header("Authorization") String Authorization,
                                     @Query("exchangeId") Integer exchangeId,
                                     @Query("channel") String channel,
                                     @Query("mac") String mac,
                                     @Query("app") String app);

    /**
     * channel is the only query value, alongside the Authorization header.
     */
    @Headers("host_type: POINT")
    @GET("/userIntegral/get")
    Observable<ResponseBody> getUserIntegral(@Header("Authorization") String Authorization,
                                    @Query("channel") String channel);

    /**
     * All four query values are objects, so each may be null and is then omitted. For example,
     * count 20 with the others null sends only count=20.
     */
    @Headers("host_type: POINT")
    @GET("/userIntegral/recordList")
    Observable<ResponseBody> getUserIntegralRecords(@Header("Authorization") String Authorization,
                                           @Query("prev") Boolean prev,
                                           @Query("count") Integer count,
                                           @Query("queryId") String queryId,
                                           @Query("changeType") String changeType);


    /**
     * Same shape as getUserIntegral, on the userIncrease path.
     */
    @Headers("host_type: POINT")
    @GET("/userIncrease/get")
    Observable<ResponseBody> getUserIncrease(@Header("Authorization") String Authorization,
                                    @Query("channel") String channel);


    /**
     * Same query parameters and null handling as getUserIntegralRecords, on the userIncrease path.
     */
    @Headers("host_type: POINT")
    @GET("/userIncrease/recordList")
    Observable<ResponseBody> getUserIncreaseRecords(@Header("Authorization") String Authorization,
                                           @Query("prev") Boolean prev,
                                           @Query("count") Integer count,
                                           @Query("queryId") String queryId,
                                           @Query("changeType") String changeType);

    /**
     * Both flags are boxed, so either may be null and is then left out.
     */
    @Headers("host_type: POINT")
    @GET("/party/list")
    Observable<ResponseBody> getPartyList(@Header("Authorization") String Authorization,
                                 @Query("ignoreSignIn") Boolean ignoreSignIn,
                                 @Query("ignoreWatchId") Boolean ignoreWatchId);

    /**
     * Unlike getPartyList, this call sends no Authorization header; app is sent in its place along
     * with the same two optional flags.
     */
    @Headers("host_type: POINT")
    @GET("/party/listNoUser")
    Observable<ResponseBody> getPartyListNoUser(
            @Query("app") String app,
            @Query("ignoreSignIn") Boolean ignoreSignIn,
            @Query("ignoreWatchId") Boolean ignoreWatchId);

    /**
     * channel is the only query value.
     */
    @Headers("host_type: POINT")
    @GET("/grade/list")
    Observable<ResponseBody> getGradeList(@Header("Authorization") String Authorization,
                                 @Query("channel") String channel);

    /**
     * No Authorization header is sent, and app is the only input.
     */
    @Headers("host_type: POINT")
    @GET("/appSetUp/get")
    Observable<ResponseBody> getAppSetUp(@Query("app") String app);

    /**
     * Same shape as getAppSetUp, on the appSetIn path.
     */
    @Headers("host_type: POINT")
    @GET("/appSetIn/get")
    Observable<ResponseBody> getAppSetIn(@Query("app") String app);


    /**
     * 支付接口
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/getToken")
    Observable<ResponseBody> getToken();

    /**
     * appKey, productId and prdShow are sent as given, and any of them is dropped from the query
     * when null.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/rights/vipConfirm")
    Observable<ResponseBody> getVipConfirm(@Header("Authorization") String authorization,
                                  @Query("appKey") String appKey,
                                  @Query("productId") String productId,
                                  @Query("prdShow") String prdShow);

    /**
     * useCache is a boxed Boolean, so null leaves it out of the query, while true or false is sent
     * as text.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/v2/service/alias/rights/vip")
    Observable<ResponseBody> getAliasRightsVip(@Header("Authorization") String authorization,
                                      @Query("appKey") String appKey,
                                      @Query("prdAlias") String prdAlias,
                                      @Query("useCache") Boolean useCache);

    /**
     * programSetId and source are sent as query text next to appKey.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/rights/pointConfirm")
    Observable<ResponseBody> getPointConfirm(@Header("Authorization") String authorization,
                                    @Query("appKey") String appKey,
                                    @Query("programSetId") String programSetId,
                                    @Query("source") String source);


    /**
     * renewalFlag is a primitive, so it is always present in the query.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/v2/service/payOrder/queryPayResult")
    Observable<ResponseBody> getPayResult(@Header("Authorization") String authorization,
                                 @Query("code") String code,
                                 @Query("renewalFlag") boolean renewalFlag);


    /**
     * vCode is percent-encoded into the path segment. A null vCode makes Retrofit throw
     * IllegalArgumentException while building the request, whereas null query values are simply
     * skipped.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/vouchers/matchPrds/{vCode}")
    Observable<ResponseBody> getVoucherMatchedProducts(@Path("vCode") String vCode,
                                              @Header("Authorization") String authorization,
                                              @Query("appKey") String appKey,
                                              @Query("prdShow") String prdShow);


    /**
     * The body is a ready-built okhttp3 RequestBody, so the caller picks its content and media
     * type.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/pay/auth")
    Observable<ResponseBody> postPayAuth(@Header("Authorization") String authorization,
                                @Body okhttp3.RequestBody body);


    /**
     * Takes the same kind of raw body as postPreRenewScan; only the path differs.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preUnifyScan")
    Observable<ResponseBody> postPreUnifyScan(@Header("Authorization") String authorization,
                                     @Body okhttp3.RequestBody body);

    /**
     * Same shape as postPreUnifyScan, on the preRenewScan path.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/v2/service/preOrder/preRenewScan")
    Observable<ResponseBody> postPreRenewScan(@Header("Authorization") String authorization,
                                     @Body okhttp3.RequestBody body);

    /**
     * The path has no leading slash, so it is appended to the base URL's path. All five values
     * travel in the query of a POST with an empty body.
     */
    @Headers("host_type: PAY")
    @POST("goldenpheasant/api/programRights")
    Observable<ResponseBody> postProgramRights(@Header("Authorization") String authorization,
                                      @Query("appKey") String appKey,
                                      @Query("channelId") String channelId,
                                      @Query("contentUuid") String contentUuid,
                                      @Query("version") String version,
                                      @Query("source") String source);

    /**
     * orderId and version go in the query, and each is omitted when null.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/orders/refreshQrUrl")
    Observable<ResponseBody> getRefreshQrUrl(@Header("Authorization") String Authorization,
                                    @Query("orderId") String orderId,
                                    @Query("version") String version);

    /**
     * Takes the same orderCode query as getPaidCardDetails but on the swap path, and parses the
     * reply into PaySuccesOrderCodeBean.
     */
    @Headers("host_type: PAY")
    @GET("goldenpheasant/service/cmgm/paid/card/swap")
    Observable<PaySuccesOrderCodeBean> getPaidCardSwap(@Header("Authorization") String token,
                                              @Query("orderCode") String orderCode);

    /**
     * offset and limit are Strings, so the caller formats the numbers itself, for example "0" and
     * "20".
     */
    @Headers("host_type: PAY")
    @GET("goldenpheasant/service/cmgm/paid/card/list")
    Observable<CCTVRightsBean> getPaidCardList(@Header("Authorization") String Authorization,
                                      @Query("offset") String offset,
                                      @Query("limit") String limit);


    /**
     * vuSession and accessToken travel in the query string next to the Authorization header.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/txCoupon/getUsableCoupons")
    Observable<ResponseBody> getUsableCoupons(@Header("Authorization") String Authorization,
                                     @Query("appKey") String appKey,
                                     @Query("vuSession") String vuSession,
                                     @Query("accessToken") String accessToken);

    /**
     * appKey, channelCode and version are optional query values, dropped when null.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/vouchers/getUnusedVouchers")
    Observable<ResponseBody> getUnusedVouchers(@Header("Authorization") String Authorization,
                                      @Query("appKey") String appKey,
                                      @Query("channelCode") String channelCode,
                                      @Query("version") String version);

    /**
     * Sends both authorization and SignToken headers. A null header value is omitted, not sent
     * empty.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/txCoupon/use")
    Observable<ResponseBody> postUseTxCoupon(@Header("Authorization") String authorization,
                                    @Header("SignToken") String signToken,
                                    @Body okhttp3.RequestBody orderList);

    /**
     * Same two headers and raw body as postUseTxCoupon, on the vouchers/bind path.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/vouchers/bind")
    Observable<ResponseBody> postBindVouchers(@Header("Authorization") String authorization,
                                     @Header("SignToken") String signToken,
                                     @Body okhttp3.RequestBody orderList);

    /**
     * Both directions go through the converter: TicketWaitRequest is serialized as the body and
     * the reply is parsed into TicketWaitHttpResponse.
     */
    @Headers("host_type: PAY")
    @POST("goldenpheasant/service/sgl/tickets/wait/res")
    Observable<TicketWaitHttpResponse> postTicketWait(
            @Header("Authorization") String authorization,
            @Body TicketWaitRequest body);

    /**
     * Same headers and raw body as postUseTxCoupon, on the exchangeCards path.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/exchangeCards/exchange")
    Observable<ResponseBody> postExchangeCards(@Header("Authorization") String authorization,
                                      @Header("SignToken") String signToken,
                                      @Body okhttp3.RequestBody orderList);

    /**
     * Sends a raw body with only the authorization header and no SignToken.
     */
    @Headers("host_type: PAY")
    @POST("/goldenpheasant/service/sports/pkg/exp/list")
    Observable<ResponseBody> postSportsPackageExpList(@Header("Authorization") String authorization,
                                             @Body okhttp3.RequestBody orderList);

    /**
     * No Authorization header is sent, and the RequestBody goes out unchanged.
     */
    @Headers("host_type: PRODUCT")
    @POST("/mandrill/service/products/sports/vip")
    Observable<ResponseBody> postSportsVip(@Body okhttp3.RequestBody url);

    /**
     * Six query values and no Authorization header; userId is sent as a plain query value, and any
     * null value is dropped.
     */
    @Headers("host_type: PRODUCT")
    @GET("/mandrill/service/products/tencent/cid_vip")
    Observable<ResponseBody> getCidVip(@Query("appKey") String appKey,
                              @Query("cid") String cid,
                              @Query("vid") String vid,
                              @Query("pid") String pid,
                              @Query("userId") String userId,
                              @Query("contentType") String contentType);

    /**
     * The Authorization header is the only input.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/tx/getVipDetails")
    Observable<ResponseBody> getTxVipDetails(@Header("Authorization") String Authorization);


    /**
     * versionNo is the only query value.
     */
    @Headers("host_type: PAY")
    @GET("/goldenpheasant/service/tips/words/login")
    Observable<ResponseBody> getLoginTipWords(@Header("Authorization") String Authorization,
                                     @Query("versionNo") String versionNo);


    /**
     * The Authorization header is the only input, and the reply is returned as raw bytes.
     */
    @Headers("host_type: USER")
    @GET("/oauth2-ucenter/assist/wxPubAccount/qrCode")
    Observable<ResponseBody> getWxPubAccountQrCode(@Header("Authorization") String Authorization);

}
