/*
 * Fetches sports data from MatchService on one coroutine scope that runs on the main thread. Each
 * request goes through call, which runs the service method on the IO dispatcher, sorts the answer
 * into success or failure, and reports it on the main thread. The public methods differ only in
 * the endpoint and callback they use. Callers pass either a listener interface or a Result block,
 * and the second call overload adapts the block to the first. Each request returns its Job so it
 * can be cancelled; onCleared cancels them all, and startIntervalRequest polls on the same scope.
 */
package com.renrofen.model

import android.content.Context
import androidx.lifecycle.ViewModel
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.Request
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.cms.service.MatchService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sports data of the match blocks and the race pages, from the CMS match endpoints: the
 * category tree, match days, match lists and a match's details. Answers come on the main thread.
 */
class MatchModel : ViewModel() {

    /**
     * Polling period by caller: 60 s for blocks, 30 s for schedule pages.
     */
    enum class MatchFrom(val intervalMs: Long) { BLOCK(60_000L), SCHEDULE(30_000L) }

    interface CategoryCallback {
        fun onCategoryResult(result: MatchBean.MatchResult<List<MatchBean.CateNode>>?)
        /**
         * The empty default lets callers skip failures; MatchListCallback has no default, so its
         * users must handle them.
         */
        fun onFailed(code: String?, desc: String?, throwable: Throwable?) {}
    }

    interface MatchTimeCallback {
        fun onMatchTimeResult(result: MatchBean.MatchResult<List<MatchBean.MatchTime>>?)
        fun onFailed(code: String?, desc: String?, throwable: Throwable?) {}
    }

    interface MatchListCallback {
        fun onMatchListResult(result: MatchBean.MatchResult<List<MatchBean.Match>>?)
        fun onFailed(code: String?, desc: String?, throwable: Throwable?)
    }

    interface SuggestCallback {
        fun onSuggestResult(result: MatchBean.MatchResult<List<MatchBean.TxMatchContent>>?)
        fun onFailed(errorCode: String?, errorMsg: String?, t: Throwable?) {}
    }

    interface MatchCallback {
        fun onMatchResult(result: MatchBean.MatchResult<MatchBean.TxMatchContent>?)
        fun onFailed(errorCode: String?, errorMsg: String?, t: Throwable?) {}
    }

    interface SubContentCallback {
        fun onSubContentResult(result: MatchBean.MatchResult<List<TencentSubContent>>?)
        fun onFailed(errorCode: String?, errorMsg: String?, t: Throwable?) {}
    }

    /** The answer handlers of a request written as a block: onSuccess { } and onError { }. */
    class Result<T> {
        /**
         * Stays null until set; an outcome with no handler is dropped without notice.
         */
        internal var success: ((T?) -> Unit)? = null
        internal var error: ((String?, String?, Throwable?) -> Unit)? = null
        fun onSuccess(block: (T?) -> Unit) {
            success = block
        }

