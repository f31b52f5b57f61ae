/*
 * Keeps search parameters and runs searches for an attached view on a main-dispatcher scope. Most
 * parameter changes lead to requestSearch, which cancels the pending job, waits 300 ms, fetches on
 * the IO dispatcher with getParams() and passes the result to onContents and then onComplete.
 * Because each request cancels the previous one, quick successive changes yield one fetch.
 */
package com.renrofen.model

import com.renrofen.cms.CmsRequests
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 搜索Model
 */
open class SearchModel<T : ResultView>(private var view: T?) : ViewBinder<T> {

    interface ResultListener<in T> {
        fun onResult(result: T?)
    }

    private var searchJob: Job? = null
    private val params = SearchParams()
    private var autoRequest = true
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)

    private fun cancelJob() {
        searchJob?.cancel()
        searchJob = null
    }

    private fun requestSearch() {
        cancelJob()
        if (params.isEmpty()) {
            view?.showLoading()
        }

        // Failures report code 2008 and still call onComplete; cancellations of superseded jobs do
        // not reach this handler.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            view?.onError("2008", exception.message)
            view?.onComplete()
        }

        searchJob = scope.launch(exceptionHandler) {
            // Debounce window: a newer request cancels this job while it waits.
            delay(300)
            val result = withContext(Dispatchers.IO) {
                CmsRequests.search2Async(getParams())
            }
            view?.onContents(result)
            view?.onComplete()
        }
    }

    open fun showError(key: String?, value: String?) {
        view?.onParamChanged(key, value)
    }

    /**
     * Runs another suspend request on the IO dispatcher and delivers its result on the main scope;
     * failures report 2008 without onComplete.
     */
    protected fun <R> execute(request: suspend () -> R, listener: ResultListener<R?>): Job {
        val exHandler = CoroutineExceptionHandler { _, exception ->
            view?.onError("2008", exception.message)
        }
        return scope.launch(exHandler) {
            val result = withContext(Dispatchers.IO) {
                request()
            }
            listener.onResult(result)
        }
    }

    open fun getParam(key: String?): String {
        return params[key]
    }

    fun getView(): T? {
        return view
    }

    open fun getParams(): Map<String, String> {
        return params.asMap()
    }

    open fun onReset() {

    }

    fun updateParam(key: String?, value: String?) {
        params.put(key, value)
        // showError only forwards the change to onParamChanged.
        showError(key, value)
        // With auto request off, the value is stored but no search starts.
        if (autoRequest) {
            view?.onClearData()
            requestSearch()
        }
    }

    fun removeParam(key: String?) {
        params.remove(key)
    }

    fun removeKeyAt(index: Int): Boolean {
        val result = params.removeAt(index)
        // Searches only when a key was removed, even if auto request is off.
        if (result) {
            requestSearch()
        }
        return result
    }

    fun clear() {
        params.clear()
        onReset()
        view?.onClearData()
    }

    fun setAutoRequest(autoRequest: Boolean) {
        this.autoRequest = autoRequest
        // Turning auto request on with parameters already set searches at once.
        if (params.isNotEmpty() && this.autoRequest) {
            requestSearch()
        }
    }

    override fun attachView(view: T?) {
        this.view = view
    }

    fun search(vararg params: String) {
        this.params.clearKeys(*params)
        onReset()
        view?.onClearData()
        requestSearch()
    }


    fun selectIndex(index: Int) {
        params.select(index)
    }

}
