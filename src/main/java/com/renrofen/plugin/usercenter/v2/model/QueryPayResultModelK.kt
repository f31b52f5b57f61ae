/*
 * Queries the result of a payment by code and renewal flag and hands the raw response text to an
 * INetObserve<String>. The request is retried through RetryWithDelay on the io scheduler, with
 * callbacks on the main thread.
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

class QueryPayResultModelK : IQueryPayResultModelK {

    override fun queryPayResult(token: String, code: String, renewalFlag: Boolean, observe: INetObserve<String>) {
        NetClient.userCenterNewApi
        .getPayResult("Bearer $token", code, renewalFlag)
        .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : UserOfflineObserver<ResponseBody>() {
            override fun dealwithUserOffline(message: String) {
                observe.userOffline(message)
            }

            override fun onSubscribe(d: Disposable) {}
            override fun onNext(value: ResponseBody) {
                // No status is checked here. Any body not flagged offline goes to onNetSuccess,
                // and the caller must parse it.
                val result = value.string()
                if(checkUserOffline(result)){
                    return
                }
                observe.onNetSuccess(result)
            }

            override fun onComplete() {}
        })
    }
}
