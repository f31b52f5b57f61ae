package com.renrofen.plugin.special.fragment

import com.renrofen.plugin.usercenter.util.UserCenterRequest
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Gets a login code (the QR login address) for the H5 page and hands it to the page with the
 * page's JavaScript callback name.
 */
class WebLoginPersenterK(private val listener: UserLoginListener) : LoginCallback {
    private val scope = MainScope()

    override fun login(url: String?) {
        scope.launch {
            val entity = try {
                UserCenterRequest.login("")
            } catch (e: Exception) {
                null
            }
            entity?.let { listener.onLoginResult(it, url) }
        }
    }
}
