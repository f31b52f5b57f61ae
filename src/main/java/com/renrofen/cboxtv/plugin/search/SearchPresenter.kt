/*
 * Fetches one recommended program for the search screen and reports it to an ISearchView.
 * requestRecommendContent resolves a URL from BootGuide and asks CmsRequests for a page list. In
 * either callback it returns early if the view's activity is destroyed; otherwise it calls exactly
 * one of showRecommendContentView or hideRecommendContentView.
 */
package com.renrofen.cboxtv.plugin.search

import com.renrofen.core.log.Logger
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.Page
import com.renrofen.util.JsonUtils

class SearchPresenter(val view: ISearchView) {

    companion object {
        private const val TAG = "SearchPresenter"
        private const val KEY_SEARCH_RECOMMEND_CONTENT = "SEARCH_RECOMMEND_CONTENT"
    }

    /**
     * 获取推荐节目内容
     */
    fun requestRecommendContent() {
        val url = BootGuide.getBaseUrl(KEY_SEARCH_RECOMMEND_CONTENT)

        // With an empty URL no request is made and neither view callback runs, so the view keeps
        // its current state.
        if (TextUtils.isEmpty(url)) {
            return
        }

        CmsRequests.getPage(url, object : CmsResultCallback {
            override fun onCmsError(exception: Long, errorCode: String?, errorDesc: String?) {
                // An error always hides the recommend content unless the activity is already gone.
                Logger.i(TAG, "requestRecommendContent errorCode=$errorCode:errorDesc=$errorDesc")

                if (view.isActivityDestroy()) {
                    return
                }

                view.hideRecommendContentView()
            }

            override fun onCmsResult(data: String?, exception: Long) {
                // The reply is parsed before the destroyed check, so parsing runs even for a dead
                // view.
                val dataResult = JsonUtils.fromJsonType<ModelResult<ArrayList<Page>>>(data, object : TypeToken<ModelResult<ArrayList<Page>>>() {}.type)

                if (view.isActivityDestroy()) {
                    return
                }

                // Only data[0] is examined. For example, with [pageA with no programs, pageB with
                // programs], the view is hidden and pageB is ignored.
                if (dataResult != null && dataResult.isOk()) {
                    val data = dataResult.data
                    if (data != null && data.size > 0) {
                        val recommendPage = data[0]
                        val programs = recommendPage.programs
                        if (!programs.isNullOrEmpty()) {
                            val recommendContent = programs[0]
                            // The first program of the first page is shown, and a null menuStyle
                            // becomes 0.
                            view.showRecommendContentView(dataResult.menuStyle ?: 0, recommendContent, recommendPage)
                            return
                        }
                    }
                }

                // Reached for a failed parse, a not-ok result, an empty list or a first page
                // without programs.
                view.hideRecommendContentView()
            }

        })
    }
}
