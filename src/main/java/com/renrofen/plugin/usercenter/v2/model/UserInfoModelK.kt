/*
 * Fetches and updates the signed-in user's profile over the user-center API, and reports each
 * outcome through an INetObserve callback. Both methods send the token as a Bearer header and hand
 * stream errors to RetryWithDelay, built with 3, 1 and seconds. Requests run on the io scheduler,
 * and callbacks arrive on the Android main thread. Every body and error first passes through
 * UserOfflineObserver's checkUserOffline, so an offline result goes to userOffline instead of to
 * onNetSuccess or onNetFail. Failures carry two empty strings.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.core.log.Logger
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class UserInfoModelK : IUserInfoModelK {

    /**
     * The body is parsed into UserInfoK. Any exception while reading or parsing becomes onNetFail,
     * so no exception from the body reaches the caller.
     */
    override fun getUserInfo(token: String, observe: INetObserve<UserInfoK>) {
        // This try only covers building and subscribing the chain. Errors inside the stream arrive
        // in onError, not here.
        try {
            NetClient.userCenterNewApi
                    .getUserInfo("Bearer $token", true)
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : UserOfflineObserver<ResponseBody>() {
                        // The message is forwarded unchanged, and the log line does not include
                        // its text.
                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                            Logger.log(TAG, "dealwithUserOffline: " )
                        }

                        // The Disposable is not kept, so this model gives callers no handle to
                        // dispose of the request.
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(responseBody: ResponseBody) {
                            Logger.log(TAG, "onNext: " )
                            try {
                                // string() consumes the body, so res is read once and reused for
                                // both the offline check and the parsing.
                                val res = responseBody.string()
                                // When checkUserOffline reports true, neither onNetSuccess nor
                                // onNetFail is called from here.
                                if (checkUserOffline(res)) {
                                    return
                                }
                                val data = JsonUtils.fromJson(res, UserInfoK::class.java)
                                // A body that parses to null is reported as a failure.
                                if (data != null) {
                                    observe.onNetSuccess(data)
                                } else {
                                    observe.onNetFail("", "")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                observe.onNetFail("", "")
                            }

                        }

                        // Errors that checkUserOffline recognises end here. Every other error is
                        // logged and reported as a failure with empty strings.
                        override fun onError(e: Throwable) {
                            if (checkUserOffline(e)) {
                                return
                            }
                            Logger.log(TAG, "onError: " )
                            observe.onNetFail("", "")
                        }

                        override fun onComplete() {
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * On success, observe receives the same userInfoK object that was sent, not anything parsed
     * from the reply.
     */
    override fun updateUserInfo(token: String, userInfoK: UserInfoK, observe: INetObserve<UserInfoK>) {
        try {

            NetClient.userCenterNewApi
                    .putUserInfo("Bearer $token", userInfoK)
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : UserOfflineObserver<ResponseBody>() {
                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(responseBody: ResponseBody) {
                            try {
                                // The reply is read only so that checkUserOffline can inspect it.
                                // Its content is otherwise ignored.
                                val res = responseBody.string()
                                if (checkUserOffline(res)) {
                                    return
                                }
                                observe.onNetSuccess(userInfoK)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                observe.onNetFail("", "")
                            }

                        }

                        override fun onError(e: Throwable) {
                            // Errors that are not offline errors reach observe as onNetFail.
                            if (checkUserOffline(e)) {
                                return
                            }
                            observe.onNetFail("", "")
                        }

                        override fun onComplete() {
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * Tag used on every Logger line written by this class.
         */
        const val TAG = "UserInfoModelK"

    }

}
