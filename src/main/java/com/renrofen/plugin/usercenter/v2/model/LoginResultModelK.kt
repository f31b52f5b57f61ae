/*
 * Polls for the result of the login guide identified by code and passes the raw response text to
 * the caller. It uses the same chain as the QR request: retryWhen with RetryWithDelay, work on an
 * IO thread and callbacks on the main thread.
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

class LoginResultModelK : ILoginResultModelK {
    override fun getLoginResult(token: String, code: String, observe: INetObserve<String>) {
        // As with getTencentLoginGuide, the token is sent without a "Bearer " prefix.
        NetClient.instance.userCenterNewApi.getLoginGuideInterval(token, code)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(responseBody: ResponseBody) {
                    val body = responseBody.string()
                    // The body is read once; if checkUserOffline flags it, onNetSuccess is not
                    // called for this reply.
                    if(checkUserOffline(body)){
                        return
                    }
                    observe.onNetSuccess(body)
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }
            })
    }
}
