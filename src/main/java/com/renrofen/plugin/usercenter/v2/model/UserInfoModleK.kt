/*
 * Fetches the user's profile with a Bearer token and passes the raw response text to observe
 * without parsing it. The request runs on the io scheduler, and callbacks arrive on the Android
 * main thread. Every body and error first goes through checkUserOffline, and only a non-offline
 * result reaches onNetSuccess or onNetFail.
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

class UserInfoModleK : IUserInfoModleK {
    /**
     * Nothing wraps this call, so an exception thrown while building or subscribing the chain
     * propagates to the caller.
     */
    override fun getUserInfo(token: String, observe: INetObserve<String>) {
        NetClient.userCenterNewApi
            .getUserInfo("Bearer ${token}", true)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
            override fun dealwithUserOffline(message: String) {
                observe.userOffline(message)
            }

            override fun onSubscribe(p0: Disposable) {
            }

            override fun onNext(responseBody: ResponseBody) {
                try {
                    // Reading the body can throw, and that case is reported as onNetFail with two
                    // empty strings.
                    val res = responseBody.string()
                    if (checkUserOffline(res)) {
                        return
                    }
                    // res is delivered as it is, so an empty or non-JSON body still counts as
                    // success here.
                    observe.onNetSuccess(res)
                } catch (e: Exception) {
                    observe.onNetFail("", "")
                    e.printStackTrace()
                }

            }

            override fun onError(e: Throwable) {
                if (checkUserOffline(e)) {
                    return
                }
                observe.onNetFail("", "")
            }

            override fun onComplete() {
            }
        })
    }
}
