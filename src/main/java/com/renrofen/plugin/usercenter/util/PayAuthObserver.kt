/*
 * Observes the pay-auth HTTP response and passes a Boolean to PayAuthCallback: the parsed isPaid
 * value when present, otherwise false. Offline handling and stream errors also report false.
 * Subscribe and complete events do nothing.
 */
package com.renrofen.plugin.usercenter.util

import com.renrofen.plugin.usercenter.v2.data.PayAuthEntity
import com.renrofen.util.JsonUtils
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

class PayAuthObserver(private val payAuthResult: PayAuthCallback) :
    UserOfflineObserver<ResponseBody>() {
    override fun dealwithUserOffline(message: String) {
        payAuthResult.onPayAuthResult(false)
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(responseBody: ResponseBody) {
        // string() reads the whole body. A body that does not parse into a PayAuthEntity with a
        // response falls through to false.
        val string = responseBody.string()
        string?.let {
            val fromJson = JsonUtils.fromJson(it, PayAuthEntity::class.java)
            fromJson?.response?.let { response ->
                payAuthResult.onPayAuthResult(response.isPaid)
                return
            }
        }
        payAuthResult.onPayAuthResult(false)
    }

    override fun onError(e: Throwable) {
        payAuthResult.onPayAuthResult(false)
    }
}
