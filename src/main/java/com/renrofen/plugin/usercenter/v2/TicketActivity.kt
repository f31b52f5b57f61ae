/*
 * A TicketPresenter built on this page asks once for the usable coupons with the stored token and
 * app key. It answers through showUsableCoupons or showUsableCouponsFail, and userOffline closes
 * the page.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.widget.TextView
import com.renrofen.cache.CacheManager
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.presenter.TicketPresenter
import com.renrofen.plugin.usercenter.v2.presenter.TicketView
import tv.newtv.plugin.mainpage.R

/**
 * The user's movie tickets: how many are usable and until when each batch is valid.
 */
class TicketActivity : BaseActivity(), TicketView {

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_ticket)
        TicketPresenter(this).requestUsableCoupons(CacheManager.getUserStore().getToken(), Libs.get().appKey, "", "")
    }

    override fun showUsableCoupons(details: TicketDetails) {
        val coupons = details.response?.coupons.orEmpty()
        // The total comes from response.count and is 0 when the response or count is missing.
        findViewById<TextView>(R.id.tv_ticket_count)?.text = getString(R.string.ticket_count, details.response?.count ?: 0)
        // One line per batch. A batch with count 2 and no type or end reads " × 2  有效期至 ".
        findViewById<TextView>(R.id.tv_ticket_list)?.text = coupons.joinToString("\n") { "${it.ticketType ?: ""} × ${it.count}  有效期至 ${it.endTime ?: ""}" }
    }

    override fun showUsableCouponsFail(code: String, msg: String) {
        // On failure only the count is reset to 0; the list keeps its earlier text.
        findViewById<TextView>(R.id.tv_ticket_count)?.text = getString(R.string.ticket_count, 0)
    }

    override fun userOffline(msg: String) {
        finish()
    }
}
