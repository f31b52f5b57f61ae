/*
 * Posts a redeem request for a signed-in user and hands the raw response text to an
 * INetObserve<String>. redeemCode builds the call from NetClient and lets RetryWithDelay decide
 * through retryWhen whether a failed request is resubscribed. It runs the request on an IO thread
 * and delivers callbacks on the Android main thread. There the anonymous UserOfflineObserver
 * forwards offline notices and successful bodies to the caller's observer.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody
import okhttp3.ResponseBody

class RedeemCodeModelK : IRedeemCodeModelK {

    override fun redeemCode(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<String>) {
        // The token gets a "Bearer " prefix, so a token "abc" is sent as "Bearer abc"; signToken
        // and requestBody pass through unchanged.
        NetClient.getUserCenterNewApi().postExchangeCards("Bearer " + token,
                signToken, requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :UserOfflineObserver<ResponseBody>(){
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val body = responseBody.string()
                        if (checkUserOffline(body)) {
                            return
                        }
                        observe.onNetSuccess(body)
                    }

                    override fun onComplete() {
                    }
                })
    }

}
