/*
 * Sends the daily clock-in login request and only logs the reply. The caller's observer hears back
 * only through userOffline. The request carries the bearer token, the channel id and the device
 * JSON. It runs on an IO thread, and callbacks arrive on the Android main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.core.log.Logger
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.util.DeviceInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.MainPageHelper

class LoginEveryDayModleK : ILoginEveryDayModleK{
    /**
     * No retryWhen is applied here, so each call sends the request once.
     */
    override fun loginEveryDay(token: String,observe: INetObserve<String>) {
        NetClient.instance.userCenterNewApi.postClockInLogin(
            "Bearer $token",
            Libs.get().channelId,  DeviceInfo.toJsonString()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object  : UserOfflineObserver<ResponseBody>() {
                // Passes the offline message from the base observer unchanged to the caller.
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(responseBody: ResponseBody) {
                    // string() reads the whole body and can be called only once, so the text is
                    // kept in body.
                    val body = responseBody.string()
                    // Only the error field is logged. A body that is not JSON is logged as a
                    // parse failure.
                    try {
                        Logger.e("LoginEveryDay", "onNext: ${JSONObject(body).optString("error")}" )
                    } catch (e: JSONException) {
                        Logger.e("LoginEveryDay", "onNext: ${e.message}" )
                    }
                }

            })
    }
}
