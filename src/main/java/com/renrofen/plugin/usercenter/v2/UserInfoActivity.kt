package com.renrofen.plugin.usercenter.v2

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.BaseActivity
import com.renrofen.plugin.usercenter.net.UserSession
import com.renrofen.plugin.usercenter.v2.view.ICancelAuthCallBack
import com.renrofen.plugin.usercenter.view.UserInfoHeadView
import com.renrofen.provider.HostProviders
import com.renrofen.provider.impl.UserProvider
import com.renrofen.util.JsonUtils
import com.renrofen.util.ToastUtils
import tv.newtv.plugin.mainpage.R

/**
 * The account page: the user's head (name, avatar, VIP) and logout.
 */
class UserInfoActivity : BaseActivity() {

    override fun onCreateComplete(savedInstanceState: Bundle?) {
        super.onCreateComplete(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        findViewById<TextView>(R.id.user_info_title)?.text = getString(R.string.user_info_title)
        val token = CacheManager.getUserStore().getToken()
        // The user host's info the My page caches, else what the sign-in loaded (the launcher's name).
        val info = JsonUtils.fromJson(CacheManager.getUserStore().getUserInfo(), UserInfoK::class.java)
            ?: HostProviders.getProvider(UserProvider::class.java)?.userState?.userInfo
        findViewById<UserInfoHeadView>(R.id.user_info_head)?.setLogin(token.isNotEmpty())
            ?.setVip(CacheManager.getUserStore().isNewTvVip())?.setUserInfo(info)?.build()
        findViewById<Button>(R.id.btn_logout)?.apply {
            requestFocus()
            setOnClickListener { cancelAuth(true, null); finish() }
        }
    }

    /** Logs the user out; a caller revoking its authorisation is then asked to quit the app. */
    fun cancelAuth(showToast: Boolean, callBack: ICancelAuthCallBack?) {
        UserSession.logout()
        if (showToast) ToastUtils.showShortToast(this, getString(R.string.logout_success))
        callBack?.exitApp()
    }

    /** The account was cancelled on the server: the login stored here is dropped the same way. */
    fun refreshLoginInfo(showToast: Boolean, callBack: ICancelAuthCallBack?) = cancelAuth(showToast, callBack)
}
