/*
 * Wraps four user-center API calls (voucher binding, a token fetch, a user-info fetch and a
 * forward-URL fetch), each as an RxJava chain that does its network work on the IO scheduler and
 * reports to a caller-supplied INetObserve on the Android main thread. Every chain receives a raw
 * ResponseBody, reads it to a string, lets checkUserOffline end handling early, then parses the
 * JSON into the target type with JsonUtils. A non-null parse goes to onNetSuccess and a null one
 * to onNetFail with empty code and message. Nothing is kept between calls, and each subscription's
 * Disposable is dropped.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.core.log.Logger
import com.renrofen.util.JsonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Holds no fields; each method builds and subscribes a fresh chain, and results reach the caller
 * only through the INetObserve passed in.
 */
class AddCouponModleK : IAddCouponModleK {

    /**
     * The caller passes the token without a scheme, because it is prefixed here: token "abc" is
     * sent as "Bearer abc" together with signToken and the unchanged requestBody.
     */
    override fun bind(token: String,
                      signToken: String,
                      requestBody: RequestBody,
                      observe: INetObserve<AddCoupon>) {
        // retryWhen sits before subscribeOn, so on an upstream error RetryWithDelay, built with 3,
        // 1 and seconds, decides whether the request is resubscribed; only an error it passes on
        // reaches the observer.
        NetClient.INSTANCE.userCenterNewApi
                .postBindVouchers("Bearer $token", signToken,
                        requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())//订阅发生的线程
                .observeOn(AndroidSchedulers.mainThread())//订阅发生之后的线程
                .subscribe(object : UserOfflineObserver<ResponseBody>() {  //事件被观察者订阅以及订阅之后的回调方法

                    // The Disposable is not stored, so a request cannot be cancelled through this
                    // class once it has started.
                    override fun onSubscribe(d: Disposable) {

                    }

                    // The offline message is forwarded unchanged; this override is the only path
                    // in this chain by which observe.userOffline is called.
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        // string() reads the whole body into memory and consumes it, so the body
                        // cannot be read a second time after this line.
                        val s = responseBody.string()
                        // When checkUserOffline returns true, neither onNetSuccess nor onNetFail
                        // is called for this response.
                        if (checkUserOffline(s))
                            return
                        val obj = JsonUtils.fromJson(s, AddCoupon::class.java)
                        // A null parse result reaches the caller as onNetFail with an empty code
                        // and message.
                        if (obj != null)
                            observe.onNetSuccess(obj)
                        else
                            observe.onNetFail("", "")
                    }

                    override fun onComplete() {

                    }

                })

    }

    /**
     * Follows the same steps as bind, but the request takes no token or body and the reply is
     * parsed as Msg.
     */
    override fun getToken(observe: INetObserve<Msg>) {
        NetClient.INSTANCE.userCenterNewApi.token
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())//订阅发生的线程
                .observeOn(AndroidSchedulers.mainThread())//订阅发生之后的线程
                .subscribe(object : UserOfflineObserver<ResponseBody>() {  //事件被观察者订阅以及订阅之后的回调方法

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val s = responseBody.string()
                        if (checkUserOffline(s))
                            return
                        val obj = JsonUtils.fromJson(s, Msg::class.java)
                        if (obj != null)
                            observe.onNetSuccess(obj)
                        else
                            observe.onNetFail("", "")
                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Unlike the other methods, this chain overrides onError and guards body reading, so network
     * errors and read or parse exceptions reach the caller as onNetFail("", "") instead of going
     * to the base observer's onError.
     */
    override fun getUserInfo(token: String,observe: INetObserve<UserInfoK>) {
        // This try only covers building and subscribing the chain; the callbacks run later on the
        // main thread, so exceptions thrown inside them are not caught here.
        try {
            NetClient.INSTANCE.userCenterNewApi
                    .getUserInfo("Bearer $token",true)
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())//订阅发生的线程
                    .observeOn(AndroidSchedulers.mainThread())//订阅发生之后的线程
                    .subscribe(object : UserOfflineObserver<ResponseBody>() {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                            Logger.log("UserInfoModelK", "dealwithUserOffline: ")
                        }

                        override fun onError(e: Throwable) {
                            // An error that checkUserOffline recognises ends here without
                            // onNetFail being called.
                            if (checkUserOffline(e))
                                return
                            Logger.log("UserInfoModelK", "onError: ")
                            // An error arrives here only after the retry handler stops retrying,
                            // and the Throwable's details are not passed to the caller.
                            observe.onNetFail("", "")

                        }

                        override fun onNext(responseBody: ResponseBody) {
                            Logger.log("UserInfoModelK", "onNext: ")
                            // A failure while reading or parsing the body reaches the caller as
                            // onNetFail with an empty code and message.
                            try {
                                val s = responseBody.string()
                                if (checkUserOffline(s))
                                    return
                                val obj = JsonUtils.fromJson(s, UserInfoK::class.java)
                                if (obj != null)
                                    observe.onNetSuccess(obj)
                                else
                                    observe.onNetFail("", "")

                            } catch (e: Exception) {
                                e.printStackTrace()
                                observe.onNetFail("", "")
                            }

                        }

                        override fun onComplete() {
                        }

                    })

        } catch (e: Exception) {
            // Only failures while setting up the request land here; they are printed, and observe
            // receives no callback.
            e.printStackTrace()
        }

    }


    /**
     * Matches CouponModleK.tencentMemberQrCode, except that here a null MZUrl parse also calls
     * onNetFail("", "").
     */
    override fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>) {

        NetClient.INSTANCE.userCenterNewApi
            .getForwardUrl("Bearer $token", forward)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())//订阅发生的线程
                .observeOn(AndroidSchedulers.mainThread())//订阅发生之后的线程
                .subscribe(object : UserOfflineObserver<ResponseBody>() {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val s = responseBody.string()
                        if (checkUserOffline(s))
                            return
                        val obj = JsonUtils.fromJson(s, MZUrl::class.java)
                        if (obj != null)
                            observe.onNetSuccess(obj)
                        else
                            observe.onNetFail("", "")
                    }

                    override fun onComplete() {

                    }

                })

    }
}
