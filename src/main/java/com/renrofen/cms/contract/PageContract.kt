/*
 * Loads CMS pages by content id and hands them to whichever view interface the caller implements.
 * ContentPresenter calls CmsRequests.getPage, or for the no-cache variant the overload with an
 * extra false argument, and parses the reply as a ModelResult of Page list. A bad or non-ok reply
 * goes through onCmsError to the view's onError. A good reply goes to View, ModelView or
 * SuggestView, followed by loadingComplete. destroy sets a flag that makes later successful
 * replies be dropped.
 */
package com.renrofen.cms.contract

import android.content.Context
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.google.gson.reflect.TypeToken
import com.renrofen.util.JsonUtils

class PageContract {
    /**
     * Receives only the page list, not the result status.
     */
    interface View : LoadingView {
        fun onPageResult(page: List<Page>?)
    }

    interface ModelView : LoadingView {
        /**
         * Receives the whole ModelResult, including its status and error fields, not just the
         * list.
         */
        fun onPageResult(page: ModelResult<ArrayList<Page>>)

        /** The id of the page this view shows. */
        fun getContentUUID(): String? = null

        /**
         * Default no-op with no Context parameter; the presenter calls the three-argument onError
         * from ICmsView instead, so this one is never reached from it.
         */
        fun onError(code: String?, desc: String?) {
        }
    }

    interface SuggestView : LoadingView {
        fun onSuggestPageResult(page: List<Page>?)
    }

    /**
     * startLoading runs before every request, but loadingComplete runs only after a successful
     * reply has been dispatched; error paths never call it.
     */
    interface LoadingView : ICmsView {
        fun startLoading()
        fun loadingComplete()
    }


    interface Presenter : IPresenter {
        fun getPageContent(contentId: String?)
        fun getPageContentNoCache(contentId: String?)
        fun getSuggestPageContent(contentId: String?)
    }


    class ContentPresenter(val context: Context, val view: ICmsView?) : Presenter {
        var runnable: Runnable? = null
        var count: Int = 0
        /**
         * Checked at the start of each onCmsResult; errors still reach the view after destroy,
         * because onCmsError does not check it.
         */
        var isDestroy: Boolean = false
        override fun destroy() {
            isDestroy = true
        }

        override fun stop() {

        }


        override fun getPageContent(contentId: String?) {
            if (view is LoadingView) {
                view.startLoading()
            }
            CmsRequests.getPage(contentId, object : CmsResultCallback {
                override fun onCmsError(requestId: Long, code: String?, message: String?) {
                    view?.let {
                        it.onError(context, code, message)
                    }
                }

                override fun onCmsResult(result: String?, requestId: Long) {
                    if (isDestroy) {
                        return
                    }
                    val pageResult = JsonUtils.fromJsonType<ModelResult<ArrayList<Page>>?>(result, object : TypeToken<ModelResult<ArrayList<Page>>>() {
                    }.type)
                    if (pageResult == null || !pageResult.isOk) {
                        // A failed parse or non-ok reply is sent through onCmsError, so the view
                        // gets onError with the server's code and message and loadingComplete is
                        // skipped.
                        onCmsError(requestId, pageResult?.errorCode, pageResult?.errorMessage)
                        return
                    }
                    view?.let {
                        // The first matching branch wins, so a view implementing both View and
                        // SuggestView gets only onPageResult with the list.
                        when {
                            it is View -> it.onPageResult(pageResult.data)
                            it is ModelView -> it.onPageResult(pageResult)
                            it is SuggestView -> it.onSuggestPageResult(pageResult.data)
                        }
                        if (view is LoadingView) {
                            view.loadingComplete()
                        }
                    }
                }
            })
        }

        override fun getPageContentNoCache(contentId: String?) {
            if (view is LoadingView) {
                view.startLoading()
            }
            // Same flow as getPageContent; the only difference is the false argument to getPage.
            CmsRequests.getPage(contentId, false, object : CmsResultCallback {
                override fun onCmsError(requestId: Long, code: String?, message: String?) {
                    view?.let {
                        it.onError(context, code, message)
                    }
                }

                override fun onCmsResult(result: String?, requestId: Long) {
                    if (isDestroy) {
                        return
                    }
                    val pageResult = JsonUtils.fromJsonType<ModelResult<ArrayList<Page>>?>(result, object : TypeToken<ModelResult<ArrayList<Page>>>() {
                    }.type)
                    if (pageResult == null || !pageResult.isOk) {
                        onCmsError(requestId, pageResult?.errorCode, pageResult?.errorMessage)
                        return
                    }
                    view?.let {
                        when {
                            it is View -> it.onPageResult(pageResult.data)
                            it is ModelView -> it.onPageResult(pageResult)
                            it is SuggestView -> it.onSuggestPageResult(pageResult.data)
                        }
                        if (view is LoadingView) {
                            view.loadingComplete()
                        }
                    }
                }
            })
        }

        override fun getSuggestPageContent(contentId: String?) {
            if (view is LoadingView) {
                view.startLoading()
            }
            CmsRequests.getPage(contentId, object : CmsResultCallback {
                override fun onCmsError(requestId: Long, code: String?, message: String?) {
                    view?.let { it.onError(context, code, message) }
                }

                override fun onCmsResult(result: String?, requestId: Long) {
                    if (isDestroy) {
                        return
                    }
                    val pageResult = JsonUtils.fromJsonType<ModelResult<ArrayList<Page>>?>(result, object : TypeToken<ModelResult<ArrayList<Page>>>() {
                    }.type)
                    if (pageResult == null || !pageResult.isOk) {
                        onCmsError(requestId, pageResult?.errorCode, pageResult?.errorMessage)
                        return
                    }
                    view?.let {
                        // Only SuggestView receives the data here; any other LoadingView still
                        // gets loadingComplete with no result.
                        if (it is SuggestView) {
                            it.onSuggestPageResult(pageResult.data)
                        }
                        if (view is LoadingView) {
                            view.loadingComplete()
                        }
                    }
                }
            })
        }
    }

}
