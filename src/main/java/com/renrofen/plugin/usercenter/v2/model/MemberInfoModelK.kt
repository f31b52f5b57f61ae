/*
 * Reads a membership expiry from one of two sources and reports it to the caller as epoch
 * milliseconds. requestMemberInfoNewTv searches a list of rights for the SPORTS_PKG entry, while
 * requestMemberInfoTencent takes the first element of a JSON array. Both parse a "yyyy-MM-dd
 * HH:mm:ss" time. Each request is wrapped in retryWhen with RetryWithDelay, runs on an IO thread
 * and calls back on the main thread. An exception thrown while a reply is handled is caught and
 * becomes onNetFail with an empty code and message.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsBean
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsK
import com.renrofen.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class MemberInfoModelK : IMemberInfoModelK {
    override fun requestMemberInfoNewTv(
        appkey: String,
        token: String,
        observe: INetObserve<Long>
    ) {
        NetClient.instance.userCenterNewApi.getVipConfirm(
            "Bearer $token",
            appkey,
            null, "4"
        ).retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onComplete() {}
                override fun onSubscribe(p0: Disposable) {}
                // Every step sits inside one try, so an unparsable time or any other exception
                // ends in onNetFail("", "").
                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val body = responseBody.string()
                        if (checkUserOffline(body)) {
                            return
                        }
                        val memberRights: MemberRightsK? =
                            JsonUtils.fromJson(
                                body,
                                MemberRightsK::class.java
                            )
                        // If there is no parsed object, or its rights list is null or empty, the
                        // method returns and the observer gets no callback for this reply.
                        if (memberRights == null ||
                            memberRights.rights == null ||
                            memberRights.rights!!.isEmpty()
                        ) {
                            return
                        }
                        var vipBean: MemberRightsBean? = null
                        // The first rights entry whose prdAlias is SPORTS_PKG wins; later entries
                        // are not checked.
                        for (bean in memberRights.rights!!) {
                            if (bean.prdAlias == "SPORTS_PKG") {
                                vipBean = bean
                                break
                            }
                        }
                        if (vipBean == null) {
                            observe.onNetFail("", "no COMBINED_PKG rights")
                            return
                        }
                        val expireTime: String = vipBean.expireTime
                        val expireCalendar: Calendar = Calendar.getInstance()
                        // SimpleDateFormat uses the default locale and time zone, so the same text
                        // gives different millis on devices set to different zones. parse throws
                        // on text that does not fit the pattern.
                        expireCalendar.time =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                expireTime
                            )
                        observe.onNetSuccess(
                            expireCalendar.timeInMillis
                        )
                    } catch (e: java.lang.Exception) {
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                // Errors that checkUserOffline recognises are left to the offline path. Any other
                // error that reaches here prints its stack trace and ends in onNetFail("", "").
                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) {
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("", "")
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

            })
    }

    override fun requestMemberInfoTencent(
        appkey: String,
        token: String,
        observe: INetObserve<Long>
    ) {
        // Only the bearer token is sent; the appkey parameter is not used by this request.
        NetClient.instance.userCenterNewApi.getTxVipDetails(
            "Bearer $token"
        ).retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onComplete() {}
                override fun onSubscribe(p0: Disposable) {}
                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val body = responseBody.string()
                        if (checkUserOffline(body)) {
                            return
                        }
                        // JSONArray throws if the body is not an array, and the catch below turns
                        // that into onNetFail.
                        val jsonArray = JSONArray(body)
                        // An empty array reports 0L rather than a failure, so callers get 0 when
                        // no record comes back.
                        if (jsonArray.length() > 0) {
                            val jsonObject = jsonArray.getJSONObject(0)
                            // optString gives "" for a missing endDatetime, and parsing "" throws,
                            // so that case ends in onNetFail.
                            val expireTime = jsonObject.optString("endDatetime")
                            val expireCalendar: Calendar = Calendar.getInstance()
                            expireCalendar.time =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                    expireTime
                                )
                            observe.onNetSuccess(
                                expireCalendar.timeInMillis
                            )
                        } else {
                            observe.onNetSuccess(0L)
                        }
                    } catch (e: java.lang.Exception) {
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                // Offline errors are left to checkUserOffline. Other errors give onNetFail with an
                // empty code and message, and no stack trace is printed.
                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) {
                        return
                    }
                    observe.onNetFail("", "")
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

            })
    }
}
