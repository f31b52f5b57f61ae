/*
 * Callbacks the exchange-list presenter drives, with one method for success and one for failure.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList

interface ExchangeListView: IUserOfflineView {
    fun showExchangeList(list: MyExchangeList)
    
    fun showExchangeError(code: String, msg: String)
}
