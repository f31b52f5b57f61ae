/*
 * Loads a page of the user's integral records and maps the reply onto PointsDetails. The request
 * runs on the io scheduler with no retry and answers on the main thread. The reply is parsed
 * twice: once as a JSONObject to read the error code, and again by JsonUtils into the bean.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails
import com.renrofen.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class RecordListModleK : IRecordListModleK {

    override fun getRecordList(token: String?, prev: Boolean, count: Int, queryId: String?, observe: INetObserve<PointsDetails>) {
        NetClient.userCenterNewApi
                .getUserIntegralRecords("Bearer $token", prev, count, queryId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(responseBody: ResponseBody) {
                        var responseString = responseBody.string()
                        val jsonObject = try {
                            JSONObject(responseString)
                        } catch (e: JSONException) {
                            // A body that is not JSON fails with an empty code and the exception
                            // text as the message.
                            observe.onNetFail("", e.toString())
                            return
                        }
                        var code = jsonObject.optString("error")
                        // Only "0" is success. Even then, when JsonUtils returns null for the
                        // bean, no callback is made at all.
                        if ("0" == code) {
                            val recordListBean = JsonUtils.fromJson(responseString, PointsDetails::class.java)
                            if (recordListBean != null) {
                                observe.onNetSuccess(recordListBean)
                            }
                        } else {
                            var error = jsonObject.optString("error_description")
                            // Other codes fail with error_description as the message, which is
                            // empty when that field is absent.
                            observe.onNetFail(code, error)
                        }
                    }
                    override fun onComplete() {}
                })
    }
}
