/*
 * Asks for the products that a voucher code matches and turns the reply's errorCode envelope into
 * a success or failure callback. The token is read from the user store at call time. The request
 * is sent once without retry, and the reply is parsed on the main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cache.CacheManager
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

/**
 *匹配产品包
 */
class MatchPrdsModleK : IMatchPrdsModleK{
    override fun getMatchPrds(vCode: String?,observe: INetObserve<String>) {
        NetClient.instance.userCenterNewApi.getVoucherMatchedProducts(
            vCode,
            "Bearer " + CacheManager.getUserStore().getToken(),
            Libs.get().appKey, "4"
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(responseBody: ResponseBody) {
                    val body = responseBody.string()
                    // A body that is not JSON ends in onNetFail with an empty code and the
                    // parser's message.
                    val json = try {
                        JSONObject(body)
                    } catch (e: JSONException) {
                        observe.onNetFail("", e.message ?: "")
                        return
                    }
                    // optString also turns a numeric 0 into "0", so both {"errorCode":0} and
                    // {"errorCode":"0"} count as success.
                    if (("0" == json.optString("errorCode"))) {
                        // If response holds an object, optString yields its JSON text; a missing
                        // key yields "".
                        val response = json.optString("response")
                        observe.onNetSuccess(response?:"")
                    } else {
                        // For example, {"errorCode":"1001","errorMessage":"x"} gives
                        // onNetFail("1001", "x"), and missing fields come through as "".
                        val errorCode = json.optString("errorCode")
                        val errorMessage = json.optString("errorMessage")
                        observe.onNetFail(errorCode, errorMessage)
                    }
                }
            })
    }
}
