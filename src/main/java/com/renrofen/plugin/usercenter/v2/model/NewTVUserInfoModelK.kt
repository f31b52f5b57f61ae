/*
 * Sends three user-center VIP detail requests, each authorised with "Bearer " plus the token, and
 * hands the raw response text back through an INetObserve<String>. Each request runs on the io
 * scheduler, delivers on the main thread, and goes through retryWhen with RetryWithDelay(3, 1,
 * SECONDS) before any error reaches the observer. A body that checkUserOffline flags is not
 * reported as success, and an offline message is passed to observe.userOffline through
 * dealwithUserOffline. Read failures and final errors become onNetFail("",""). No state is shared
 * between calls, and the Disposable is dropped, so a request cannot be cancelled from here.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.util.VersionUtil
import com.renrofen.AppContextHolder
import com.renrofen.TimeUtil
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.util.DeviceUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Holds no fields, so one instance can serve any number of overlapping calls; every call builds
 * its own pipeline and anonymous observer.
 */
@Suppress("KDocUnresolvedReference", "UNUSED_PARAMETER")
class NewTVUserInfoModelK : INewTVUserInfoModelK{
    // 合计订单展示
    override fun getCombineVipDetails(token: String, appKey: String, prdAlias: String?, observe: INetObserve<String>) {

        // The body's app key and channel come from Libs.get(), not from the appKey argument; a
        // null prdAlias is sent as an empty prdKey rather than being left out.
        val json = JSONObject()
        json.put("appKey",Libs.get().appKey)
        json.put("chanCode",Libs.get().channelId)
        json.put("verName", VersionUtil.getVersionName(AppContextHolder.getContext()))
        json.put("verCode", VersionUtil.getVersionCode(AppContextHolder.getContext()))
        json.put("prdKey", prdAlias ?:"")
        // The timestamp is taken once when the body is built, so every retry resends the same body
        // with the same timestamp.
        val number = TimeUtil.currentTimeMillis()
        json.put("timestamp", number)

        // retryWhen is placed before subscribeOn, so resubscription also happens on the io
        // scheduler, and onError only sees an error that RetryWithDelay passes on.
        NetClient.instance.getUserCenterNewApi()
            .postSportsPackageExpList("Bearer $token", RequestBody.create(
                MediaType.parse("application/json"), json.toString()
            ))
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                // The Disposable is ignored, so the request runs to its end even if the screen
                // that asked for it is gone.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody) {
                    try {
                        // string() reads the whole body once and can throw; the catch turns that
                        // into onNetFail("","").
                        val data = t.string()
                        // A flagged body ends here with neither onNetSuccess nor onNetFail.
                        if (checkUserOffline(data)){
                            return
                        }
                        observe.onNetSuccess(data)
                    } catch (e: Exception) {
                        // An exception thrown inside observe.onNetSuccess also lands here, so the
                        // caller can get onNetFail after its success handler has already started.
                        observe.onNetFail("","")
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    // The offline check runs before the generic failure, so an offline error
                    // reaches the caller only as userOffline, never as onNetFail.
                    if(checkUserOffline(e)){
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("","")
                }

                override fun dealwithUserOffline(msg:String) {
                    observe.userOffline(msg)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * The same pipeline as above, but productId (which may be null) and the fixed "4" are passed
     * as call arguments instead of a JSON body.
     */
    override fun getNewTvVipDetails(token: String, appKey: String, productId: String?, observe: INetObserve<String>) {
        NetClient.instance.getUserCenterNewApi()
            .getVipConfirm(
                "Bearer $token", appKey,productId,"4"
            )
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    try {
                        val data = t.string()
                        if (checkUserOffline(data)){
                            return
                        }
                        observe.onNetSuccess(data)
                    } catch (e: Exception) {
                        observe.onNetFail("","")
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    if(checkUserOffline(e)){
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("","")
                }

                override fun onComplete() {

                }
                override fun dealwithUserOffline(msg:String) {
                    observe.userOffline(msg)
                }

            })
    }

    /**
     * useCache is passed straight to getAliasRightsVip; the handling of the reply is the same as
     * in the two methods above.
     */
    override fun getVipDetailsByAlias( token: String, appKey: String, prdAlias: String, useCache:Boolean, observe: INetObserve<String>) {
        NetClient.instance.getUserCenterNewApi()
            .getAliasRightsVip(
                "Bearer $token", appKey, prdAlias,useCache
            )
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    try {
                        val data = t.string()
                        if (checkUserOffline(data)){
                            return
                        }
                        observe.onNetSuccess(data)
                    } catch (e: Exception) {
                        observe.onNetFail("","")
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    if(checkUserOffline(e)){
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("","")
                }

                override fun onComplete() {

                }
                override fun dealwithUserOffline(msg:String) {
                    observe.userOffline(msg)
                }

            })
    }

}
