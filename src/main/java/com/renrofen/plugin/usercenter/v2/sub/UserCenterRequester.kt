/*
 * Answers the UserCenter facade's queries about the current user, from login state and coupons to
 * rights, points and VIP details. Most methods check logged first and, when no token is stored,
 * answer the callback at once with a fixed value. Otherwise they either pass a raw Observable to
 * get or give a model class an INetObserve whose failure maps to a default answer. getTicketNum,
 * getProgramRights and getVipStatus build on getTicketCount, queryProgramRights and
 * getMemberStatus and translate their answers.
 */
package com.renrofen.plugin.usercenter.v2.sub

import android.content.Context
import android.os.Bundle
import com.renrofen.cache.CacheManager
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.IIntNumCallback
import com.renrofen.libs.uc.INotifyMemberStatusCallback
import com.renrofen.libs.uc.INotifyPointConfirmCallback
import com.renrofen.libs.uc.INotifyTicketSumCallback
import com.renrofen.libs.uc.INotifyVipStatusCallback
import com.renrofen.libs.uc.IProgramRightCallback
import com.renrofen.libs.uc.IStringCallback
import com.renrofen.libs.uc.ITicketsWaitCallBack
import com.renrofen.libs.uc.IUserInfoCallback
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserCenterRequest
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsK
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.LoginEveryDayModleK
import com.renrofen.plugin.usercenter.v2.model.NewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.ProgramRightsModleK
import com.renrofen.plugin.usercenter.v2.model.TicketModleK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModleK
import com.renrofen.plugin.usercenter.v2.presenter.IUserOfflineView
import com.renrofen.plugin.usercenter.v2.presenter.UserCenterPresenter2
import com.renrofen.plugin.usercenter.v2.listener.LoginStatusListener
import com.renrofen.util.JsonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * The user-center answers that the UserCenter facade hands out: login state, rights, VIP, tickets,
 * coupons and points, each fetched for the stored token and delivered on the main thread. Without a
 * token the answer is "not logged in" and nothing is requested.
 */
class UserCenterRequester private constructor() {

    /**
     * Read from the user store on every access, so a login or logout between calls takes effect at
     * the next call without any reset.
     */
    private val token: String get() = CacheManager.getUserStore().getToken()
    private val logged: Boolean get() = token.isNotEmpty()
    /**
     * An IUserOfflineView whose userOffline does nothing. Every INetObserve here is given this
     * view, so any offline notice it sends is dropped.
     */
    private val silent = object : IUserOfflineView {
        override fun userOffline(msg: String) {}
    }

