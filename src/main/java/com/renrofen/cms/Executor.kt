/*
 * Runs one network request that yields a ResponseBody and reports the outcome to a
 * CmsResultCallback, tagging every callback with this executor's id. execute may first hand over a
 * cached string, reports an error code and stops when there is no network, and otherwise
 * subscribes on the io scheduler with RetryWithDelay(3, 1, TimeUnit.SECONDS) and observes on the
 * main thread. cancel() and the observer callbacks share mCancel and disposable, so a cancel made
 * before or during subscription silences later callbacks. After the first result or error the
 * executor cancels itself.
 */
package com.renrofen.cms

import android.text.TextUtils
import com.renrofen.action.ErrorCodes
import com.renrofen.core.log.Logger
import com.renrofen.util.EnvironmentInitializer
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

/**
 * 请求执行器，execute 后返回此实例
 *
 */
class Executor(private val request: Observable<ResponseBody>?, val callback: CmsResultCallback?) {

    /**
     * Millisecond creation time, so two executors built in the same millisecond get the same id.
     */
    private var mId: Long = System.currentTimeMillis()
    /**
     * Never reset to false, so once cancelled the executor delivers nothing more.
     */
    private var mCancel: Boolean = false

    var disposable: Disposable? = null
        private set

    val executorId: Long
        get() = mId

    /**
     * 停止请求，取消订阅
     */
    fun cancel() {
        mCancel = true
        // The disposable is still null if cancel runs before onSubscribe; onSubscribe then checks
        // mCancel and disposes.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        disposable = null
    }


    /**
     * 开始请求
     *
     * @param executorResult 本地缓存结果，不为空时先回调此结果
     */
    fun execute(executorResult: String? = null): Executor {

        // TextUtils.isEmpty also skips an empty string. The cached result is sent synchronously on
        // the caller's thread, so the callback may get it and then a network error with the same
        // id.
        if (executorResult != null && !TextUtils.isEmpty(executorResult)) {
            callback?.onCmsResult(executorResult, mId)
        }

        if (!EnvironmentInitializer.getInstance().isNetworkConnected) {
            callback?.onCmsError(mId, "2003,000", ErrorCodes.getMessageByCode("2003,000"))
            return this
        }

        // A null request ends here with no network callback at all.
        request
                ?.subscribeOn(Schedulers.io())
                ?.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object :
                        Observer<ResponseBody> {
                    override fun onError(e: Throwable) {
                        Logger.e(TAG, "onError($mId) : $e")
                        if (mCancel) {
                            return
                        }

                        Logger.error(TAG, "id=${mId} error=${e.message}")

                        // Throwables that are not Exceptions, such as Errors, skip ExceptionHandle
                        // and are reported with code "2008".
                        if (e is Exception) {
                            val responseThrowable = ExceptionHandle.handleException(e)

                            callback?.onCmsError(mId, responseThrowable.code, responseThrowable.message)

                        } else {
                            callback?.onCmsError(mId, "2008", e.message)
                        }

                        cancel()
                    }

                    // When cancel() ran before subscription, the disposable was null then, so it
                    // is disposed here.
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        if (mCancel) {
                            cancel()
                        }
                    }

                    override fun onNext(t: ResponseBody) {
                        if (mCancel) {
                            return
                        }
                        // string() reads the whole body here on the main thread, and a body can be
                        // read only once.
                        val result = t.string()
                        callback?.onCmsResult(result, mId)
                        cancel()
                    }

                    // Left empty because onNext already reports and cancels; a stream that
                    // completes with no item sends no callback.
                    override fun onComplete() {
                    }
                })


        return this
    }

    companion object {
        const val TAG = "Executor"
    }
}
