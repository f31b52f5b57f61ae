/*
 * Contract for requesting one page of the exchange list.
 */
package com.renrofen.plugin.usercenter.v2.presenter

interface IExchangeListPresenter {


    fun loadExchangeList(pageIndex: Int, showLoading: Boolean, isNewFetch: Boolean)
}
