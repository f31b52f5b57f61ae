/*
 * Declares what a match-listing screen must offer the FocusKeeper that drives it: its context,
 * loading, empty and refresh states, nullable lists of categories, match times and matches to
 * show, control enabling and short messages.
 */
package com.renrofen.plugin.details.presenter

import android.content.Context
import com.renrofen.cms.bean.MatchBean

interface ContentView {

    fun getPresenter(): FocusKeeper?

    fun setPresenter(keeper: FocusKeeper?)

    fun getMyContext(): Context

    fun setCategoryData(data: List<MatchBean.CateNode>?)

    fun showLoading()

    fun resetView()

    fun refreshView()

    fun showEmpty()

    fun setMatchTimeData(data: List<MatchBean.MatchTime>?)

    fun setMatchTimeIndex(matchTimeIndex: Int)

    fun setMatchData(data: List<MatchBean.Match>?)

    fun selectCategory(index: Int, cateNode: MatchBean.CateNode?)

    fun setControlsEnabled(enable: Boolean,clickable: Boolean)

    fun setMatchInfo(pName:String?,  homeName:String?)

    fun showMessage(msg:String?)
}
