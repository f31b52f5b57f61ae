/*
 * Loads the coupons a user can use and turns the JSON reply into a TicketDetails for an
 * INetObserve<TicketDetails>. getUsableCoupons sends the bearer token with appKey, vuSession and
 * accessToken. It passes the request through retryWhen with RetryWithDelay, runs it on an IO
 * thread and delivers on the main thread. Request errors go to UserOfflineObserver's own onError,
 * since none is overridden here.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class TicketModleK : ITicketModleK {

    override fun getUsableCoupons(token: String, appKey: String, vuSession: String, accessToken: String, observe: INetObserve<TicketDetails>) {

        NetClient.getUserCenterNewApi().getUsableCoupons("Bearer " + token,
                appKey,
                vuSession,
                accessToken)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val body = responseBody.string()
                        // A body that checkUserOffline flags stops here, before any JSON parsing
                        // and before any callback from this method.
                        if (checkUserOffline(body)) {
                            return
                        }
                        // JsonUtils.fromJson maps the text onto TicketDetails, and only a non-null
                        // result is passed to onNetSuccess.
                        var obj = JsonUtils.fromJson(body, TicketDetails::class.java)
                        if (obj != null) {
                            observe.onNetSuccess(obj)
                        }
                    }

                    override fun onComplete() {
                    }
                })
    }
}
