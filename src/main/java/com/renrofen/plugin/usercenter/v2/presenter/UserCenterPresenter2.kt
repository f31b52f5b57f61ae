/*
 * Loads the user-center screen in a fixed chain. requestUserCenterData resets both VIP statuses,
 * clears the shown user info, reads the cached token on an IO thread and hands it to
 * onTokenChecked on the main thread. With a token, requestMemberInfo runs two member queries
 * together and zips their bodies. It fills memberInfoList and both statuses, then calls
 * requestUserInfo, which caches and shows the user detail. Without a token no request is made. An
 * offline signal from either request toasts the message and restarts the chain.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import android.content.Context
import android.text.TextUtils
import com.renrofen.cache.CacheManager
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.bean.MemberInfoBean
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.DateUtil
import com.renrofen.plugin.usercenter.v2.LoginStatusHelper
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsK
import com.renrofen.core.log.Logger
import com.renrofen.util.DeviceUtil
import com.renrofen.util.JsonUtils
import com.renrofen.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.BiFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONArray
import tv.newtv.plugin.mainpage.R
import java.util.concurrent.TimeUnit

/**
 * checkTokenStatus writes token and userId on the IO thread, while the statuses and memberInfoList
 * are written on the main thread.
 */
class UserCenterPresenter2(val context: Context, val view: IUserInfoView) : UserCenterContract {

    companion object {
        const val TAG = "UserCenterPresenter"
        //未开通标记
        const val STATUS_NOT_OPEN = "member_open_not"
        //已失效标记
        const val STATUS_LOSE = "member_open_lose"
        //未过期标记
        const val STATUS_GOOD = "member_open_good"

        /**
         * Index 0 is the getVipConfirm body and index 1 the getTxVipDetails body, which is the
         * order onNext reads them in; the list always has two entries.
         */
        private fun UserCenterPresenter2.combineResponses(
            newTvMemberInfoRes: ResponseBody, txMemberInfoRes: ResponseBody): List<ResponseBody> {
            return listOf(newTvMemberInfoRes, txMemberInfoRes)
        }

        /**
         * 读取登录状态,已登录时发出 token,未登录时发出空串
         *
         */
        private fun UserCenterPresenter2.checkTokenStatus(emitter: ObservableEmitter<String>) {
            // Runs on the IO scheduler set in requestUserCenterData. loginStatus is true when the
            // token is empty, so the first branch is the logged-in case, where userId comes from
            // the user store; otherwise userId is the device id. Exactly one value is emitted.
            Logger.debug(TAG, "dev:isTokenRefresh:status:" + LoginStatusHelper.getInstance().getTokenStatus(context))
            token = CacheManager.getUserStore().getToken()
            val loginStatus = TextUtils.isEmpty(token)
            if (!loginStatus) {
                //已登录
                userId = CacheManager.getUserStore().getUserId()
                emitter.onNext(token ?: "")
            } else {
                //未登录未登录
                userId = DeviceUtil.getDeviceId(context)
                emitter.onNext("")
            }
        }

        /**
         * A non-empty token starts requestMemberInfo; an empty one resets both statuses and calls
         * onUserInfoLoadStart with no network call.
         */
        private fun UserCenterPresenter2.onTokenChecked(token: String) {
            if (!TextUtils.isEmpty(token)) {
                Logger.debug(TAG, "dev:requestUserInfo:loginStatus:true:requestMemberInfo")
                requestMemberInfo()
            } else {
                Logger.debug(TAG, "dev:requestUserInfo:loginStatus:false:not requestMemberInfo")
                vipStatus = STATUS_NOT_OPEN
                tencentVipStatus = STATUS_NOT_OPEN
                view.onUserInfoLoadStart()
            }
            // Runs in both branches right after the member request is subscribed, not after it
            // finishes.
            view.hideLoading()
        }
    }

