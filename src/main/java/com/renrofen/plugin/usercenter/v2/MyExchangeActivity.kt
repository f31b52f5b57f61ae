/*
 * Shows the user's exchange list. Each onResume creates a new presenter and asks it for the list
 * with arguments 1, false, false, so the list reloads whenever the screen returns to the front. A
 * reply whose error field is "0" and whose data is non-null goes to the MyExchangelayout view.
 * Other replies and reported errors leave the screen as it was.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView

import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeList
import com.renrofen.plugin.usercenter.v2.presenter.ExchangeListPresenter
import com.renrofen.plugin.usercenter.v2.presenter.ExchangeListView
import com.renrofen.plugin.usercenter.v2.presenter.IExchangeListPresenter
import com.renrofen.plugin.usercenter.view.MyExchangelayout

import tv.newtv.plugin.mainpage.R

class MyExchangeActivity : BaseActivity(), ExchangeListView {

    override fun userOffline(message: String) {
    }

    private fun loadExchanges() {
        // A new presenter replaces the earlier one on every resume. The title is set again each
        // time as well.
        presenter = ExchangeListPresenter(this)
        presenter?.loadExchangeList(1, false, false)
        this.findViewById<TextView>(R.id.user_info_title)!!.text = "我的兑换"
    }


    private var presenter: IExchangeListPresenter? = null

    override fun onDestroy() {
        super.onDestroy()
        presenter = null
    }

    override fun onResume() {
        super.onResume()
        loadExchanges()
    }

    override fun showExchangeList(list: MyExchangeList) {
        // Only the error value "0" counts as success. Any other value leaves the shown list
        // unchanged.
        if ("0" == list.error) {
            val listData = list.data
            if (listData != null) {
                findViewById<MyExchangelayout>(R.id.myExchange)!!.setData(listData)
            }
        }
    }

    override fun showExchangeError(code: String, msg: String) {

    }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_my_exchange)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

}