        fun onError(block: (String?, String?, Throwable?) -> Unit) {
            error = block
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the other requests, and
     * Dispatchers.Main makes every callback run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Created on the first request, not with the model.
     */
    private val service: MatchService by lazy { Request.create(MatchService::class.java) }
    /**
     * Read on each request inside fetch, so each request sends the current values.
     */
    private fun appKey() = CmsLibary.getAppKey()
    private fun channel() = CmsLibary.getChannelId()

    /** Runs fetch off the main thread; a result with an errorCode other than "0" is a failure. */
    private fun <T> call(fetch: suspend MatchService.() -> MatchBean.MatchResult<T>?,
                         ok: (MatchBean.MatchResult<T>?) -> Unit,
                         failed: (String?, String?, Throwable?) -> Unit): Job = scope.launch {
        try {
            val result = withContext(Dispatchers.IO) { service.fetch() }
            // Example: errorCode null or "0" counts as success; "1001" calls failed("1001",
            // errorMessage, null); a null result calls failed(null, null, null).
            if (result == null || (result.errorCode != null && result.errorCode != "0")) {
                failed(result?.errorCode, result?.errorMessage, null)
            } else {
                ok(result)
            }
        } catch (e: CancellationException) {
            // Rethrown so a cancelled request ends quietly and is not reported as a "-1" failure.
            throw e
        } catch (e: Exception) {
            // Network and parsing errors come to callers as code "-1" with the exception attached.
            failed("-1", e.message, e)
        }
    }

    private fun <T> call(fetch: suspend MatchService.() -> MatchBean.MatchResult<T>?,
                         block: Result<MatchBean.MatchResult<T>>.() -> Unit): Job {
        val r = Result<MatchBean.MatchResult<T>>().apply(block)
        // Wraps the block's handlers so a handler that was not set turns into a no-op.
        return call(fetch, { r.success?.invoke(it) }, { c, d, t -> r.error?.invoke(c, d, t) })
    }

    /** contentType_contentId of each program, comma separated. */
    private fun ids(programs: List<Program>?): String =
        programs.orEmpty().joinToString(",") { "${it.contentType}_${it.contentId}" }

    fun requestCategories(callback: CategoryCallback): Job =
        call({ getCategoryTree(appKey(), channel()) }, callback::onCategoryResult, callback::onFailed)

    fun requestMatchTimes(categoryId: String?, callback: MatchTimeCallback): Job =
        call({ getMatchTime(appKey(), channel(), categoryId) }, callback::onMatchTimeResult, callback::onFailed)

    fun requestMatches(categoryId: String?, startTime: String?, callback: MatchListCallback): Job =
        call({ getMatchList(appKey(), channel(), categoryId, startTime) }, callback::onMatchListResult, callback::onFailed)

    /** The matches of a category banner block. */
    fun requestMatchList(categoryId: String?, callback: MatchListCallback): Job =
        call({ getTxMatchForBlock(appKey(), channel(), categoryId) }, callback::onMatchListResult, callback::onFailed)

    /** The matches the block's programs name. */
    fun requestMatchListByPrograms(programs: List<Program>?, callback: MatchListCallback): Job =
        call({ getMatchByBlockIds(appKey(), channel(), ids(programs)) }, callback::onMatchListResult, callback::onFailed)

    /**
     * Same endpoint and ids as requestMatchListByPrograms, but answered through a Result block.
     */
    fun getMatchByMatchIds(programs: List<Program>?, block: Result<MatchBean.MatchResult<List<MatchBean.Match>>>.() -> Unit): Job =
        call({ getMatchByBlockIds(appKey(), channel(), ids(programs)) }, block)

    fun getMatchAutoCompetitions2(categoryId: String?, block: Result<MatchBean.MatchResult<List<MatchBean.Match>>>.() -> Unit): Job =
        call({ getAutoCompetitions2(appKey(), channel(), categoryId) }, block)

    fun getSuggestions(matchId: String?, callback: SuggestCallback): Job =
        call({ getTxMatchSuggest(appKey(), channel(), matchId) }, callback::onSuggestResult, callback::onFailed)

    fun getMatch(matchId: String?, callback: MatchCallback): Job =
        call({ getTxMatchContent(appKey(), channel(), matchId) }, callback::onMatchResult, callback::onFailed)

    fun getSubContents(matchId: String?, callback: SubContentCallback): Job =
        call({ getTxMatchSubContent(appKey(), channel(), matchId) }, callback::onSubContentResult, callback::onFailed)

    /** Runs action after delayMs, then again every interval of from, until the job is cancelled. */
    fun startIntervalRequest(delayMs: Long, from: MatchFrom, action: () -> Unit): Job = scope.launch {
        // Example: delayMs 0 with SCHEDULE runs action at 0 s, 30 s, 60 s and so on. Cancelling
        // during either delay ends the loop.
        delay(delayMs)
        while (isActive) {
            // Runs on the main thread; an exception thrown here ends this loop only, since the
            // scope is a supervisor.
            action()
            delay(from.intervalMs)
        }
    }

    override fun onCleared() {
        // Stops every running request and poll, and no more callbacks arrive; requests started
        // after this are cancelled at once.
        scope.cancel()
    }

    companion object {
        /**
         * getInstance ignores context and returns this one instance, so all callers share its
         * scope and jobs.
         */
        private val shared = MatchModel()

        @JvmStatic
        fun getInstance(context: Context?): MatchModel = shared
    }
}
