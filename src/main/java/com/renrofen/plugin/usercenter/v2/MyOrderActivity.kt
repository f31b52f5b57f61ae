/*
 * Loads the purchases once, when the page is created: the stored token goes in a Bearer header,
 * and the app key, channel and version name go in the request body. The body is read as text,
 * parsed to OrderInfo, and every order is written into one TextView, one line each. The
 * subscription is kept so that onDestroy can cancel it. Without that, a late answer would write to
 * a page that is gone.
 */
package com.renrofen.plugin.usercenter.v2

import com.renrofen.util.VersionUtil
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.renrofen.cache.CacheManager
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.bean.OrderInfo
import com.renrofen.plugin.usercenter.bean.OrderInfoRequest
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.util.DeviceUtil
import com.renrofen.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.newtv.plugin.mainpage.R

/**
 * The purchase history: one line per purchase with its name, price, time paid and expiry.
 */
class MyOrderActivity : BaseActivity() {
    /**
     * Null until onCreateComplete subscribes; onDestroy disposes it.
     */
    private var request: Disposable? = null

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_my_order)
        val list = findViewById<TextView>(R.id.tv_order_list)
        // The map that reads it.string() comes before observeOn, so the body is read on the io
        // thread and only the text reaches the main thread.
        request = NetClient.ordersApi.getOrderInfo("Bearer " + CacheManager.getUserStore().getToken(),
            OrderInfoRequest(Libs.get().appKey, Libs.get().channelId, VersionUtil.getVersionName(this)))
            .subscribeOn(Schedulers.io()).map { it.string() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ body ->
                val orders = JsonUtils.fromJson(body, OrderInfo::class.java)?.purList.orEmpty()
                // A failed parse and a null purList both end as an empty list and show
                // order_empty. A missing field prints as "", so an order with no price shows a
                // bare "¥".
                list?.text = if (orders.isEmpty()) getString(R.string.order_empty)
                else orders.joinToString("\n") { "${it.name ?: ""}  ¥${it.price ?: ""}  ${it.paidTm ?: ""}  至${it.expTm ?: ""}" }
                list?.visibility = View.VISIBLE
            }, { list?.text = getString(R.string.order_empty) })
    }

    override fun onDestroy() {
        // Dispose before super so no callback runs after the page is torn down.
        request?.dispose()
        super.onDestroy()
    }
}
