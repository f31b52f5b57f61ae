/*
 * Shows a transparent loading page while a login runs, and registers itself with the channel
 * actions so the login flow can close it through cancelAndFinish. In silent login mode it asks for
 * an open ID, then logs in with it or opens the launcher login if none comes back. It also logs in
 * again whenever the open ID LiveData emits or the login status turns true. A coroutine started on
 * each resume shows a failure toast and finishes the page after five seconds unless pause, stop,
 * destroy or cancelAndFinish cancels it first.
 */
package com.renrofen.plugin.details

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import com.renrofen.ChannelActionsManager
import com.renrofen.LoginPageCallback
import com.renrofen.UserInfoCallback
import com.renrofen.core.log.Logger
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.XBaseDialogActivity
import com.renrofen.plugin.usercenter.TokenManager
import com.renrofen.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.newtv.plugin.mainpage.R

/**
 * 描述：登录加载页面
 */
class LoginLoadingActivity : XBaseDialogActivity(), CoroutineScope by MainScope(), LoginPageCallback {

    private var job: Job? = null


    /**
     * Cancels the pending timeout before finishing, so a page closed this way shows no failure
     * toast.
     */
    override fun cancelAndFinish() {
        job?.cancel()
        job = null
        finish()
    }

    override fun getBackgroundColor(): Int = Color.TRANSPARENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStacks.get().onCreate(this)
        setContentView(R.layout.activity_login_loading)

        // 注册当前页面
        ChannelActionsManager.getChannelActions().setLoginLoadingCallback(this)

        if (Constant.LOGIN_MODEL_SILENT == Libs.get().getLoginMode()) {
            ChannelActionsManager.getChannelActions().getOpenIdAsync(object : UserInfoCallback() {
                override fun onOpenIDReady(openID: String?) {
                    Logger.info(TAG, "onOpenIDReady, openID=${openID}")
                    // A null or empty open ID means silent login cannot go on, so the user is sent
                    // to the launcher's login page instead.
                    if (openID.isNullOrEmpty()) {
                        ChannelActionsManager.getChannelActions().openLauncherLogin(this@LoginLoadingActivity)
                    } else {
                        ToastUtils.makeToast(Libs.get().getContext(), "正在登录中", 0).show()
                        TokenManager.login(openID)
                    }
                }
            })

            if (ChannelActionsManager.getChannelActions().openIdLiveData != null) {
                // LiveData observers are tied to this activity's lifecycle and stop getting
                // updates once it is destroyed.
                ChannelActionsManager.getChannelActions().openIdLiveData!!.observe(this, Observer { openId ->
                    TokenManager.login(openId)
                })
            }

            if (ChannelActionsManager.getChannelActions().getLoginStatusLiveData() != null) {
                ChannelActionsManager.getChannelActions().getLoginStatusLiveData()!!.observe(this, Observer { logged ->
                    if (logged == true) {
                        ChannelActionsManager.getChannelActions().getOpenIdAsync(object : UserInfoCallback() {
                            override fun onOpenIDReady(openID: String?) {
                                Logger.info(TAG, "onOpenIDReady, openID=${openID}")
                                TokenManager.login(openID)
                            }
                        })
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStacks.get().onDestroy(this)
        job?.cancel()
        job = null
    }

    override fun onPause() {
        super.onPause()
        ActivityStacks.get().onPause(this)
        job?.cancel()
        job = null
    }

    override fun onResume() {
        super.onResume()
        ActivityStacks.get().onResume(this)
        // Runs on MainScope, so the toast and finish calls happen on the main thread. The first
        // five-second delay is how long login may take before the page reports failure.
        job = launch {
            delay(5000)
            while (true) {
                ToastUtils.showShortToast(this@LoginLoadingActivity, "登录失败")
                finish()
                delay(5000)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        ActivityStacks.get().onStart(this)
    }

    override fun onStop() {
        super.onStop()
        ActivityStacks.get().onStop(this)
        job?.cancel()
        job = null
    }

    companion object {
        private const val TAG = "LoginLoadingActivity"
    }
}
