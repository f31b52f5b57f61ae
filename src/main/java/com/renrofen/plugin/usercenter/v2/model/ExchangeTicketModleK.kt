/*
 * Fetches the ticket for one exchange record, using the token from CacheManager's user store, and
 * hands the caller the raw "data" value as a string. Success is decided by "error" being "0", the
 * same rule ExchangeModleK uses. No retry is applied, and the body gets no offline check.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import org.json.JSONObject

class ExchangeTicketModleK : IExchangeTicketModleK {

    override fun getExchangeTicket(exchangeRecordId: String, observe: INetObserve<String>) {
        NetClient.INSTANCE.userCenterNewApi
            .getExchangeTicket("Bearer " + CacheManager.getUserStore().getToken(), exchangeRecordId)
                .subscribeOn(Schedulers.io())//订阅发生的线程
                .observeOn(AndroidSchedulers.mainThread())//订阅发生之后的线程
                .subscribe(object : UserOfflineObserver<ResponseBody>() { //事件被观察者订阅以及订阅之后的回调方法

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        // JSONObject parses the whole body at once; if the reply is not JSON the
                        // constructor throws here, and this method makes no INetObserve callback.
                        val o = JSONObject(responseBody.string())
                        val error = o.optString("error")
                        if ("0" == error) {
                            // optString turns whatever value is stored under data into text, so an
                            // object or a number is passed on in its string form, and a missing
                            // key gives "".
                            var data = o.optString("data")
                            observe.onNetSuccess(data)
                        }else{
                            val error = o.optString("error")
                            // The code passed to onNetFail is the same "error" text that failed
                            // the "0" test, for example "3" together with its error_description.
                            val errorDescription = o.optString("error_description")
                            observe.onNetFail(error,errorDescription)
                        }

                    }

                    override fun onComplete() {

                    }

                })
    }

}
