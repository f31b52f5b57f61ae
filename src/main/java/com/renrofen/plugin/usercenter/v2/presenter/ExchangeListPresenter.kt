/*
 * Fetches one page of the exchange list through the model and hands the outcome to the view. A
 * parsed MyExchangeList goes to showExchangeList, and a failure's code and message go to
 * showExchangeError.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.model.ExchangeListModleK
import com.renrofen.plugin.usercenter.v2.model.IExchangeListModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve

class ExchangeListPresenter(val view: ExchangeListView): IExchangeListPresenter {
    /**
     * Built once per presenter, so every load call from this view goes through the same model
     * instance.
     */
    private val exchangeListModel: IExchangeListModleK = ExchangeListModleK()

    override fun loadExchangeList(pageIndex: Int, showLoading: Boolean, isNewFetch: Boolean) {
        exchangeListModel.getExchangeList(pageIndex,
                showLoading,
                isNewFetch,
                object : INetObserve<MyExchangeList>(view) {
                    override fun onNetSuccess(t: MyExchangeList) {
                        view.showExchangeList(t)
                    }

                    override fun onNetFail(code: String, msg: String) {
                        view.showExchangeError(code, msg)
                    }
                })
    }

}
