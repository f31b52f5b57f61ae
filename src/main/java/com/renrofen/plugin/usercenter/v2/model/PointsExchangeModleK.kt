/*
 * Fetches the exchange records for the app key in Libs.get(), passing mode and the two ignore
 * flags through, and parses the reply into PointsExchangeList on the main thread. There is no
 * retry, no offline check on the body and no onError override, so failures are left to
 * UserOfflineObserver.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList
import com.renrofen.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class PointsExchangeModleK : IPointsExchangeModleK{
    override fun getPointsExchangeList(
        token: String?,
        mode: Int,
        ignoreGoods: Boolean,
        ignoreProduct: Boolean,
        observe: INetObserve<PointsExchangeList>
    ) {
        // A null token is interpolated as the text "null" after "Bearer ".
        NetClient.instance.getUserCenterNewApi().getExchangeRecords("Bearer $token", Libs.get().appKey,mode,ignoreGoods,ignoreProduct)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :UserOfflineObserver<ResponseBody>(){
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun dealwithUserOffline(msg:String) {
                    observe.userOffline(msg)
                }

                override fun onNext(t: ResponseBody) {
                    // When fromJson returns null, the observer gets no callback at all, neither
                    // success nor failure.
                    JsonUtils.fromJson(t.string(), PointsExchangeList::class.java)?.let{
                        observe.onNetSuccess(it)
                    }
                }
            })
    }

}
