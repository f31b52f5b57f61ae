/*
 * Asks the suggestion service for the association words of a keyword and hands the decoded answer,
 * with that keyword, to the view. The presenter keeps at most one request in executor: each
 * suggestion call cancels the one before it and starts its own, and destroy cancels whichever is
 * running. Failures go to the view's onError along with the presenter's context.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cache.CacheManager
import com.renrofen.cms.CmsLibary
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.Executor
import com.renrofen.cms.Request
import com.renrofen.cms.bean.SuggestionBean
import com.renrofen.cms.service.ISuggestionRetro
import com.renrofen.libs.Constant
import com.renrofen.util.JsonUtils

/**
 * The association words of a search keyword.
 */
class SuggestionContract {
    interface View : ICmsView {
        fun suggestionResult(result: SuggestionBean?, keyWord: String?)
    }

    interface Presenter : IPresenter {
        fun suggestion(keyWord: String?, size: Int, isLight: Int?)
    }

    class SuggestionPresenter(private val context: Context, private val view: View?) : Presenter {
        private var executor: Executor? = null

        override fun destroy() {
            executor?.cancel()
        }

        /**
         * A newer keyword cancels the answer of the one before it.
         */
        override fun suggestion(keyWord: String?, size: Int, isLight: Int?) {
            executor?.cancel()
            // The stored UUID is sent with the app key and channel id; when none is stored, an
            // empty string is sent.
            val uuid = CacheManager.getConfig().getString(Constant.UUID_KEY, "")
            val request = Request.create(ISuggestionRetro::class.java)
                    .getSuggestion(keyWord, isLight, CmsLibary.getAppKey(), CmsLibary.getChannelId(), uuid, size)
            executor = Executor(request, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    // keyWord is the one captured by this call, so the view can tell which keyword
                    // an answer belongs to even after newer keywords were typed.
                    view?.suggestionResult(JsonUtils.fromJson(result, SuggestionBean::class.java), keyWord)
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    view?.onError(context, code, desc)
                }
            }).execute()
        }
    }
}
