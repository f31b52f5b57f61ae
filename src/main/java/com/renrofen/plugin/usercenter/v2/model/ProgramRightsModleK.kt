/*
 * Asks whether the user has bought a piece of content and reports the buyFlag field as a Boolean.
 * The request is retried through RetryWithDelay on the io scheduler and answered on the main
 * thread. A body that cannot be read or parsed is reported as success with false rather than as a
 * failure.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class ProgramRightsModleK : IProgramRightsModleK {

    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String,
                         version: String, source: String, observe: INetObserve<Boolean>) {
        NetClient.userCenterNewApi
                .postProgramRights("Bearer $token", appKey, channelId, contentUuid, version, source)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            val s = responseBody.string()
                            // When the offline check returns true, the observer gets neither true
                            // nor false.
                            if (checkUserOffline(s)) {
                                return
                            }
                            val jsonObject = JSONObject(s)
                            // optBoolean gives false when buyFlag is missing or cannot be read as
                            // a boolean, so a reply of {} yields false.
                            val buyFlag = jsonObject.optBoolean("buyFlag")
                            observe.onNetSuccess(buyFlag)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            observe.onNetSuccess(false)
                        }
                    }

                    override fun onComplete() {}
                })
    }
}
