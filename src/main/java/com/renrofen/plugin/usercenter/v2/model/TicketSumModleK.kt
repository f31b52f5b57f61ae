/*
 * Groups three user-center calls whose replies are parsed into typed results: a token fetch and a
 * coupon use that both yield Msg, and a per-content product lookup that yields TencentProducts.
 * Each method builds its request from NetClient and passes it through retryWhen with
 * RetryWithDelay. Each performs the request on an IO thread and reports on the Android main thread
 * through its own anonymous UserOfflineObserver. Every onNext first checks the body with
 * checkUserOffline, then reports either a parse result or onNetFail with empty strings. The class
 * holds no fields, so nothing here ties the calls to an order.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.core.log.Logger
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody
import okhttp3.ResponseBody

class TicketSumModleK : ITicketSumModleK {

    /**
     * getToken passes no arguments to the API, not even a bearer token, and parses its reply into
     * Msg the same way useTicket does.
     */
    override fun getToken(observe: INetObserve<Msg>) {
        NetClient.getUserCenterNewApi().getToken()
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val body = responseBody.string()
                        if (checkUserOffline(body)) {
                            return
                        }
                        // A null parse result is reported as a failure.
                        var obj = JsonUtils.fromJson(body, Msg::class.java)
                        if (obj != null) {
                            observe.onNetSuccess(obj)
                        } else {
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {
                    }
                })

    }

    /**
     * getCidVip receives appKey, cid, vid, pid, userId and contentType in that order, with no
     * bearer token.
     */
    override fun getTencentOnly(appKey: String, cid: String, vid: String, pid: String, voidType: String, userId: String, contentType: String, observe: INetObserve<TencentProducts>) {
        NetClient.getUserCenterNewApi().getCidVip(appKey
                , cid
                , vid
                , pid
                , userId
                , contentType)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        Logger.log("TicketSumModleK", "onNext: ")
                        // The try covers reading the body, parsing and both callbacks. An
                        // exception thrown by observe.onNetSuccess is therefore also reported as
                        // onNetFail with empty strings.
                        try {
                            val body = value.string()
                            if (checkUserOffline(body)) {
                                return
                            }
                            var obj = JsonUtils.fromJson(body, TencentProducts::class.java)
                            // Here a null parse result is reported as a failure.
                            if (obj == null) {
                                observe.onNetFail("", "")
                            } else {

                                observe.onNetSuccess(obj)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {
                    }

                    // Request errors that checkUserOffline does not claim end as onNetFail("",
                    // ""), the same arguments as a bad body in onNext. The caller therefore cannot
                    // tell the two apart by those arguments alone.
                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) {
                            return
                        }
                        observe.onNetFail("", "")
                    }
                })
    }

    override fun useTicket(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<Msg>) {

        // signToken and requestBody are forwarded unchanged after the bearer value built from
        // token.
        NetClient.getUserCenterNewApi().postUseTxCoupon("Bearer " + token,
                signToken, requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        // OkHttp's string() consumes and closes the body, so the text is read once
                        // here and the same value feeds both the offline check and the parse.
                        val body = responseBody.string()
                        if (checkUserOffline(body)) {
                            return
                        }
                        // A null parse result is reported as a failure.
                        var obj = JsonUtils.fromJson(body, Msg::class.java)
                        if (obj != null) {
                            observe.onNetSuccess(obj)
                        } else {
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {
                    }
                })
    }
}
