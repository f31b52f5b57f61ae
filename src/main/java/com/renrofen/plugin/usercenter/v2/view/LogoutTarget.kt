/*
 * Shows an account-cancellation entry whose labels follow a status code fetched over the network.
 * onLogoutResume asks PlaySettingNetAndLog for the code, and its callback stores the code and
 * redraws the three labels to match it. getLogoutCode returns the last stored code, or 0 before
 * any callback has run.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.renrofen.cms.BootGuide
import com.renrofen.core.log.Logger
import com.renrofen.plugin.details.views.AboutUsConfig
import com.renrofen.plugin.usercenter.log.PlaySettingNetAndLog
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import com.renrofen.util.JsonUtils
import tv.newtv.plugin.mainpage.R

class LogoutTarget(view: View?) {

    /**
     * All three labels are null when the view is null, so every later text or visibility update is
     * skipped.
     */
    val nameText: TextView? = view?.findViewById(R.id.name_text)
    val subNameText: TextView? = view?.findViewById(R.id.name_sub_text)

    val logoutText: TextView? = view?.findViewById(R.id.tv_logout)

    /**
     * Written only by the query callback; its starting value of 0 is drawn by the else branch of
     * updateUI.
     */
    private var mLogoutCode : Int? = 0


    private fun searchLogoutState(netclass: PlaySettingNetAndLog?) {
        // A null netclass skips the query, leaving mLogoutCode and the labels unchanged.
        netclass?.queryLogoutInfo {
            mLogoutCode = it
            Logger.e("PlaySettingActivity", "searchLogoutState: logoutCode = $it")
            updateUI(it)
        }
    }

    private fun updateUI(logoutCode:Int) {
        when (logoutCode) {
            4 -> {
                //注销审核失败
                nameText?.text = "注销申请"
                subNameText?.text = ""
                subNameText?.visibility = View.GONE
                logoutText?.visibility = View.VISIBLE

                // The phone number comes from the ABOUT_US_CONFIG value parsed as AboutUsConfig
                // JSON; when that value is empty, the notice is made visible but keeps its
                // previous text.
                val baseUrl = BootGuide.getBaseUrl("ABOUT_US_CONFIG")
                if (baseUrl.isNotEmpty()) {
                    val bean = JsonUtils.fromJson(baseUrl, AboutUsConfig::class.java)

                    logoutText?.text = "您提交注销申请审核失败，有问题请联系客服：" + bean?.phone
                }
            }
            2 -> {
                nameText?.text = "注销申请"
                logoutText?.visibility = View.GONE
                logoutText?.text = ""

                subNameText?.text = ""
                subNameText?.visibility = View.GONE

                // Code 2 calls refreshLoginInfo(false, null) on a newly constructed
                // UserInfoActivity instance.
                val mUserinfoActivity = UserInfoActivity()
                mUserinfoActivity.refreshLoginInfo(false, null)
            }
            // Code 1 turns the entry into a withdraw action with a red subtitle; the other
            // branches hide that subtitle without resetting its color.
            1 -> {
                logoutText?.visibility = View.VISIBLE
                logoutText?.text = "您已提交注销申请，点此可撤销"

                nameText?.text = "撤销申请"
                subNameText?.text = "（注销中）"
                subNameText?.visibility = View.VISIBLE
                subNameText?.setTextColor(Color.RED)
            }
            else -> {
                nameText?.text = "注销申请"
                logoutText?.visibility = View.GONE
                logoutText?.text = ""

                subNameText?.text = ""
                subNameText?.visibility = View.GONE
            }
        }
    }


    fun onLogoutResume(netclass: PlaySettingNetAndLog?) {
        //查询用户在注销还是撤销
        searchLogoutState(netclass)

    }

    fun getLogoutCode() : Int? {
        return mLogoutCode
    }
}
