/*
 * Loads the app setup for the app key in Libs.get() and reports only an image string taken from
 * its data object. A reply whose error field is not "0" still reports success, with an empty
 * string.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

class PointsRuleModleK : IPointsRuleModleK{
    override fun getPointsRule(observe: INetObserve<String>) {
        NetClient.instance.getUserCenterNewApi().getAppSetUp(Libs.get().appKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>(){
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun dealwithUserOffline(msg:String) {
                    observe.userOffline(msg)
                }

                override fun onNext(t: ResponseBody) {
                    // No try surrounds the parsing, so a body that is not a JSON object makes
                    // JSONObject throw out of onNext instead of reaching the observer.
                    val jsonObject = JSONObject(t.string())
                    // optString returns "" for a missing key, so a reply with no error field takes
                    // the else branch; for example, {"error":"1"} yields onNetSuccess("").
                    if ("0".equals(jsonObject.optString("error"))) {
                        // data is read as a string and parsed again, so
                        // {"error":"0","data":{"image":"a.png"}} yields "a.png", a data object
                        // without image yields "", and a missing data makes JSONObject("") throw.
                        observe.onNetSuccess(JSONObject(jsonObject.optString("data")).optString("image"))
                    } else {
                        observe.onNetSuccess("")
                    }
                }

            })
    }

}
