/*
 * Sends the user-center HTTP calls for login, prices, payments, ticket waits, VIP details and
 * watch time, each one a thin wrapper over NetClient.userApi. Each method gathers what the call
 * needs: the token, user id or refresh token from CacheManager's user store; appKey, clientId and
 * channelId from Libs; and, for some calls, the app version, a cached UUID and province/city
 * codes. Most methods are suspend functions, so callers must run them from a coroutine and handle
 * any exceptions they throw. Some calls send the token with a "Bearer " prefix, while login,
 * ticket-wait, payAuth and the bundled-VIP detail call send the raw token. Two methods build JSON
 * request bodies themselves, and addWatchDuration starts its own background coroutine instead of
 * suspending.
 */
package com.renrofen.plugin.usercenter.util

import com.renrofen.util.VersionUtil
import android.content.Intent
import android.text.TextUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation
import com.renrofen.AppContextHolder
import com.renrofen.TimeUtil
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.MaiduiduiVipDetailWrapper
import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.TicketWaitHttpResponse
import com.renrofen.libs.uc.TicketWaitRequest
import com.renrofen.model.CityCodeManager
import com.renrofen.plugin.details.bean.AutoSuggestBean
import com.renrofen.plugin.usercenter.QRCodeEntity
import com.renrofen.plugin.usercenter.bean.LoginEntity
import com.renrofen.plugin.usercenter.bean.PreScanEntity
import com.renrofen.plugin.usercenter.bean.QueryPayResultEntity
import com.renrofen.plugin.usercenter.bean.RePayEntity
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.DateUtil
import com.renrofen.plugin.usercenter.v2.Pay.PayConfirmEntity
import com.renrofen.plugin.usercenter.v2.Pay.PointPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.Pay.VipPointPriceEntity
import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.plugin.usercenter.v2.data.ShowPrdKeysEntity
import com.renrofen.plugin.usercenter.v2.data.VipDetailsByAlias
import com.renrofen.plugin.usercenter.v2.data.VipOrPointEntity
import com.renrofen.core.log.Logger
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.util.DeviceUtil
import com.tencent.ktsdk.main.TvTencentSdk
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

@NBSInstrumented
object UserCenterRequest {
    /**
     * Used only through getTag() as the log tag in addWatchDuration.
     */
    private val TAG = "UserCenterRequest"


