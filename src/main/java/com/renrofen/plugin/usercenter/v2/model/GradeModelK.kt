/*
 * Fetches grade and growth data for the user centre: each method sends one request through
 * NetClient.userCenterNewApi, reads the response body as text, turns it into a data class with
 * JsonUtils and reports the outcome to the INetObserve it was given. Offline signals from
 * UserOfflineObserver always go to observe.userOffline, which hands them to the view held by
 * INetObserve. getGradeRecord and getGradeRule check the body's "error" field first and call
 * onNetFail when it is not "0". The other three methods never call onNetFail. The class keeps no
 * fields, so calls share no state and may run in any order.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.util.JsonUtils
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Each call runs its request through Schedulers.io() and delivers results on the Android main thread, so
 * INetObserve callbacks can update views directly.
 */
class GradeModelK : IGradeModelK {
    /**
     * The token is sent as "Bearer $token", so a null token becomes the text "Bearer null". No
     * error field is inspected here: any body that JsonUtils turns into a non-null GradeList goes
     * to onNetSuccess, and a null result ends without any callback.
     */
    override  fun getGradeList(token: String?, observe: INetObserve<GradeList>) {
        NetClient.userCenterNewApi.getGradeList("Bearer $token", Libs.get().channelId)
            .subscribeOn(Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                // Forwarded unchanged, so the view given to INetObserve receives the offline
                // message directly.
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {

                }

                override fun onNext(responseBody: ResponseBody) {
                    val str = responseBody.string()
                    val data = JsonUtils.fromJson(str, GradeList::class.java)
                    if (data != null) {
                        observe.onNetSuccess(data)
                    }
                }

            })

    }

    /**
     * prev, count and queryId go to the API exactly as given, and the last argument is always
     * null.
     */
    override  fun getGradeRecord(
        token: String?,
        prev: Boolean,
        count:Int,
        queryId: String?,
        observe: INetObserve<GradeRecords>
    ) {

        NetClient.userCenterNewApi.getUserIncreaseRecords("Bearer $token", prev, count,queryId,null)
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
                    // string() consumes the body, so it is read once and the same text is used for
                    // both the error check and the typed parse.
                    val str = responseBody.string()
                    val result = JSONObject(str)
                    // optString returns "" for a missing key, so
                    // {"error":"5","error_description":"x"} leads to onNetFail("5", "x"), while a
                    // body with no "error" key leads to onNetFail("", "").
                    val errCode = result.optString("error")
                    if ("0" == errCode) {
                        val data = JsonUtils.fromJson(str, GradeRecords::class.java)
                        // Even when the error code is "0", a null parse result produces no
                        // callback at all.
                        if (data != null) {
                            observe.onNetSuccess(data)
                        }
                    } else {
                        val errDes = result.optString("error_description")
                        observe.onNetFail(errCode, errDes)
                    }

                }

            })

    }

    /**
     * Needs no token; the request carries only the app key from Libs. Its result handling matches
     * getGradeRecord.
     */
    override  fun getGradeRule(observe: INetObserve<GradeRule>) {
        NetClient.userCenterNewApi.getAppSetIn(Libs.get().appKey)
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
                    val str = responseBody.string()

                    val result = JSONObject(str)
                    val errCode = result.optString("error")
                    if ("0" == errCode) {
                        val data = JsonUtils.fromJson(str, GradeRule::class.java)
                        if (data != null) {
                            observe.onNetSuccess(data)
                        }
                    } else {
                        val errDes = result.optString("error_description")
                        observe.onNetFail(errCode, errDes)
                    }

                }

            })


    }

    override  fun getGradeShortTerm(
        token: String?,
        ignoreGoods: Boolean,
        ignoreProduct: Boolean,
        observe: INetObserve<GradeShortTerm>
    ) {
        // The type argument is 2 on every call; callers can only choose the two ignore flags.
        val type = 2;
        NetClient.userCenterNewApi.fetchExchangeRecords(
            "Bearer $token",
            Libs.get().appKey,
            type,
            ignoreGoods,
            ignoreProduct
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

                // As in getGradeList, there is no error-code check, and a null parse result
                // produces no callback.
                override fun onNext(responseBody: ResponseBody) {
                    val str = responseBody.string()
                    val data = JsonUtils.fromJson(str, GradeShortTerm::class.java)
                    if (data != null) {
                        observe.onNetSuccess(data)
                    }

                }

            })
    }

    /**
     * This follows the same path as getGradeList: a Bearer token plus the channel id, with success
     * reported only for a non-null UserIncrease.
     */
    override  fun getUserIncrease(token: String?, observe: INetObserve<UserIncrease>) {
        NetClient.userCenterNewApi.getUserIncrease("Bearer $token", Libs.get().channelId)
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
                    val body = responseBody.string()
                    val data = JsonUtils.fromJson(body, UserIncrease::class.java)
                    if (data != null) {
                        observe.onNetSuccess(data)
                    }
                }

            })
    }
}
