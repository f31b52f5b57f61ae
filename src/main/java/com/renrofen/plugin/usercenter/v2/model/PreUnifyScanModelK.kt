/*
 * Posts a pre-unify scan request with a bearer token and hands the raw response text to an
 * INetObserve<String>. The request runs on the io scheduler, may be sent again through
 * RetryWithDelay, and its callbacks run on the Android main thread.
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

class PreUnifyScanModelK : IPreUnifyScanModelK {
    override fun preUnifyScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.userCenterNewApi
                .postPreUnifyScan("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(value: ResponseBody) {
                        // string() reads the whole body at once and can be read only once, so the
                        // text is kept in result for both the offline check and the callback.
                        val result = value.string()
                        if (checkUserOffline(result)) {
                            return
                        }
                        observe.onNetSuccess(result)
                    }

                    override fun onError(e: Throwable) {
                        if(!checkUserOffline(e)){
                            // Every failure that is not an offline case reports an empty code and
                            // message, so the caller cannot tell causes apart.
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {}
                })
    }
}
