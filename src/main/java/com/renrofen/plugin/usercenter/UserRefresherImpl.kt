/*
 * Implements UserDataProvider by fetching user-center data through NetClient's userApi in suspend
 * calls. Each call is authorized with a bearer header built from the cached user store's access
 * token. The collect methods hand their result to the supplied suspend callback, and most of them
 * skip the callback when the API returns null. collectTickets is the exception: it passes null
 * when the SDK account data is missing. getTicketWaitList returns its value directly and falls
 * back to an empty response.
 */
package com.renrofen.plugin.usercenter

import com.renrofen.util.VersionUtil
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.AppContextHolder
import com.renrofen.TimeUtil
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.NewTvVipDetails
import com.renrofen.cms.bean.TicketWaitListRequest
import com.renrofen.cms.bean.TicketWaitListResponse
import com.renrofen.cms.bean.Tickets
import com.renrofen.cms.bean.TxVipDetails
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.cms.bean.UserTips
import com.renrofen.cms.bean.Vouchers
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.DateUtil
import com.renrofen.provider.UserDataProvider
import com.renrofen.util.DeviceUtil
import com.tencent.ktsdk.main.TvTencentSdk
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * The only stored state is versionName. The app key, channel id and token are read fresh on every
 * request.
 */
@NBSInstrumented
internal class UserRefresherImpl : UserDataProvider {

    private var versionName = ""

    /**
     * versionName is read once at construction and is used only by getTicketWaitList. The other
     * methods look up the version name on each call.
     */
    init {
        versionName = VersionUtil.getVersionName(Libs.get().context)
    }

    /**
     * The token is read from the store on every call, so a token updated there is picked up by the
     * next request.
     */
    private fun authHeader(): String {
        return "Bearer ${CacheManager.getUserStore().accessToken}"
    }

    override suspend fun collectVipDetails(function: (suspend (NewTvVipDetails) -> Unit)) {
        // JSON body with app and version identifiers, an empty prdKey and a millisecond timestamp,
        // sent as application/json.
        val body: RequestBody = JSONObject().apply {
            put("appKey", Libs.get().appKey)
            put("chanCode", Libs.get().channelId)
            put("verName", VersionUtil.getVersionName(AppContextHolder.getContext()))
            put("verCode", VersionUtil.getVersionCode(AppContextHolder.getContext()))
            put("prdKey", "")
            put("timestamp", TimeUtil.currentTimeMillis())
        }.run {
            RequestBody.create(MediaType.parse("application/json"), toString())
        }
        val data = NetClient.instance.userApi
            .getSportsPackageList(authHeader(), body)
        // The callback runs only when the API returns a non-null result. Otherwise the method
        // returns without notifying the caller.
        data?.let { function.invoke(it) }
    }

    override suspend fun getTicketWaitList(): TicketWaitListResponse {
        // The timestamp here comes from DateUtil and is sent as a string, while the JSON bodies
        // use TimeUtil's numeric value.
        return NetClient.instance.userApi.getTicketWaitList(
            authHeader(),
            TicketWaitListRequest(
                appKey = Libs.get().appKey,
                chanCode = Libs.get().channelId,
                verName = versionName,
                timestamp = DateUtil.instance.currentTime.toString()
            )
        ) ?: TicketWaitListResponse()
    }

    override suspend fun collectVouchers(function: (suspend (Vouchers) -> Unit)) {
        val vouchers = NetClient.instance.userApi.getUnusedVouchers(
            authHeader(),
            Libs.get().appKey,
            Libs.get().channelId,
            VersionUtil.getVersionName(AppContextHolder.getContext())
        )
        vouchers?.let { function.invoke(it) }
    }

    override suspend fun collectTickets(function: (suspend (Tickets?) -> Unit)) {
        // Unlike the other collectors, this one invokes the callback with null when the SDK has no
        // charge object or account info, so callers must handle null.
        val infoObj = TvTencentSdk.getInstance().vipChargeObj
        if (infoObj == null) {
            function.invoke(null)
            return
        }
        val accountInfo = infoObj.accountInfo
        if (accountInfo == null) {
            function.invoke(null)
            return
        }
        val vuSession = accountInfo.vusession
        val accessToken = accountInfo.accessToken

        // Sends the SDK account's vusession and access token together with this app's bearer
        // header.
        val tickets = NetClient.instance.userApi.getUsableCoupons(
            authHeader(),
            Libs.get().appKey,
            vuSession, accessToken
        )
        // The result is forwarded as-is, even when it is null.
        function.invoke(tickets)
    }

    override suspend fun collectUserInfo(function: (suspend (UserInfoK) -> Unit)) {
        val userInfo = NetClient.instance.userApi.getUserInfo(authHeader(), true)
        // Like the other collectors, this skips the callback when the result is null.
        userInfo?.let { function.invoke(it) }
    }

    override suspend fun collectUserTips(function: (suspend (UserTips) -> Unit)) {
        // Same fields as the collectVipDetails body, except that prdKey is left out.
        val param: RequestBody = JSONObject().apply {
            put("appKey", Libs.get().appKey)
            put("chanCode", Libs.get().channelId)
            put("verName", VersionUtil.getVersionName(AppContextHolder.getContext()))
            put("verCode", VersionUtil.getVersionCode(AppContextHolder.getContext()))
            put("timestamp", TimeUtil.currentTimeMillis())
        }.run {
            RequestBody.create(MediaType.parse("application/json"), toString())
        }
        val userTips = NetClient.instance.userApi.getTipsPanel(authHeader(), param)
        userTips?.let { function.invoke(it) }
    }

    override suspend fun collectTxVipDetails(function: (suspend (TxVipDetails) -> Unit)) {
        // Besides the auth header, only the current version name is sent.
        val result = NetClient.instance.userApi.getTxVipDetails(
            authHeader(),
            VersionUtil.getVersionName(AppContextHolder.getContext())
        )
        result?.let { function.invoke(it) }
    }
}
