/*
 * Requests the login QR guide using the caller's token, client, device and forward fields, and
 * hands the raw response text to the caller. retryWhen lets RetryWithDelay decide whether a failed
 * request is sent again. The network call runs on an IO thread, and results arrive on the Android
 * main thread.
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

class LoginQrModelK : ILoginQrModelK {
    override fun getLoginQr(
        token: String,
        client_id: String,
        app_key: String,
        channel_code: String,
        guid: String,
        qua: String,
        forward: String,
        device_info: String,
        observe: INetObserve<String>
    ) {
        // The token is passed as given, without the "Bearer " prefix that the clock-in and
        // forward-url requests add.
        NetClient.instance.userCenterNewApi.getTencentLoginGuide(
            token,
            client_id,
            app_key,
            channel_code,
            guid,
            qua,
            forward,
            device_info
        ).retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(responseBody: ResponseBody) {
                    val body = responseBody.string()
                    // A body that checkUserOffline flags is not forwarded, so onNetSuccess only
                    // sees bodies that passed that check.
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
