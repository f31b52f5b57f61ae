/*
 * Posts a caller-built pre-renewal scan body with a Bearer token, with retries through
 * RetryWithDelay on the io scheduler and delivery of the raw reply text on the main thread.
 * Offline replies and offline errors go to observe.userOffline, and other final errors go to
 * onNetFail("",""). Exceptions while reading the body are rethrown, not reported.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class PreRenewScanModelK : IPreRenewScanModelK{
    /**
     * The requestBody is used as given; since retryWhen resubscribes to the same call, each retry
     * sends that same body again.
     */
    override fun preRenewScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.instance.getUserCenterNewApi()
            .postPreRenewScan("Bearer $token",requestBody)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>(){
                override fun onNext(value: ResponseBody) {
                    try {
                        val data = value.string()
                        if (checkUserOffline(data)){
                            return
                        }
                        observe.onNetSuccess(data)
                    } catch (e: Exception) {
                        // Rethrowing sends read failures and exceptions from onNetSuccess out of
                        // onNext, so the caller gets neither onNetFail nor userOffline for them.
                        throw e
                    }

                }

                override fun onSubscribe(d: Disposable) {

                }

                // Offline errors are checked first, so they never also produce onNetFail.
                override fun onError(e: Throwable) {
                    if(checkUserOffline(e)){
                        return
                    }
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
