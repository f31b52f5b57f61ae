/*
 * Builds a JSON price query for a comma-separated list of product ids, posts it, and turns the
 * reply into a ProductPriceEntity for an INetObserve. Device and location fields come from the
 * config cache and CityCodeManager at call time. Each reply passes through a repeat filter kept in
 * lastData and login. Those fields live on the instance, so the filter spans calls. After the
 * filter come the offline check, then parsing, and then the status code, which decides between
 * success and failure.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.content.Context
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.Constant
import com.renrofen.libs.uc.UserStatus
import com.renrofen.model.CityCodeManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.cache.CacheManager
import com.renrofen.core.log.Logger
import com.renrofen.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import android.text.TextUtils
import java.util.concurrent.TimeUnit

@NBSInstrumented
class ProductPriceModelK : IProductPriceModelK {
    /**
     * Text of the last body kept by onNext. Each new body is compared against it to drop repeats.
     */
    var lastData = ""
    /**
     * Login state recorded with the stored body. It is null only before any reply is handled, so
     * the null branch in onNext is reached only when the first body equals the initial lastData.
     */
    var login :Boolean ?= null
    @Synchronized
    fun getVersionName(context: Context): String? {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    override fun getProducts(appkey: String, channelId: String, userId: String, version: String?, prdIds: String, observe: INetObserve<ProductPriceEntity>) {
        try {
            val objectJson = JSONObject()
            val jsonObject = JSONArray()
            // split keeps empty pieces. For example, "a,,b" sends three ids, one of them empty,
            // and an empty prdIds sends a single empty id.
            for (preId in prdIds.split(",")) {
                //这里是循环加的，
                jsonObject.put(preId)
            }
            Logger.log("zhoulin","prdIds:" + prdIds.split(","))
            objectJson.put("appKey", appkey)
            objectJson.put("channelCode", channelId) // 运营号
            objectJson.put("userId", userId)
            // A null version leaves the key out, because org.json removes a key that is put with
            // null.
            objectJson.put("version", version) // 版本号
            objectJson.put("prdIds", jsonObject) //产品id
            // The UUID is read from the config cache on every call, with an empty string sent when
            // it is absent.
            objectJson.put("uuid", CacheManager.getConfig().getString(Constant.UUID_KEY, ""))
            objectJson.put("provinceCode", CityCodeManager.getProvinceCode())
            objectJson.put("cityCode", CityCodeManager.getCityCode())
            // The body is sent as application/json text built from objectJson.
            NetClient.userCenterNewApi
                    .postSportsVip(RequestBody.create(MediaType.parse("application/json"), objectJson.toString()))
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : UserOfflineObserver<ResponseBody>() {
                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                            Logger.log("ProductPriceModelK", "dealwithUserOffline: " )
                        }

                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(responseBody: ResponseBody) {
                            Logger.log("ProductPriceModelK", "onNext: " )
                            try {
                                val data = responseBody.string()
                                // lastData and login filter repeats. A body equal to the last one
                                // is dropped, except when login was recorded as false and the user
                                // is logged in now, which reloads the prices. The login state is
                                // recorded with each stored body.
                                if (lastData == data) {
                                    if (login == null) {
                                        login = UserStatus.getInstance().isLogin
                                        return
                                    } else if (!login!! && UserStatus.getInstance().isLogin) {
                                        //之前未登录现在登录了，重新加载
                                        login = UserStatus.getInstance().isLogin
                                    } else {
                                        // Same body and no change from logged out to logged in, so
                                        // the reply is dropped. For example, a user who is logged
                                        // in both times gets no second callback.
                                        login = UserStatus.getInstance().isLogin
                                        return
                                    }
                                }
                                // The body is stored before the offline check and parsing, so an
                                // identical offline or malformed reply is also filtered next time.
                                lastData = data
                                login = UserStatus.getInstance().isLogin
                                if (checkUserOffline(data)) {
                                    return
                                }
                                // When JsonUtils returns null, the method returns without calling
                                // the observer.
                                val fromJson = JsonUtils.fromJson(data, ProductPriceEntity::class.java) ?: return
                                // Only statusCode "1" counts as success. TextUtils.equals also
                                // treats a null statusCode as failure, which is then sent as an
                                // empty code.
                                if (!TextUtils.equals(fromJson.statusCode, "1")) {
                                    observe.onNetFail(fromJson.statusCode ?: "", fromJson.message ?: "")
                                } else {
                                    observe.onNetSuccess(fromJson)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // Any exception from reading or parsing the body reports a failure
                                // with empty code and message.
                                observe.onNetFail("", "")
                            }
                        }

                        override fun onError(e: Throwable) {
                            if(!checkUserOffline(e)){
                                Logger.log("ProductPriceModelK", "onError: " )
                                observe.onNetFail("", "")
                            }
                        }

                        override fun onComplete() {}
                    })
        } catch (e: Exception) {
            // Exceptions thrown before subscribing, while building the request body, end here as a
            // failure with empty fields.
            e.printStackTrace()
            observe.onNetFail("", "")
        }
    }
}
