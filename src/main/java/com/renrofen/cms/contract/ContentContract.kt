/*
 * Loads a content's details and, for series kinds, its episodes, then reports both to a View.
 * Three getContent overloads all go through load, which only differs in the target view and in
 * whether episodes may follow. getSubContent runs its own request and always reports to the
 * presenter's view. destroy does not cancel anything: it sets a flag that makes later callbacks
 * drop their results.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.Request
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.cms.service.IContentRetro
import com.renrofen.util.JsonUtils

/**
 * Loads a content's details and its episodes.
 */
class ContentContract {
    interface View : ICmsView {
        fun onContentResult(uuid: String, content: Content?)
        fun onSubContentResult(uuid: String, result: ArrayList<SubContent>?)
    }

    interface Presenter : IPresenter {
        fun getContent(uuid: String?, useCache: Boolean)

        /**
         * contentType names a series kind (PS, CG, CS, TV...): its episodes follow in
         * onSubContentResult when the details hold none.
         */
        fun getContent(uuid: String?, useCache: Boolean, contentType: String?)

        fun getContent(uuid: String?, useCache: Boolean, callback: View)

        fun getSubContent(uuid: String?)
    }

    class ContentPresenter(val context: Context, val view: View?) : Presenter {
        /**
         * Requests already sent keep running after destroy; this flag only stops their results and
         * errors from reaching a view.
         */
        private var destroyed = false

        override fun destroy() {
            destroyed = true
        }

        override fun getContent(uuid: String?, useCache: Boolean) {
            // With a null view nothing is requested at all.
            view?.let { load(uuid, useCache, it, false) }
        }

        override fun getContent(uuid: String?, useCache: Boolean, contentType: String?) {
            // The check is exact and case-sensitive, so "PS" allows episodes while "ps" or a null
            // type does not.
            view?.let { load(uuid, useCache, it, contentType in SERIES_TYPES) }
        }

        /**
         * This overload reports to the given callback even when the presenter's view is null, and
         * it never fetches episodes.
         */
        override fun getContent(uuid: String?, useCache: Boolean, callback: View) {
            load(uuid, useCache, callback, false)
        }

        override fun getSubContent(uuid: String?) {
            // Episodes always go to the presenter's view, not to a callback passed to load; that
            // is the same target only on the contentType path.
            val target = view ?: return
            val request = Request.create(IContentRetro::class.java).getSubInfo(CmsLibary.getAppKey(), CmsLibary.getChannelId(), uuid)
            Executor(request, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (destroyed) {
                        return
                    }
                    // The TypeToken keeps the generic ArrayList<SubContent> type, which a plain
                    // class argument would lose.
                    val model = JsonUtils.fromJsonType<ModelResult<ArrayList<SubContent>>?>(result,
                            object : TypeToken<ModelResult<ArrayList<SubContent>>>() {}.type)
                    // An unparsable answer gives a null model, so onError receives null for both
                    // the code and the message.
                    if (model == null || !model.isOk) {
                        target.onError(context, model?.errorCode, model?.errorMessage)
                    } else {
                        // A null uuid is reported as "", and model.data may still be null here.
                        target.onSubContentResult(uuid ?: "", model.data)
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    if (!destroyed) {
                        target.onError(context, code, desc)
                    }
                }
            }).execute()
        }

        private fun load(uuid: String?, useCache: Boolean, target: View, withEpisodes: Boolean) {
            CmsRequests.getContent(uuid, useCache, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (destroyed) {
                        return
                    }
                    val model = JsonUtils.fromJsonType<ModelResult<Content>?>(result, object : TypeToken<ModelResult<Content>>() {}.type)
                    if (model == null || !model.isOk) {
                        target.onError(context, model?.errorCode, model?.errorMessage)
                        return
                    }
                    // Details are reported before any episode request starts, and the content may
                    // be null if the answer had no data.
                    target.onContentResult(uuid ?: "", model.data)
                    // For example, a PS content whose own data already lists 3 episodes makes no
                    // second request, while a null or empty list triggers getSubContent.
                    if (withEpisodes && model.data?.data.isNullOrEmpty()) {
                        getSubContent(uuid)
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    if (!destroyed) {
                        target.onError(context, code, desc)
                    }
                }
            })
        }

        companion object {
            /**
             * These content types mark series whose episodes may be fetched separately.
             */
            private val SERIES_TYPES = setOf("PS", "CG", "CS", "TV", "CL", "TC")
        }
    }
}
