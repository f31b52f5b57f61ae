/*
 * Shows a dialog telling the user their login state has expired and sends them back to log in.
 * show() starts the activity from the current top activity, or from the main page context when the
 * stack reports none. onCreate fills in the message and focuses the single button. Pressing it
 * opens the channel's login loading screen in silent login mode, or LoginActivity otherwise, and
 * then closes the dialog.
 */
package com.renrofen.plugin.usercenter.login

import com.renrofen.core.log.Logger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import com.renrofen.ChannelActionsManager
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.XBaseDialogActivity
import com.renrofen.plugin.usercenter.v2.LoginActivity
import tv.newtv.cboxtv.MainPageHelper
import tv.newtv.plugin.mainpage.R

/**
 * 退出登录弹框
 */
class ExitLoginActivity : XBaseDialogActivity() {
    private var titleView: TextView? = null
    private var confirmButton: Button? = null

    companion object {
        /**
         * 显示
         */
        fun show() {
            Logger.i("ExitLoginActivity", "showExitLoginDialog-显示退出登录弹框")
            val context: Context = if (ActivityStacks.get().currentActivity == null) {
                MainPageHelper.getContext()
            } else {
                ActivityStacks.get().currentActivity
            }
            val intent = Intent(context, ExitLoginActivity::class.java)
            // A context that is not an activity has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_exit_login_tip_dialog)

        titleView = findViewById(R.id.text)
        confirmButton = findViewById(R.id.btn)
        titleView?.setText("您的登录状态已过期\n请重新登录查看您的权益")
        // Focus goes to the button so the confirm key acts on it without any navigation first.
        confirmButton?.requestFocus()
        confirmButton?.setOnClickListener { returnToLogin() }
    }

    override fun getBackgroundColor(): Int {
        return Color.TRANSPARENT
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    private fun returnToLogin() {
        if (Constant.LOGIN_MODEL_SILENT == Libs.get().loginMode) {
            ChannelActionsManager.getChannelActions().openLoginLoadingActivity(Libs.get().context, false)
        } else {
            val intent = Intent(this@ExitLoginActivity, LoginActivity::class.java)
            startActivity(intent)
        }
        // finish() runs after either branch, so the dialog leaves the stack whichever login screen
        // opens.
        finish()
    }
}
