/*
 * Asks the server to send an exchange ticket to a phone number and reduces the JSON reply to
 * either success or a failure with code and description. sendTicket reads the token from
 * CacheManager's user store itself rather than taking it as a parameter. It runs the request on an
 * IO thread without any retry operator and returns results on the main thread through an
 * INetObserve<Boolean>.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class SendTicketModleK : ISendTicketModleK {
    override fun sendTicket(exchangeRecordId: String, phone: String, observe: INetObserve<Boolean>) {
        NetClient.getUserCenterNewApi()
                .postSendExchangeTicket("Bearer " + CacheManager.getUserStore().getToken(),
                        phone, exchangeRecordId)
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
                        // A body that is not valid JSON ends here, with onNetFail getting an empty
                        // code and the exception text as the description.
                        val jo = try {
                            JSONObject(body)
                        } catch (e: JSONException) {
                            observe.onNetFail("", e.toString())
                            return
                        }
                        // Only an "error" value of exactly "0" counts as success. A missing key
                        // makes optString return "", so that case is reported as onNetFail with
                        // empty strings.
                        if ("0" == jo.optString("error")) {
                            observe.onNetSuccess(true)
                        } else {
                            val error = jo.optString("error")
                            val error_description = jo.optString("error_description")
                            observe.onNetFail(error, error_description)
                        }
                    }

                    override fun onComplete() {

                    }
                })

    }
}
