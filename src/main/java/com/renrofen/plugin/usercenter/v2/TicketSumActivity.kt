/*
 * The steps must run in this order through TicketPresenter2. loadUsableCoupons fills the count. OK
 * calls getToken, whose answer reaches showToken. showToken builds the JSON body and calls
 * useTicket, and showUseTicket closes the page when errorCode is 0. A failed token request or
 * ticket use goes to showError as a toast. The Tencent callbacks are part of ITicketView but do
 * nothing here.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.renrofen.cache.CacheManager
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import com.renrofen.plugin.usercenter.v2.presenter.ITicketView
import com.renrofen.plugin.usercenter.v2.presenter.TicketPresenter2
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.util.ToastUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

/**
 * Unlocks the programme of the extras with one of the user's tickets: shows how many are left;
 * OK fetches a sign token and then uses a ticket, after which the page closes and the open pages
 * refresh their rights.
 */
class TicketSumActivity : BaseActivity(), ITicketView {
    /**
     * Built with the page itself as the view, so every presenter answer returns to this page's
     * callbacks.
     */
    private val presenter = TicketPresenter2(this)

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_ticket_sum)
        // Shows the title extra, or "" when there is none; the same extra goes into the use-ticket
        // body.
        findViewById<TextView>(R.id.tv_ticket_title)?.text = intent.getStringExtra("title") ?: ""
        presenter.loadUsableCoupons(CacheManager.getUserStore().getToken(), Libs.get().appKey, "", "")
        findViewById<Button>(R.id.btn_use_ticket)?.apply {
            requestFocus()
            // Each press starts a new token request, and that leads on to a ticket use.
            setOnClickListener { presenter.getToken() }
        }
    }

    override fun showUsableCoupons(details: TicketDetails) {
        findViewById<TextView>(R.id.tv_ticket_count)?.text = getString(R.string.ticket_count, details.response?.count ?: 0)
    }

    override fun showToken(token: Msg) {
        val body = JSONObject().put("appKey", Libs.get().appKey).put("channelCode", Libs.get().channelId)
            .put("cid", intent.getStringExtra("contentUUID") ?: "").put("title", intent.getStringExtra("title") ?: "")
        // The sign token is taken from the Msg's errorMessage, "" when null, and sent with the
        // user's stored token.
        presenter.useTicket(CacheManager.getUserStore().getToken(), token.errorMessage ?: "",
            RequestBody.create(MediaType.parse("application/json"), body.toString()))
    }

    override fun showUseTicket(msg: Msg) {
        if (msg.errorCode == 0) {
            ToastUtils.showShortToast(this, getString(R.string.ticket_used))
            // Makes the pages that watch loginObservable reload their rights before this page
            // closes.
            LoginUtil.loginObservable.refresh()
            finish()
        } else {
            // A non-zero errorCode is turned into text and handled like any other failure.
            showError(msg.errorCode.toString(), msg.errorMessage ?: "")
        }
    }

    override fun showTencentProducts(products: TencentProducts) {}

    override fun showTencentError(code: String, msg: String) {}

    override fun showTokenError(code: String, msg: String) = showError(code, msg)

    override fun showError(code: String, msg: String) {
        // An empty message falls back to ticket_use_failed, and the page stays open.
        ToastUtils.showShortToast(this, msg.ifEmpty { getString(R.string.ticket_use_failed) })
    }

    override fun userOffline(msg: String) {
        finish()
    }
}
