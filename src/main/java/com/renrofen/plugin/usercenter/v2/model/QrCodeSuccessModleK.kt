/*
 * Fetches QR code content from the user center in two ways: by an optional id, or by an exchange
 * id. Both report the data field as a string. Each call reads the bearer token from the user
 * store, the channel id from Libs and the device id at call time, runs on the io scheduler with no
 * retry, and answers on the main thread. Both replies are read the same way: error "0" is success,
 * and anything else is a failure with that code and error_description.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cache.CacheManager
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.util.DeviceUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.MainPageHelper

class QrCodeSuccessModleK : IQrCodeSuccessModleK {
    override fun qrcode(id: String?, observe: INetObserve<String>) {
        NetClient.userCenterNewApi
                .getQrCodeUrl("Bearer " + CacheManager.getUserStore().getToken(), Libs.get().channelId,
                        DeviceUtil.getDeviceId(MainPageHelper.getContext()), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(responseBody: ResponseBody) {
                        val responseString = responseBody.string()
                        // A body that is not a JSON object fails with an empty code and the
                        // exception text as the message.
                        val jsonObject = try {
                            JSONObject(responseString)
                        } catch (e: JSONException) {
                            observe.onNetFail("", e.toString())
                            return
                        }
                        // optString gives an empty string when error is absent, so a reply without
                        // it counts as a failure.
                        val code = jsonObject.optString("error")
                        if ("0" == code) {
                            // data is passed on as text. When it holds a nested object, optString
                            // gives that object's JSON text.
                            val data = jsonObject.optString("data")
                            observe.onNetSuccess(data)
                        } else {
                            val error = jsonObject.optString("error_description")
                            observe.onNetFail(code, error)
                        }
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * Same flow as qrcode, but it calls the exchange QR endpoint with a numeric exchangeId and
     * parses the reply identically.
     */
    override fun qrcodeByGrade(exchangeId: Int, observe: INetObserve<String>) {
        NetClient.userCenterNewApi
                .getExchangeQrCodeUrl("Bearer " + CacheManager.getUserStore().getToken(), Libs.get().channelId,
                        DeviceUtil.getDeviceId(MainPageHelper.getContext()), exchangeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(responseBody: ResponseBody) {
                        val responseString = responseBody.string()
                        val jsonObject = try {
                            JSONObject(responseString)
                        } catch (e: JSONException) {
                            observe.onNetFail("", e.toString())
                            return
                        }
                        // As in qrcode, "0" in error is the only value treated as success.
                        val code = jsonObject.optString("error")
                        if ("0" == code) {
                            val data = jsonObject.optString("data")
                            observe.onNetSuccess(data)
                        } else {
                            val error = jsonObject.optString("error_description")
                            observe.onNetFail(code, error)
                        }
                    }

                    override fun onComplete() {}
                })
    }
}
