/*
 * Callbacks for the current keyboard input and for suggestion lookups that return words or
 * nothing.
 */
package com.renrofen.cboxtv.plugin.search.view

import com.renrofen.cms.bean.SuggestionBean

/**
 * 回调
 * 键盘当前字符
 * 有联想词
 * 没有联想词
 */
interface KeyCallBack {
    fun keyCallBack(key: String?,wordId: String?)
    fun onSuggestResult(key: String,result: List<SuggestionBean.DataBean>)
    fun onSuggestEmptyResult(key: String)
}
