/*
 * Starts one load per recommended item in the caller's scope and reports it back through the
 * callbacks set in init, with a TaskInfo echoing the item's id and type. An item whose type starts
 * with "TX-" is fetched as a Tencent series; any other type, or null, is fetched as CMS content.
 * The returned Job is the handle: cancelling it cancels the network request and calls neither
 * callback.
 */
package com.renrofen.tasks

import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.TencentPs
import com.renrofen.util.JsonUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Loads what a recommended item plays: the Tencent series for TX- types, the CMS content for the
 * rest. The answer reaches the caller's callbacks with the task it belongs to, so a caller can
 * drop answers to an item it has since left.
 */
object MTaskManager {
    /**
     * Returned with every result so the caller can check the answer against the item it now shows.
     */
    class TaskInfo(val id: String?, val contentType: String?)

    /**
     * Each handler is optional; setting it again in init keeps only the last block.
     */
    class Callback {
        internal var success: ((Any?, TaskInfo?) -> Unit)? = null
        internal var error: ((TaskInfo?, String?, String?, Throwable?) -> Unit)? = null

        fun onSuccess(block: (Any?, TaskInfo?) -> Unit) {
            success = block
        }

        fun onError(block: (TaskInfo?, String?, String?, Throwable?) -> Unit) {
            error = block
        }
    }

    private class Answer(val code: String?, val message: String?, val data: Any?)

    /**
     * Success needs code "0" and non-null data. Code "0" with null data goes to error with code
     * "0". An exception thrown inside the success block is also caught and reported to error as
     * "-1".
     */
    fun get(scope: CoroutineScope, contentType: String?, id: String?, init: Callback.() -> Unit): Job {
        val callback = Callback().apply(init)
        val info = TaskInfo(id, contentType)
        return scope.launch {
            try {
                val answer = load(contentType, id)
                if (answer.code == "0" && answer.data != null) callback.success?.invoke(answer.data, info)
                else callback.error?.invoke(info, answer.code, answer.message, null)
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled task reports nothing.
                throw e
            } catch (e: Exception) {
                callback.error?.invoke(info, "-1", e.message, e)
            }
        }
    }

    /**
     * Turns the callback-based CMS request into one suspending answer. Parse failures and server
     * errors both come back as an Answer instead of being thrown.
     */
    private suspend fun load(contentType: String?, id: String?): Answer = suspendCancellableCoroutine { cont ->
        val tencent = contentType?.startsWith("TX-") == true
        val callback = object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                val answer = if (tencent) JsonUtils.fromJson(result, TencentPs::class.java)?.let { Answer(it.errorCode, it.errorMessage, it.data) }
                else JsonUtils.fromJsonType<ModelResult<Content>?>(result, object : TypeToken<ModelResult<Content>>() {}.type)
                    ?.let { Answer(it.errorCode, it.errorMessage, it.data) }
                // An unparsable or null body becomes code "-1". The isActive check makes sure only
                // the first answer resumes the wait.
                if (cont.isActive) cont.resume(answer ?: Answer("-1", "empty answer", null))
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (cont.isActive) cont.resume(Answer(code, desc, null))
            }
        }
        val executor = if (tencent) CmsRequests.getTencentPs(id, callback) else CmsRequests.getContent(id, true, callback)
        // Cancelling the task also cancels the request that is in flight.
        cont.invokeOnCancellation { executor.cancel() }
    }
}
