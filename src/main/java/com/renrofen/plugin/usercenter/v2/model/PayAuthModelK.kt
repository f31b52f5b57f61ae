/*
 * Posts a caller-built payment-authorisation body with a Bearer token, with retries on io and
 * delivery on the main thread. Unlike the VIP models, a read or callback exception is rethrown
 * instead of reported, and onError prints no trace.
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

class PayAuthModelK: IPayAuthModelK{

    override fun payAuth(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.instance.getUserCenterNewApi()
            .postPayAuth("Bearer $token",requestBody)
            .retryWhen(RetryWithDelay(3,1,TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>(){
                override fun dealwithUserOffline(msg:String) {
                    observe.userOffline(msg)
                }

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                // The catch rethrows, so a failing string() or an exception from onNetSuccess
                // leaves onNext into the Rx pipeline and is not turned into onNetFail here.
                override fun onNext(value: ResponseBody) {
                    try {
                        val data = value.string()
                        if (checkUserOffline(data)){
                            return
                        }
                        observe.onNetSuccess(data)
                    } catch (e: Exception) {
                        throw e
                    }
                }

                override fun onError(e: Throwable) {
                    if(checkUserOffline(e)){
                        return
                    }
                    // Only errors that survive RetryWithDelay and are not flagged as offline get
                    // here.
                    observe.onNetFail("","")
                }
            })
    }

}
