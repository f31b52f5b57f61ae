/*
 * Loads the PointsTask list for the signed-in user. The token is read from CacheManager's user
 * store and sent as a Bearer header along with two false flags. Results go through the same checks
 * as ListNoUserModleK: error "0" means success, any other error means a failure with empty strings
 * for nulls, and a null parse is reported with a fixed fallback code.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.point.PointsTask
import com.renrofen.util.JsonUtils
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class ListUserModleK : IListUserModleK {
    override fun getListUser(observe: INetObserve<PointsTask>) {
        // The token is looked up each time the request is built rather than kept in this class, so
        // a token changed in the store applies to the next call.
        NetClient.userCenterNewApi.getPartyList(
            "Bearer " + CacheManager.getUserStore().getToken(),
            false, false
        )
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
                            // If error is null, the "0" comparison fails and the code is reported
                            // as "". error_description falls back to "" in the same way.
                            observe.onNetFail(taskBack.error ?: "", taskBack.error_description ?: "")
                        }
                    } else {
                        // A null parse result still produces onNetFail, using the fixed code
                        // "0000" and a constant message.
                        observe.onNetFail("0000", "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a")
                    }
                }
            })

    }
}