    // Returns the item at index of a comma-separated list, or the first item when index is out of range.
    private fun pickCommaItem(productId: String, index: Int): String {
        // The try also covers a negative index: split[-1] throws, and the catch returns the whole
        // input unchanged.
        return try {
            if (TextUtils.isEmpty(productId)) {
                ""
            } else {
                val split = productId.split(",").toTypedArray()
                if (split.isEmpty()) {
                    productId
                } else {
                    // Example: "a,b" with index 1 gives "b", and with index 5 falls back to "a".
                    if (split.size - 1 < index) split[0] else split[index]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            productId
        }
    }

    /**
     * Sends the raw token with no Bearer prefix, along with the SDK's guid and plugin qua and
     * locally built device info.
     */
    @JvmStatic
    suspend fun login(openId: String): LoginEntity? =
            NetClient.userApi.getLoginGuide(
                    CacheManager.getUserStore().getToken(),
                    Libs.get().clientId,
                    Libs.get().appKey,
                    Libs.get().channelId,
                    TvTencentSdk.getInstance().guid,
                    TvTencentSdk.getInstance().pluginUpgradeQua,
                    openId,
                    UserCenterUtils.buildDeviceInfo()
            )

    @JvmStatic
    suspend fun getTencentAccessInfo(openId: String): TencentAccessInfo? =
            NetClient.userApi.getLoginInterval(CacheManager.getUserStore().getToken(), openId)

    @JvmStatic
    suspend fun queryProductPrice(productIds: String?, vipProductIds: String?): ProductPriceEntity? {
        val bodyJson = JSONObject()
        val prdIds = JSONArray()
        val prdKeys = vipProductIds?.split(",")
        // vipProductIds wins whenever it is non-null: "k1,k2" becomes {"prdKeys":["k1","k2"]} and
        // productIds is ignored. An empty string still splits to [""], so it sends prdKeys [""]
        // rather than falling back to productIds.
        if (prdKeys.isNullOrEmpty()) {
            if (productIds.isNullOrEmpty()) {
                // org.json's put with a null value removes the key, so the body carries no prdIds
                // at all.
                bodyJson.put("prdIds", null)
            }else {
                productIds.split(",").forEach {
                    prdIds.put(it)
                }
                bodyJson.put("prdIds", prdIds)
            }

        }else {
            prdKeys.forEach {
                prdIds.put(it)
            }
            bodyJson.put("prdKeys", prdIds)
        }
        bodyJson.put("appKey", Libs.get().appKey)
        bodyJson.put("channelCode", Libs.get().channelId)
        bodyJson.put("version", VersionUtil.getVersionName(AppContextHolder.getContext()) )
        // A logged-out user sends an empty userId, and the login check is made again below to
        // choose the endpoint.
        bodyJson.put("userId", if (UCUtils.isLogined()) CacheManager.getUserStore().getUserId() else "")
        bodyJson.put("uuid", CacheManager.getConfig().getString(Constant.UUID_KEY ,""))
        bodyJson.put("provinceCode", CityCodeManager.getProvinceCode())
        bodyJson.put("cityCode", CityCodeManager.getCityCode())

        // Serialized through the instrumented JSONObject toString, with an application/json media
        // type.
        val body = RequestBody.create(MediaType.parse("application/json"), NBSJSONObjectInstrumentation.toString(bodyJson))

        // When logged in, the request carries the Bearer token. Otherwise it goes to the endpoint
        // that takes no authorization header.
        if (UCUtils.isLogined()) {
            return NetClient.userApi.getSportsVipPrice(
                "Bearer ${CacheManager.getUserStore().getToken()}",
                body
            )
        }else {
            return NetClient.userApi.getSportsVipPriceWithoutAuth(body)
        }
    }

    @JvmStatic
    suspend fun preScanPayment(preScanBody: RequestBody?) = NetClient.userApi.preRenewScan("Bearer ${CacheManager.getUserStore().getToken()}", preScanBody)

    @JvmStatic
    suspend fun preScanRefund(preScanBody: RequestBody?) = NetClient.userApi.preUnifyScan("Bearer ${CacheManager.getUserStore().getToken()}", preScanBody)

    /**
     * Unlike the other wrappers, the !! makes this throw NullPointerException when the API returns
     * null.
     */
    @JvmStatic
    suspend fun createUnoPayOrder(preScanBody: RequestBody?): PreScanEntity = NetClient.userApi.preTxPointScan("Bearer ${CacheManager.getUserStore().getToken()}", preScanBody)!!

    fun getTag() = TAG

    @JvmStatic
    suspend fun getVipOrPoint(body: RequestBody?): VipOrPointEntity? = NetClient.userApi.getVipOrPoint("Bearer ${CacheManager.getUserStore().getToken()}", body)

    @JvmStatic
    suspend fun queryPayResult(payNo: String): QueryPayResultEntity? = NetClient.userApi.queryPayResult("Bearer ${CacheManager.getUserStore().getToken()}", payNo, false)

    /**
     * Sends the raw token with no Bearer prefix.
     */
    @JvmStatic
    suspend fun payAuth(body: RequestBody): PayAuthEntity? = NetClient.userApi.postPayAuth(CacheManager.getUserStore().getToken(), body)

    @JvmStatic
    suspend fun checkPayStatus(payNo: String): RePayEntity? = NetClient.userApi.rePay("Bearer ${CacheManager.getUserStore().getToken()}", payNo, true)

    /**
     * Builds the same TicketWaitRequest as queryTicketWait, stamped with DateUtil's current time,
     * but may return null.
     */
    @JvmStatic
    suspend fun requestTicketWait(contentId: String): TicketWaitHttpResponse? = NetClient.userApi.checkTicketWait(
            CacheManager.getUserStore().getToken(), TicketWaitRequest(
            appKey = Libs.get().appKey,
            channelCode = Libs.get().channelId,
            cid = contentId,
            timeStamp = DateUtil.getInstance().getTime(),
            version = VersionUtil.getVersionName(Libs.get().context)
    )
    )

    /**
     * A null response is replaced by a default-constructed TicketWaitHttpResponse, so callers
     * never get null.
     */
    @JvmStatic
    suspend fun queryTicketWait(contentId: String?): TicketWaitHttpResponse = NetClient.userApi.getTicketWaitResult(
            CacheManager.getUserStore().getToken(), TicketWaitRequest(
            appKey = Libs.get().appKey,
            channelCode = Libs.get().channelId,
            cid = contentId,
            timeStamp = DateUtil.getInstance().getTime(),
            version = VersionUtil.getVersionName(Libs.get().context)
    )
    ) ?: TicketWaitHttpResponse()

    @JvmStatic
    suspend fun confirmPay(): PayConfirmEntity? = NetClient.userApi.getRenewalTips(
            "Bearer ${CacheManager.getUserStore().getToken()}",
            Libs.get().appKey,
            Libs.get().channelId,
            if (UCUtils.isLogined()) CacheManager.getUserStore().getUserId() else "",
            VersionUtil.getVersionName(AppContextHolder.getContext()),
            CacheManager.getConfig().getString(Constant.UUID_KEY,""),
            CityCodeManager.getProvinceCode(),
            CityCodeManager.getCityCode()
    )

    /**
     * Sends only the first comma-separated item of the "vipProductId" extra. A missing intent or
     * extra sends "".
     */
    @JvmStatic
    suspend fun getPointPrice(paramIntent: Intent?): PointPriceEntity? = NetClient.userApi.getPointPrice(
            "Bearer ${CacheManager.getUserStore().getToken()}",
            Libs.get().channelId,
            pickCommaItem(paramIntent?.getStringExtra("vipProductId") ?: "", 0),
            Libs.get().appKey,
            CacheManager.getUserStore().getUserId(),
            VersionUtil.getVersionName(AppContextHolder.getContext())
    )

    /**
     * Sends no token, so it relies only on the user id, product parameter and location codes.
     */
    @JvmStatic
    suspend fun getVipPointPrice(param: String): VipPointPriceEntity? = NetClient.userApi.getVipPointPrice(
            Libs.get().channelId,
            param,
            Libs.get().appKey,
            CacheManager.getUserStore().getUserId(),
            CityCodeManager.getProvinceCode(),
            CityCodeManager.getCityCode()
    )

    /**
     * The product alias and flag are fixed literals here; callers cannot change them.
     */
    @JvmStatic
    suspend fun getMaiduiduiVipDetail(): MaiduiduiVipDetailWrapper?  = NetClient.userApi.getMaiduiduiVipDetails(
            CacheManager.getUserStore().getToken(),
            Libs.get().appKey,
            "TVB_HEAP_VIP",
            true
    )

    @JvmStatic
    suspend fun getVipDetails(contentUUID: String?): NewTvVipDetails? = NetClient.userApi.getNewTvVipDetails("Bearer ${CacheManager.getUserStore().getToken()}", Libs.get().appKey, contentUUID,"4")

    /**
     * Sends no user credentials, only the content id and type, the channel and the QR type.
     */
    @JvmStatic
    suspend fun getQrCode(cid: String?, contentType: Int?, qrType: String): QRCodeEntity? = NetClient.userApi.getQrCode(cid, Libs.get().channelId, contentType, qrType)

    @JvmStatic
    suspend fun getShowPrdKeys(productId: String?): ShowPrdKeysEntity? {
        return NetClient.userApi.getShowPrdKeys(
                Libs.get().appKey,
                Libs.get().channelId,
                productId,
                CityCodeManager.getProvinceCode(),
                CityCodeManager.getCityCode(),
                VersionUtil.getVersionName(AppContextHolder.getContext())
        )
    }

    @JvmStatic
    suspend fun getVipDetailsByAlias(alias: String): VipDetailsByAlias? = NetClient.userApi.getVipDetailsByAlias(
            "Bearer ${CacheManager.getUserStore().getToken()}",
            Libs.get().appKey,
            alias,
            false
    )

    @JvmStatic
    fun addWatchDuration(watchDuration: Long?) {
        val token = CacheManager.getUserStore().getToken()
        if (token.isNotEmpty()) {
            // The inline handler logs any exception that escapes the launched coroutine, so such a
            // failure does not crash the main thread.
            MainScope().launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    Logger.d(exception.message)
                }
            }) {
                try {
                    // The network call runs on the IO dispatcher, while the launch itself starts
                    // on the main dispatcher.
                    withContext(Dispatchers.IO) {
                        // A null duration counts as 0. Milliseconds are truncated to whole
                        // seconds, so 90500 ms is logged and sent as 90.
                        Logger.log(getTag(), "addWatchDuration: $watchDuration::::${TimeUnit.MILLISECONDS.toSeconds(watchDuration?: 0)}")
                        NetClient.userApi.reportWatchDuration(
                                "Bearer $token",
                                Libs.get().channelId,
                                DeviceUtil.getDeviceId(AppContextHolder.getContext()),
                                TimeUnit.MILLISECONDS.toSeconds(watchDuration?: 0)
                        )
                    }
                } catch (ex: java.lang.Exception) {
                    // Exceptions from the report call are caught and logged here, so the handler
                    // above only sees anything that escapes this block.
                    Logger.e(getTag(), "Exception" + ":" + ex.message)
                }
            }
        }
    }


    @JvmStatic
    suspend fun getAutoSuggest(hint: String?): AutoSuggestBean? = NetClient.userApi.fetchAutoSuggest(hint)

    @JvmStatic
    suspend fun refreshAccessToken(): TencentAccessInfo.OwnerToken? = NetClient.userApi.requestRefreshToken(
            Libs.get().clientId,
            "refresh_token",
            CacheManager.getUserStore().getRefreshToken(),
            Libs.get().appKey
    )

    @JvmStatic
    suspend fun getTencentProducts(paramIntent: Intent?): TencentProducts? = NetClient.userApi.getTencentCidVip(
            Libs.get().appKey,
            paramIntent?.getStringExtra("contentUUID"),
            "",
            "",
            CacheManager.getUserStore().getUserId(),
            paramIntent?.getStringExtra("contentType")
    )

    @JvmStatic
    suspend fun getTxVipDetails(): TxVipDetails? = NetClient.userApi.getTxVipDetails("Bearer ${CacheManager.getUserStore().getToken()}")

    @JvmStatic
    suspend fun getNewTvVipDetails(prdId: String? = null) : NewTvVipDetails?{
        val bodyJson = JSONObject()
        bodyJson.put("appKey", Libs.get().appKey)
        bodyJson.put("chanCode", Libs.get().channelId)
        bodyJson.put("verName", VersionUtil.getVersionName(AppContextHolder.getContext()))
        bodyJson.put("verCode", VersionUtil.getVersionCode(AppContextHolder.getContext()))
        // A null prdId becomes an empty prdKey rather than being left out of the body.
        bodyJson.put("prdKey", prdId?:"")
        // Timestamp in epoch milliseconds from TimeUtil.
        bodyJson.put("timestamp", TimeUtil.currentTimeMillis().toLong())
        val body = RequestBody.create(MediaType.parse("application/json"), NBSJSONObjectInstrumentation.toString(bodyJson))
        return NetClient.userApi.getSportsPackageList(
            "Bearer ${CacheManager.getUserStore().getToken()}",
            body
        )

    }
}
