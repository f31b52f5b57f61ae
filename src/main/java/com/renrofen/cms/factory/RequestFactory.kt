/*
 * request chooses the service call from the programme's l_contentType and passes it a callback
 * that answer builds around a decode function. Each decode turns the JSON into an (errorCode,
 * errorMessage, data) triple, and the callback forwards it with data's class name. Only one
 * request is kept: request cancels any earlier one, and destroy cancels it and clears executor.
 */
package com.renrofen.cms.factory

import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.TencentProgram
import com.renrofen.cms.bean.TencentPs
import com.renrofen.util.JsonUtils

/**
 * Loads what a programme cell points at: a Tencent series (TX-PS), a Tencent programme (TX-PG) or
 * a CMS content (anything else).
 */
class RequestFactory(private val program: Program, private val callback: ModelResultCallback?) {
    private var executor: Executor? = null

    fun request() {
        executor?.cancel()
        // l_id is used first; contentId only when l_id is null.
        val id = program.l_id ?: program.contentId
        executor = when (program.l_contentType) {
            "TX-PS" -> CmsRequests.getTencentPs(id, answer { JsonUtils.fromJson(it, TencentPs::class.java)?.let { ps -> Triple(ps.errorCode, ps.errorMessage, ps) } })
            "TX-PG" -> CmsRequests.getTencentProgram(id, answer { JsonUtils.fromJson(it, TencentProgram::class.java)?.let { p -> Triple(p.errorCode, p.errorMessage, p) } })
            else -> CmsRequests.getContent(id, true, answer {
                // The TypeToken keeps the generic type, so the content wrapper decodes with
                // Content as its data; only that inner Content is passed on.
                JsonUtils.fromJsonType<ModelResult<Content>?>(it, object : TypeToken<ModelResult<Content>>() {}.type)
                        ?.let { r -> Triple(r.errorCode, r.errorMessage, r.data) }
            })
        }
    }

    fun destroy() {
        executor?.cancel()
        executor = null
    }

    private fun answer(decode: (String?) -> Triple<String?, String?, Any?>?) = object : CmsResultCallback {
        override fun onCmsResult(result: String?, reqId: Long) {
            // An answer that decodes to null still calls back, with code, message and data all
            // null.
            val (code, message, data) = decode(result) ?: Triple(null, null, null)
            // name is the decoded object's simple class name, such as "TencentPs" or "Content",
            // and is null when data is null.
            callback?.onResult(code, message, data, data?.javaClass?.simpleName)
        }

        override fun onCmsError(reqId: Long, code: String?, desc: String?) {
            callback?.onResult(code, desc, null, null)
        }
    }
}
