/*
 * Fetches a user's Tencent VIP details and passes the raw response text to an INetObserve<String>.
 * getTencentUserInfo lets RetryWithDelay govern resubscription, works on an IO thread and reports
 * on the main thread. It overrides onError as well as onNext, so request errors that
 * checkUserOffline does not claim become onNetFail with empty strings.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class TencentUserInfoModelK : ITencentUserInfoModelK {
    override fun getTencentUserInfo(token: String, observe: INetObserve<String>) {
        NetClient.getUserCenterNewApi().getTxVipDetails("Bearer " + token)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :UserOfflineObserver<ResponseBody>(){
                    override fun onSubscribe(p0: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        // Any exception while reading the body or inside observe.onNetSuccess is
                        // caught, reported as onNetFail("", ""), and then its stack trace is
                        // printed.
                        try {
                            var body = responseBody.string()
                            if (checkUserOffline(body)) {
                                return
                            }
                            observe.onNetSuccess(body)
                        } catch (e: Exception) {
                            observe.onNetFail("", "")
                            e.printStackTrace()
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        // checkUserOffline is tried on the Throwable first. When it returns true,
                        // the error counts as handled and no failure callback is sent.
                        if (checkUserOffline(e)) {
                            return
                        }
                        observe.onNetFail("", "")
                    }
                })
    }
}