    /**
     * Set only by checkTokenStatus. The two requests put it in a Bearer header, and they are
     * reached only after onTokenChecked saw it non-empty.
     */
    var token: String? = null
    var userId: String? = null
    /**
     * Null until the first member response is handled. After that it is replaced whole by a list
     * of zero to two entries: the getVipConfirm entry first, then the getTxVipDetails entry, each
     * only if its block ran without an exception.
     */
    var memberInfoList: MutableList<MemberInfoBean>? = null
    /**
     * Reset to not-open by requestUserCenterData and on logout. It becomes good or lose only when
     * a non-empty expire time was parsed; vipStatus tracks the first body and the next field the
     * second body.
     */
    var vipStatus = STATUS_NOT_OPEN
    var tencentVipStatus = STATUS_NOT_OPEN
    /**
     * 查询用户信息
     *
     */
    private fun requestUserInfo() {
        try {
            val test = NetClient.getUserCenterNewApi()
            // Reached only after the member query, so the token is non-empty. retryWhen
            // resubscribes on error as RetryWithDelay decides, and onError gets only what that
            // handler passes on.
            test.getUserInfo("Bearer $token", true)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun onComplete() {
                    }

                    // Restarts from requestUserCenterData, which rereads the token, so nothing is
                    // fetched again unless a token is still cached.
                    override fun dealwithUserOffline(message: String) {
                        Logger.info(TAG, "dealwithUserOffline: ")
                        ToastUtils.showShortToast(context, message)
                        requestUserCenterData()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.info(TAG, "onError: ")
                        // onUserInfoLoadStart is called here and at the end of onNext, so the view
                        // gets it whether the request fails or succeeds.
                        view.onUserInfoLoadStart()
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        Logger.info(TAG, "onNext: ")
                        try {
                            // The body can be read only once, so the raw string serves both the
                            // cache and the parser. Because it is saved first, a body that fails
                            // to parse is still cached, and showUserInfo is then skipped.
                            val userInfoStr = responseBody.string()
                            CacheManager.getUserStore().saveUserDetail(userInfoStr)
                            val userInfoK = JsonUtils.fromJson(userInfoStr, UserInfoK::class.java)
                            view.showUserInfo(userInfoK)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        view.onUserInfoLoadStart()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 查询有效用户权益信息
     *
     */
    private fun requestMemberInfo() {
        try {
            val test = NetClient.getUserCenterNewApi()
            // Each source has its own subscribeOn(Schedulers.io()), so both requests run at the
            // same time rather than one after the other.
            val newTvApi = test.getVipConfirm("Bearer $token", Libs.get().getAppKey(), null, "4")
                .subscribeOn(Schedulers.io())
            val txVipApi = NetClient.getUserCenterNewApi().getTxVipDetails("Bearer $token")
                .subscribeOn(Schedulers.io())
            // zip emits once both bodies arrive. If either request fails the zipped stream fails,
            // and retryWhen resubscribes both requests.
            newTvApi.zipWith(txVipApi, BiFunction<ResponseBody, ResponseBody, List<ResponseBody>> {
                t1, t2 ->
                combineResponses(t1,t2)
            }).retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<List<ResponseBody>>() {
                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        view.showMemberLoading()
                        ToastUtils.showShortToast(context, message)
                        requestUserCenterData()
                    }

                    // User info is still requested, and memberInfoList keeps its previous value.
                    // onUserInfoLoadStart fires here and again when requestUserInfo finishes.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        super.onError(e)
                        requestUserInfo()
                        view.onUserInfoLoadStart()
                    }

                    override fun onNext(dataList: List<ResponseBody>) {
                        if(dataList.size == 2) {
                            // This local list shadows the field and is assigned to it only after
                            // both blocks.
                            val memberInfoList = ArrayList<MemberInfoBean>()
                            try {
                                // Each body is parsed in its own try, so a failure in the first
                                // block still lets the second run. An exception skips that block's
                                // add.
                                val newTvVipDetailsResponse = dataList.get(0).string()
                                Logger.debug(TAG, "dev:requestNewTvMemberInfo:onNext:" + (newTvVipDetailsResponse ?: ""))
                                checkUserOffline(newTvVipDetailsResponse)

                                val memberRightsK = JsonUtils.fromJson(newTvVipDetailsResponse, MemberRightsK::class.java)
                                val memberInfoBean = MemberInfoBean()
                                if (memberRightsK != null) {
                                    val rightsList = memberRightsK.getRights()
                                    if (rightsList != null && !rightsList.isEmpty()) {
                                        val memberRightsBean = rightsList.get(0)
                                        memberInfoBean.setVipName(context.getResources().getString(R.string.newtv_vip))
                                        memberInfoBean.setId(memberRightsBean.id)
                                        memberInfoBean.setAppKey(memberRightsBean.appKey)
                                        memberInfoBean.setUserId(memberRightsBean.userId.toInt())
                                        memberInfoBean.setProductId(memberRightsBean.productId)
                                        if (memberRightsBean.expireFlag) {//未过期
                                            memberInfoBean.setExpireTime(memberRightsBean.expireTime)
                                        } else {
                                            memberInfoBean.setExpireTime("已过期")
                                        }
                                        memberInfoBean.setProductName(memberRightsBean.productName)

                                        // Only a non-empty expire time updates the status, and a
                                        // time equal to now counts as good. If parseTime throws,
                                        // the status keeps its value and the entry is not added.
                                        val expireTime = memberInfoBean.getExpireTime()
                                        if(!TextUtils.isEmpty(expireTime)) {
                                            val time = DateUtil.getInstance().parseTime(expireTime)
                                            vipStatus = if(time >= DateUtil.getInstance().getCurrentTime()) STATUS_GOOD else STATUS_LOSE
                                        }

                                        memberInfoList.add(memberInfoBean)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            try {
                                // Only the first object of this JSON array is read. An empty array
                                // adds nothing and leaves the second status unchanged.
                                val tvVipDetailsResponse = dataList.get(1).string()
                                Logger.debug(TAG, "dev:requestTxMemberInfo:onNext:" + (tvVipDetailsResponse ?: ""))

                                val jsonArr = JSONArray(tvVipDetailsResponse)
                                Logger.debug(TAG, "dev:requestTxMemberInfo:onNext:" + jsonArr.length())
                                if (jsonArr.length() > 0) {
                                    val txVipBean = jsonArr.getJSONObject(0)
                                    val memberInfoBean = MemberInfoBean()
                                    //会员是否失效,true:生效 false:失效
                                    val vipFlag = txVipBean.optBoolean("vip")
                                    if (vipFlag) {//未失效
                                        // optString gives an empty string for a missing
                                        // endDatetime. The status update below is then skipped,
                                        // but the entry is still added.
                                        memberInfoBean.setExpireTime(txVipBean.optString("endDatetime"))
                                    } else {
                                        memberInfoBean.setExpireTime("已过期")
                                    }

                                    memberInfoBean.setVipName(context.getResources().getString(R.string.tencent_vip))
                                    memberInfoBean.setProductName(txVipBean.optString("productName"))
                                    //设置腾讯视频会员是否到期
                                    val expireTime = memberInfoBean.getExpireTime()
                                    if(!TextUtils.isEmpty(expireTime)) {
                                        val time = DateUtil.getInstance().parseTime(expireTime)
                                        // This is the inverse of the first block's test: a parsed
                                        // time of 100 against a current time of 200 gives lose,
                                        // while equal times give good in both blocks.
                                        tencentVipStatus = if(time < DateUtil.getInstance().getCurrentTime()) STATUS_LOSE else STATUS_GOOD
                                    }
                                    memberInfoList.add(memberInfoBean)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // The field is replaced only here. requestUserInfo follows, so the
                            // member list is set before user info is shown.
                            this@UserCenterPresenter2.memberInfoList = memberInfoList
                            requestUserInfo()
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The reset and showUserInfo(null) happen at once on the calling thread, before the token is
     * known. The token check then runs on IO and its result is handled on the main thread.
     */
    override fun requestUserCenterData() {
        vipStatus = STATUS_NOT_OPEN
        tencentVipStatus = STATUS_NOT_OPEN
        view.showUserInfo(null)

        Observable
            .create<String>{
                checkTokenStatus(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onTokenChecked(it)
            }
    }
}
