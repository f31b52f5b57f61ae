/*
 * Loads a CategoryProgram for a chosen channel and date, and reports it through a CategoryCallback
 * on the main dispatcher. Setting the channel id or the date, or calling refresh, runs the request
 * again and first cancels any request still in flight, so only the latest one can deliver.
 * Requests and the periodic action share one scope on the main dispatcher under a supervisor job,
 * so one failed child does not cancel the others. The network call itself switches to the IO
 * dispatcher. release cancels everything and drops the callback; after that, new launches in the
 * cancelled scope do not run.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import android.text.TextUtils
import com.renrofen.cms.Request
import com.renrofen.libs.Libs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryReq(categoryResult: CategoryCallback) {

    private val supervisorJob: CompletableJob = SupervisorJob()
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + supervisorJob)
    private var requestJob: Job? = null
    private var periodicJob: Job? = null
    private var callback: CategoryCallback? = categoryResult

    private var channelId: String? = null
    private var date: String? = null

    private val api = Request.create(CategoryApi::class.java)

    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    /**
     * Turns an uncaught exception from a launched request, such as one thrown by the fetch, into
     * onError with code "-1". It is added to each launch because the scope has no handler of its
     * own. Cancellation is not routed here.
     */
    private inner class RequestExceptionHandler : AbstractCoroutineContextElement(
            CoroutineExceptionHandler
    ), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            callback?.onError("-1", exception.message)
        }
    }

    /**
     * A refresh skips onStart and passes refresh=true on to onResult.
     */
    private fun doRequest(refresh: Boolean) {
        // Cancelling first stops an earlier request from delivering a stale result after the
        // inputs change. It happens even when the checks below fail.
        cancelRequest()
        if (!refresh) {
            callback?.onStart()
        }

        // Both inputs are required. For example, setChannelId before any setDate calls onStart and
        // then onError("-1", "date is null").
        if (TextUtils.isEmpty(channelId)) {
            callback?.onError("-1", "channelId is null")
            return
        }

        if (TextUtils.isEmpty(date)) {
            callback?.onError("-1", "date is null")
            return
        }

        requestJob = scope.launch(RequestExceptionHandler()) {
            // Only the fetch runs on IO. The null check and the callbacks after it resume on Main.
            val channelInfo = withContext(Dispatchers.IO) {
                api.fetchCategory(
                        Libs.get().appKey,
                        Libs.get().channelId,
                        channelId,
                        date
                )
            }
            if (channelInfo == null) {
                callback?.onError("-2", "get category result is null")
            } else {
                // Only errorCode "0" counts as success. Any other value goes to onError with the
                // server's code and message.
                if (channelInfo.errorCode == "0") {
                    callback?.onResult(refresh, channelInfo)
                } else {
                    callback?.onError(channelInfo.errorCode, channelInfo.errorMessage)
                }
            }
        }
    }

    // Runs the action after the start delay, then every interval (both in seconds) while the scope is active
    private fun launchPeriodicAsync(scope: CoroutineScope, startDelay: Long = 0L, interval: Long = 0L, action: () -> Unit): Deferred<Unit> {
        return scope.async {
            if (startDelay > 0) {
                delay(startDelay * 1000)
            }
            // The action runs once right after the start delay, even when interval is 0. The loop
            // ends only when the job is cancelled.
            action()
            if (interval > 0) {
                val realMs = interval * 1000
                while (isActive) {
                    delay(realMs)
                    action()
                }
            }
        }
    }

    private fun formatDate(date: Date): String {
        return dateFormat.format(date)
    }

    fun cancelRequest() {
        requestJob?.cancel()
        requestJob = null
    }

    /**
     * The jobs are cancelled before the callback is cleared, and the scope is cancelled last, so
     * no later launch in it runs.
     */
    fun release() {
        cancelRequest()
        periodicJob?.cancel()
        periodicJob = null
        callback = null
        scope.cancel()
    }

    fun refresh() {
        doRequest(true)
    }

    fun setChannelId(channelId: String?) {
        this.channelId = channelId
        doRequest(false)
    }

    fun setDate(date: Date?) {
        // A null date clears the stored date, so the request that follows reports "date is null".
        // Other dates become yyyyMMdd with a zero-padded month and day.
        this.date = date?.let {
            formatDate(it)
        }
        doRequest(false)
    }

    fun startPeriodicAction(action: () -> Unit) {
        // Only the first call starts the action; later calls are ignored until stopPeriodicAction.
        // The action first runs after 300 seconds and then every 300 seconds, on the main
        // dispatcher.
        if (periodicJob == null) {
            periodicJob = launchPeriodicAsync(scope, 300, 300, action)
        }
    }

    fun stopPeriodicAction() {
        periodicJob?.cancel()
        periodicJob = null
    }
}
