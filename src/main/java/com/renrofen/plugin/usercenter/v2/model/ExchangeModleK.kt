/*
 * Exchanges an item by id for the current user and reports the resulting record id. The request
 * takes the token from CacheManager, the channel id and app key from Libs, and the device MAC
 * address. The reply is read with org.json rather than JsonUtils: an "error" value of "0" means
 * success, and any other value becomes onNetFail with that code and its description.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cache.CacheManager
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.core.log.Logger
import com.renrofen.util.DeviceUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import org.json.JSONObject

import tv.newtv.cboxtv.MainPageHelper

class ExchangeModleK : IExchangeModleK {

    /**
     * exchangeId is nullable and is passed through as is; the chain has no retryWhen, so a failed
     * request is not repeated here.
     */
    override fun exchange(exchangeId: Int?, observe: INetObserve<String>) {
        NetClient.INSTANCE.userCenterNewApi.postExchangeCash(
            "Bearer " + CacheManager.getUserStore().getToken(), exchangeId, Libs.get().getChannelId()
            , DeviceUtil.getMacAddress(MainPageHelper.getContext()), Libs.get().getAppKey()
        )
                .subscribeOn(Schedulers.io())//订阅发生的线程
                .observeOn(AndroidSchedulers.mainThread())//订阅发生之后的线程
                .subscribe(object : UserOfflineObserver<ResponseBody>() {//事件被观察者订阅以及订阅之后的回调方法

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        // The raw body is logged at debug level before it is parsed.
                        val r = responseBody.string()
                        Logger.debug("exampleuser", "onNext: $r")
                        val o = JSONObject(r)
                        // optString returns "" for a missing key, so a reply without "error" goes
                        // to the failure branch with an empty code.
                        val error = o.optString("error")
                        // Example: {"error":"0","data":{"id":"42"}} gives onNetSuccess("42"), and
                        // {"error":"7","error_description":"x"} gives onNetFail("7", "x").
                        if ("0" == error) {
                            val data = o.optJSONObject("data")
                            // A data object without an id yields "" from optString, and that empty
                            // string is what the caller receives.
                            var id = data.optString("id")
                            if (id == null) {
                                id = ""
                            }
                            observe.onNetSuccess(id)
                        } else {
                            val errorDescription = o.optString("error_description")
                            observe.onNetFail(error, errorDescription)
                        }
                    }

                    override fun onComplete() {

                    }

                })

    }
}
