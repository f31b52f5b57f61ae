package com.renrofen.tasks

import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.TencentContent
import com.renrofen.util.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.lang.reflect.Type

/**
 * Loads the play data of one item: a Tencent content for TX-* types, else the CMS content.
 * The answer carries the task it was asked for, so a caller can drop answers that came too late.
 */
object MTaskManager {
    class TaskInfo(val id: String?, val contentType: String?)

    class TaskCallback {
        internal var success: ((Any?, TaskInfo?) -> Unit)? = null
        internal var error: ((TaskInfo?, String?, String?, Throwable?) -> Unit)? = null

        fun onSuccess(block: (Any?, TaskInfo?) -> Unit) {
            success = block
        }

        fun onError(block: (TaskInfo?, String?, String?, Throwable?) -> Unit) {
            error = block
        }
    }

    fun get(scope: CoroutineScope, contentType: String?, id: String?, init: TaskCallback.() -> Unit) {
        val callback = TaskCallback().apply(init)
        val info = TaskInfo(id, contentType)
        val tencent = contentType?.startsWith("TX-") == true
        val type: Type = if (tencent) object : TypeToken<ModelResult<TencentContent>>() {}.type
        else object : TypeToken<ModelResult<Content>>() {}.type
        val answer = object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                if (!scope.isActive) return
                try {
                    val data = JsonUtils.fromJsonType<ModelResult<Any>>(result, type)?.data
                    if (data != null) callback.success?.invoke(data, info)
                    else callback.error?.invoke(info, "-1", "empty", null)
                } catch (e: Exception) {
                    callback.error?.invoke(info, "-1", e.message, e)
                }
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                if (scope.isActive) callback.error?.invoke(info, code, desc, null)
            }
        }
        if (tencent) CmsRequests.getTencentProgram(id, answer) else CmsRequests.getContent(id, true, answer)
    }
}
