/*
 * Queries VIP status over the user-center API using a Bearer token. One method parses the reply
 * into NewTVVip, and the other reads the reply only to run the offline check. Both run requests on
 * the io scheduler and deliver callbacks on the Android main thread. Stream errors first go to
 * RetryWithDelay, built with 3, 1 and seconds, before UserOfflineObserver sees them.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.NewTVVip
import com.renrofen.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class VipStatusModleK : IVipStatusModleK {

    override fun getNewTvVipDetails(token: String, appKey: String, observe: INetObserve<NewTVVip>) {
        // appKey is passed through from the caller, while the null and "4" arguments are the same
        // on every call.
        NetClient.userCenterNewApi
            .getVipConfirm("Bearer ${token}" ,appKey ,null,"4")
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(p0: Disposable) {
                }

                // No try surrounds this body, so an exception from reading or parsing is not
                // turned into onNetFail.
                override fun onNext(responseBody: ResponseBody) {
                    val data = responseBody.string()
                    if (checkUserOffline(data)) {
                        return
                    }
                    // When parsing yields null, observe gets no callback from this method.
                    var newTVVip = JsonUtils.fromJson(data, NewTVVip::class.java)
                    if (newTVVip != null) {
                        observe.onNetSuccess(newTVVip)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Only the token goes into this request; no appKey is sent.
     */
    override fun getTxVipDetails(token: String, observe: INetObserve<String>) {
        NetClient.userCenterNewApi
            .getTxVipDetails("Bearer ${token}")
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
                    // string() consumes the body, and its text is used only by checkUserOffline,
                    // whose result is not inspected. This onNext passes nothing else to observe.
                    checkUserOffline(responseBody.string())
                }

                override fun onComplete() {
                }
            })
    }

}
