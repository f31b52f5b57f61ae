/*
 * Fetches the user's points for the channel id in Libs.get() and delivers the UserPoints that
 * JsonUtils parses from the reply on the main thread. Like the exchange model, it has no retry and
 * no offline check on the body, and leaves errors to UserOfflineObserver.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class PointsModleK : IPointsModleK{
    override fun getUserPoints(token: String, observe: INetObserve<UserPoints>) {
        NetClient.instance.getUserCenterNewApi().getUserIntegral("Bearer $token",Libs.get().channelId)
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
                    // string() and fromJson run outside any try, so a read failure is thrown out
                    // of onNext, and a null parse result produces no callback.
                    JsonUtils.fromJson(t.string(), UserPoints::class.java)?.let{
                        observe.onNetSuccess(it)
                    }
                }
            })
    }

}
