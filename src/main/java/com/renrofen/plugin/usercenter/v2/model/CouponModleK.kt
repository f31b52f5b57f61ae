/*
 * Fetches the user's unused vouchers and a forward URL through the user-center API, each on the IO
 * scheduler, with results delivered to an INetObserve on the main thread. Responses are read as
 * text, screened by checkUserOffline, then parsed with JsonUtils. Only a non-null parse reaches
 * onNetSuccess; a null parse ends without any callback.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.AppContextHolder
import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers
import com.renrofen.util.DeviceUtil
import com.renrofen.util.JsonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

class CouponModleK : ICouponModleK {


    /**
     * Besides the Bearer-prefixed token, appKey and channelCode, the request carries a device id
     * that DeviceUtil reads using the context from AppContextHolder.
     */
    override fun getUnusedVouchers(token: String,
                                   appKey: String,
                                   channelCode:String,
                                   observe: INetObserve<UnusedVouchers>) {
        // The device id is looked up on the calling thread while the request is built, before
        // subscribeOn moves the network work to the IO scheduler.
        NetClient.INSTANCE.userCenterNewApi
                .getUnusedVouchers("Bearer $token",appKey,channelCode,DeviceUtil.getDeviceId(AppContextHolder.getContext()))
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
                            // A true offline check returns before any parsing.
                            return
                        val obj = JsonUtils.fromJson(s, UnusedVouchers::class.java)
                        // There is no else branch, so a null parse produces no callback at all,
                        // unlike bind in AddCouponModleK.
                        if (obj != null)
                            observe.onNetSuccess(obj)
                    }

                    override fun onComplete() {

                    }

                })
    }


    /**
     * Sends forward with the Bearer-prefixed token and parses the reply as MZUrl; the retry and
     * thread setup are the same as in getUnusedVouchers.
     */
    override fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>) {

        NetClient.INSTANCE.userCenterNewApi
                .getForwardUrl("Bearer $token", forward)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())//订阅发生的线程
                .observeOn(AndroidSchedulers.mainThread())//订阅发生之后的线程
                .subscribe(object : UserOfflineObserver<ResponseBody>() {

                    // The Disposable is not stored, so the request cannot be cancelled through
                    // this class.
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
                    }

                    override fun onComplete() {

                    }

                })

    }
}
