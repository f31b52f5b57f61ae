package com.renrofen.plugin.usercenter.v2.view

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.renrofen.cms.bean.Authorization
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.v2.LoginActivity
import tv.newtv.plugin.mainpage.R

/**
 * The "revoke authorisation" step of the settings page: shows the confirm layout; OK withdraws
 * every authorisation and quits the app, BACK closes it. Also opens the login page or another page.
 */
class AccreditLogoutView(private val activity: Activity) : ICancelAuthCallBack {

    private var layout: View? = null
    private var netAndLog: PlaySettingNetAndLog? = null

    /** Shows the confirm layout over the settings. */
    fun showAccreditView(net: PlaySettingNetAndLog?, layout: View?) {
        this.netAndLog = net
        this.layout = layout
        layout?.visibility = View.VISIBLE
        layout?.findViewById<View>(R.id.tv_un_accredit_sure)?.requestFocus()
    }

    /** While the confirm layout shows it takes the keys: OK revokes, BACK closes. */
    fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val shown = layout?.visibility == View.VISIBLE
        if (!shown || event?.action != KeyEvent.ACTION_DOWN) return false
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> layout?.visibility = View.GONE
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                val all = listOf("set_recommend", "set_ad", "notify", "set_vip").map { Authorization.Authorize(it, "0") }
                netAndLog?.uploadAuthorize(all, true, this)
                layout?.visibility = View.GONE
            }
            else -> return false
        }
        return true
    }

    override fun exitApp() {
        activity.finishAffinity()
    }

    /** Opens the login page. */
    fun openActivity() {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    fun openActivity(intent: Intent, clazz: Class<*>) {
        intent.setClass(activity, clazz)
        activity.startActivity(intent)
    }
}
