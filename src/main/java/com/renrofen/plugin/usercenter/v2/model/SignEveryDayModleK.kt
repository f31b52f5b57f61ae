/*
 * Sends the daily clock-in request for a user, tagged with the app's channel id and this device's
 * id, and only logs what comes back. signEveryDay runs the call on an IO thread with callbacks on
 * the main thread. The caller's INetObserve<String> hears from it only through
 * dealwithUserOffline, and onError is left to UserOfflineObserver.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.core.log.Logger
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.util.DeviceUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import tv.newtv.cboxtv.MainPageHelper

class SignEveryDayModleK : ISignEveryDayModleK {
    override fun signEveryDay(token: String, observe: INetObserve<String>) {
        NetClient.getUserCenterNewApi()
                .postClockInSign("Bearer " + token,
                        Libs.get().getChannelId(),
                        DeviceUtil.getDeviceId(MainPageHelper.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    // The result is only logged, the observer is not notified
                    override fun onNext(responseBody: ResponseBody) {
                        // An unreadable body and non-JSON text both land in the catch and are
                        // logged with the exception message, so parsing problems in onNext do not
                        // reach the observer.
                        try {
                            val body = responseBody.string()
                            val jo = JSONObject(body)
                            Logger.e("SignEveryDay", "onNext: " + jo.optString("error"))
                        } catch (e: Exception) {
                            Logger.e("SignEveryDay", "onNext: " + e.message)
                        }
                    }

                    override fun onComplete() {

                    }
                })
    }
}