    /**
     * Reads the body with string() on the IO scheduler, then calls onBody on the main thread. Any
     * error, in the network call or the read, becomes onBody(null), so each caller must accept
     * null.
     */
    private fun get(call: Observable<ResponseBody>, onBody: (String?) -> Unit) {
        call.subscribeOn(Schedulers.io()).map { it.string() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onBody(it) }, { onBody(null) })
    }

    private fun <T> text(onText: (String?) -> Unit) = object : INetObserve<String>(silent) {
        override fun onNetSuccess(t: String) = onText(t)
        override fun onNetFail(code: String, msg: String) = onText(null)
    }

    fun getLoginStatus(context: Context?, listener: LoginStatusListener) {
        listener.onLoginStatusChanged(logged)
    }

    /** The number of unused vouchers. */
    fun getCouponNum(callback: IIntNumCallback) {
        // callback.num returns Unit, so this return both answers and leaves the method. The false
        // second argument reports that the user is not logged in.
        if (!logged) return callback.num(0, false)
        get(NetClient.userCenterNewApi.getUnusedVouchers("Bearer $token", Libs.get().appKey, Libs.get().channelId, "")) {
            val vouchers = JsonUtils.fromJson(it, UnusedVouchers::class.java)
            // A failed request passes null to fromJson. Any null level in the chain yields 0,
            // still flagged as logged in (true).
            callback.num(vouchers?.response?.unusedVouchers?.size ?: 0, true)
        }
    }

    /** The number of usable tickets. */
    fun getTicketCount(callback: IIntNumCallback) {
        if (!logged) return callback.num(0, false)
        TicketModleK().getUsableCoupons(token, Libs.get().appKey, "", "", object : INetObserve<TicketDetails>(silent) {
            override fun onNetSuccess(t: TicketDetails) = callback.num(t.response?.count ?: 0, true)
            // A failed query reports 0 but still passes true; only a missing token gives false.
            override fun onNetFail(code: String, msg: String) = callback.num(0, true)
        })
    }

    /** Whether the user holds a usable ticket. */
    fun getTicketNum(callback: INotifyTicketSumCallback) {
        getTicketCount(object : IIntNumCallback {
            // Any count above zero is true (0 gives false, 3 gives true). The login flag is passed
            // through unchanged.
            override fun num(num: Int, isLogign: Boolean) = callback.notifyTicketSumCallback(num > 0, isLogign)
        })
    }

    /** A product's VIP state: good while the user holds any right to it, else not open. */
    fun getMemberStatus(context: Context?, productId: String?, doLogin: String?, callback: INotifyMemberStatusCallback) {
        if (!logged) return callback.notifyLoginStatusCallback(UserCenterPresenter2.STATUS_NOT_OPEN, null)
        get(NetClient.userCenterNewApi.getVipConfirm("Bearer $token", Libs.get().appKey, productId, "4")) {
            val rights = JsonUtils.fromJson(it, MemberRightsK::class.java)?.rights
            // Null or empty rights, which also covers a failed request, mean STATUS_NOT_OPEN; one
            // right or more means STATUS_GOOD. Every answer after a request carries a Bundle with
            // productId, which may be null.
            val status = if (rights.isNullOrEmpty()) UserCenterPresenter2.STATUS_NOT_OPEN else UserCenterPresenter2.STATUS_GOOD
            callback.notifyLoginStatusCallback(status, Bundle().apply { putString("productId", productId) })
        }
    }

    /** Whether the user may play a programme: good when bought, else lost. */
    fun getProgramRights(context: Context?, contentId: String?, source: String?, callback: INotifyMemberStatusCallback) {
        queryProgramRights(contentId, source, object : IProgramRightCallback {
            override fun programRightCallback(b: Boolean) {
                // true gives STATUS_GOOD with an empty Bundle; false gives STATUS_LOSE with null.
                // So a missing login and an unbought programme reach the caller the same way.
                val status = if (b) UserCenterPresenter2.STATUS_GOOD else UserCenterPresenter2.STATUS_LOSE
                callback.notifyLoginStatusCallback(status, if (b) Bundle() else null)
            }
        })
    }

    fun queryProgramRights(contentId: String?, source: String?, callback: IProgramRightCallback) {
        // Answers false at once when there is no token or no content id. A null source is sent as
        // "".
        if (!logged || contentId.isNullOrEmpty()) return callback.programRightCallback(false)
        ProgramRightsModleK().getProgramRights(token, Libs.get().appKey, Libs.get().channelId, contentId, "3.1", source ?: "",
            object : INetObserve<Boolean>(silent) {
                override fun onNetSuccess(t: Boolean) = callback.programRightCallback(t)
                override fun onNetFail(code: String, msg: String) = callback.programRightCallback(false)
            })
    }

    /** Whether a points purchase of the programme is confirmed, with the server's message. */
    fun getPointConfirm(context: Context?, programSetId: String?, source: String?, callback: INotifyPointConfirmCallback) {
        if (!logged) return callback.notifyPointConfirmCallback(false, "")
        get(NetClient.userCenterNewApi.getPointConfirm("Bearer $token", Libs.get().appKey, programSetId, source)) {
            // A null body from a failed request, or text that is not JSON, becomes an empty
            // object, so confirm reads false and the message reads "".
            val json = try { JSONObject(it ?: "") } catch (e: Exception) { JSONObject() }
            // For example, {"response":{"confirm":true}} gives true with an empty message.
            callback.notifyPointConfirmCallback(json.optJSONObject("response")?.optBoolean("confirm") == true, json.optString("errorMessage"))
        }
    }

    /** Whether a ticket can unlock the programme, with the ticket state. */
    fun getTicketsWait(contentId: String?, callback: ITicketsWaitCallBack) {
        if (!logged) return callback.notifyTicketsWaitCallback(false, null)
        // A new MainScope on each call runs the query and the callback on the main dispatcher. Any
        // exception answers false with a null response.
        MainScope().launch(CoroutineExceptionHandler { _, _ -> callback.notifyTicketsWaitCallback(false, null) }) {
            val response = UserCenterRequest.queryTicketWait(contentId)?.response
            // A ticket can unlock the programme only when the response has a non-empty id. The
            // response, possibly null, is passed along.
            callback.notifyTicketsWaitCallback(!response?.id.isNullOrEmpty(), response)
        }
    }

    fun getNewTvVipInfo(callback: IStringCallback) {
        if (!logged) return callback.onResult(null)
        NewTVUserInfoModelK().getNewTvVipDetails(token, Libs.get().appKey, null, text<String> { callback.onResult(it) })
    }

    fun setNewTvVipInfo(vipInfo: String?) {
        // Any non-empty text sets the stored flag; null or "" clears it.
        CacheManager.getUserStore().setNewTvVip(!vipInfo.isNullOrEmpty())
    }

    fun getTencentVipInfo(callback: IStringCallback) {
        if (!logged) return callback.onResult(null)
        get(NetClient.userCenterNewApi.getTxVipDetails("Bearer $token")) { callback.onResult(it) }
    }

    /**
     * There is no login check here: the request is sent with the stored token, even an empty one.
     * The raw body, or null on failure, is passed on.
     */
    fun getUserLoginTips(callback: IStringCallback) {
        get(NetClient.userCenterNewApi.getLoginTipWords("Bearer $token", "")) { callback.onResult(it) }
    }

    fun getUserInfo(callback: IUserInfoCallback) {
        if (!logged) return callback.onUserInfo(null)
        UserInfoModleK().getUserInfo(token, text<String> { callback.onUserInfo(it) })
    }

    /** Tells the listener whether the user holds a VIP right. */
    fun getVipStatus(context: Context?, callback: INotifyVipStatusCallback) {
        // Queries with no product id. Only STATUS_GOOD counts as VIP, so a missing login, no
        // rights and a failed request all give false.
        getMemberStatus(context, null, null, object : INotifyMemberStatusCallback {
            override fun notifyLoginStatusCallback(member: String?, result: Bundle?) =
                callback.notifyVipStatusCallback(member == UserCenterPresenter2.STATUS_GOOD)
        })
    }

    /** Reports today's login for the points. */
    fun loginEveryDay() {
        // Fire and forget: both the text and a failure are ignored.
        if (logged) LoginEveryDayModleK().loginEveryDay(token, text<String> { })
    }

    companion object {
        private val instance = UserCenterRequester()

        @JvmStatic
        fun getInstance(): UserCenterRequester = instance
    }
}
