/*
 * Loads the PointsTask list with no user token, keyed only by the app key and two false flags. The
 * body is parsed straight into PointsTask and its own error field decides the outcome. Every
 * response that reaches onNext ends in exactly one onNetSuccess or onNetFail call.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.point.PointsTask
import com.renrofen.util.JsonUtils
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class ListNoUserModleK : IListNoUserModleK {
    override fun getListNoUser(observe: INetObserve<PointsTask>) {
        NetClient.userCenterNewApi.getPartyListNoUser(Libs.get().appKey, false, false)
            .subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {

                }

                override fun onNext(responseBody: ResponseBody) {
                    val taskBack = JsonUtils.fromJson(responseBody.string(), PointsTask::class.java)
                    if (taskBack != null) {
                        if ("0" == taskBack.error) {
                            observe.onNetSuccess(taskBack)
                        } else {
                            // Null fields become "", so a result whose error is null fails the "0"
                            // check and is reported as onNetFail("", description).
                            observe.onNetFail(taskBack.error ?: "", taskBack.error_description ?: "")
                        }
                    } else {
                        // When JsonUtils yields null, the fixed code "0000" and a constant message
                        // are reported, so the caller still gets a failure callback.
                        observe.onNetFail("0000", "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a")
                    }
                }
            })

    }
}
