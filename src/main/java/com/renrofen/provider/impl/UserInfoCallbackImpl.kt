/*
 * Caches the asynchronously delivered avatar and nickname, then stores a UserInfoK built from only
 * those two values on the provider state.
 */
package com.renrofen.provider.impl

import com.renrofen.UserInfoCallback
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.UserInfoK

class UserInfoCallbackImpl(private val provider: UserProvider) : UserInfoCallback() {
    override fun onUserInfoReady(nickName: String?, avatar: String?) {
        CacheManager.getUserStore().setHead(avatar)
        CacheManager.getUserStore().setNick(nickName)
        val manK = UserInfoK(nickName, avatar)
        provider.userState?.userInfo = manK
    }
}
