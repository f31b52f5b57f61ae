/*
 * Runs two independent tasks: a main-scope coroutine fetches the QR code, and a handler loop
 * requests the user info every POLL_MILLIS. The loop repeats until a reply carries a non-empty
 * mobile number. It then stores that number, runs the "invoker" LoginCarrier if one was passed,
 * and finishes. onDestroy stops both tasks.
 */
package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.LoginCarrier
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.UserInfoModleK
import com.renrofen.plugin.usercenter.v2.presenter.IUserOfflineView
import com.renrofen.plugin.usercenter.view.QRCodeLayout
import com.renrofen.util.JsonUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tv.newtv.plugin.mainpage.R

/**
 * Binds a phone to the account: shows the binding QR code and checks the user info every few
 * seconds; once a phone is bound it is stored and the waiting target (the "invoker") opens.
 */
class BindAccountActivity : BaseActivity(), IUserOfflineView {
    private val scope = MainScope()
    private val handler = Handler(Looper.getMainLooper())
    private val check = Runnable { checkBound() }

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_bind_account)
        // Any failure while fetching the code shows its message and closes the page.
        scope.launch(CoroutineExceptionHandler { _, e ->
            Toast.makeText(this@BindAccountActivity, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
            finish()
        }) {
            val code = NetClient.authorize.getLoginQrCode("Bearer " + CacheManager.getUserStore().getToken(), "/bindPhone")
            // A null reply passes null to setQRUrl.
            findViewById<QRCodeLayout>(R.id.qrCodeLayout)?.setQRUrl(code?.verification_uri)
        }
        // Polling does not wait for the code to load; the first check runs 3000 ms after setup.
        handler.postDelayed(check, POLL_MILLIS)
    }

    /**
     * The next check is posted only after a reply, success or failure, so only one chain of checks
     * runs.
     */
    private fun checkBound() {
        UserInfoModleK().getUserInfo(CacheManager.getUserStore().getToken(), object : INetObserve<String>(this) {
            override fun onNetSuccess(t: String) {
                val phone = JsonUtils.fromJson(t, UserInfoK::class.java)?.mobile
                if (phone.isNullOrEmpty()) {
                    handler.postDelayed(check, POLL_MILLIS)
                    return
                }
                // The phone is stored before the invoker runs, so the target it opens can already
                // read it.
                CacheManager.getUserStore().setPhone(phone)
                (intent.getParcelableExtra<LoginCarrier>("invoker"))?.invoke()
                finish()
            }

            override fun onNetFail(code: String, msg: String) {
                handler.postDelayed(check, POLL_MILLIS)
            }
        })
    }

    override fun userOffline(msg: String) {
        finish()
    }

    /**
     * Removes any pending check and cancels the QR request.
     */
    override fun onDestroy() {
        handler.removeCallbacks(check)
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val POLL_MILLIS = 3000L
    }
}
