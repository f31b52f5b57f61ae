/*
 * Requests the user's exchange list and delivers a parsed MyExchangeList to the caller on the main
 * thread. The token is read from CacheManager's user store instead of being taken as a parameter.
 * Unlike the coupon models, the chain has no retryWhen and onNext does no checkUserOffline call.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cache.CacheManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.util.JsonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class ExchangeListModleK : IExchangeListModleK {

    /**
     * mode, ignoreGoods and ignoreProduct are passed through unchanged, and the token is read when
     * this method runs, so a later token change does not affect a request already sent.
     */
    override fun getExchangeList(mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean, observe: INetObserve<MyExchangeList>) {
        NetClient.INSTANCE.userCenterNewApi
            .getExchangeList("Bearer ${CacheManager.getUserStore().getToken()}", mode, ignoreGoods, ignoreProduct)
                .subscribeOn(Schedulers.io())//订阅发生的线程
                .observeOn(AndroidSchedulers.mainThread())//订阅发生之后的线程
                .subscribe(object : UserOfflineObserver<ResponseBody>() {  //事件被观察者订阅以及订阅之后的回调方法

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        // Only a non-null parse reaches the caller; a null result ends without
                        // onNetSuccess or onNetFail.
                        val obj = JsonUtils.fromJson(responseBody.string(), MyExchangeList::class.java)
                        if (obj != null) {
                            observe.onNetSuccess(obj)
                        }
                    }

                    override fun onComplete() {

                    }

                })
    }
}
