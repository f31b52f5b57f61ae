/*
 * Fetches the forward address for the given forward value using the bearer token, and hands the
 * raw response text to the caller. Failed requests go through RetryWithDelay. The request runs on
 * an IO thread, and callbacks arrive on the main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class MLoginQrModelK : IMLoginQrModelK {
    override fun getMLoginQr(token: String, forward: String, observe: INetObserve<String>) {
        NetClient.instance.userCenterNewApi.getForwardUrl(
            "Bearer $token",
            forward
        ).retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(responseBody: ResponseBody) {
                    val body = responseBody.string()
                    // Only bodies flagged by checkUserOffline stop here. Every other body, an
                    // error reply included, reaches onNetSuccess untouched.
                    if(checkUserOffline(body)){
                        return
                    }
                    observe.onNetSuccess(body)
                }

                // Forwards the offline message to the caller as it is.
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

            })
    }
}
