package com.renrofen.plugin.usercenter.v2

import android.content.Context
import com.renrofen.cache.CacheManager
import com.renrofen.cms.bean.TencentAccessInfo
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserStatus
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.uc.UserCenterManager
import com.renrofen.usercenter.UserCenterService
import com.renrofen.util.JsonUtils

/**
 * Keeps the login state in step with the stored token: publishes it, refreshes the token on
 * request and starts the data sync after a login.
 */
class LoginStatusHelper private constructor() {

    /** Publishes whether a token is stored as the login state. */
    fun refreshLoginStatus(context: Context?) {
        UserStatus.getInstance().setIsLogin(CacheManager.getUserStore().getToken().isNotEmpty())
        UserCenterManager.getInstance().updateLoginState()
    }

    /** After a login: publishes the state and syncs the user's history and favourites. */
    fun syncUserInfo(context: Context) {
        refreshLoginStatus(context)
        UserCenterService.syncUserCenterData(context)
    }

    /** "none" without a token, "expired" once its expiry has passed, else "valid". */
    fun getTokenStatus(context: Context?): String {
        val store = CacheManager.getUserStore()
        return when {
            store.getToken().isEmpty() -> "none"
            DateUtil.getInstance().getCurrentTimeMillis() >= store.getExp() -> "expired"
            else -> "valid"
        }
    }

    /**
     * Trades the stored refresh token for a new access token, synchronously, and returns it; "" when
     * there is no refresh token or the server refuses.
     */
    fun requestAuth(context: Context?): String {
        val refreshToken = CacheManager.getUserStore().getRefreshToken()
        if (refreshToken.isEmpty()) {
            return ""
        }
        return try {
            val response = NetClient.userCenterNewApi.requestRefreshTokenCall(
                Libs.get().getClientId(), "refresh_token", refreshToken, Libs.get().getAppKey()
            ).execute()
            val owner = JsonUtils.fromJson(response.body()?.string(), TencentAccessInfo.OwnerToken::class.java)
            if (!response.isSuccessful || owner?.access_token.isNullOrEmpty()) {
                ""
            } else {
                CacheManager.getUserStore().saveTencentToken(owner!!)
                owner.access_token
            }
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        private val instance = LoginStatusHelper()

        @JvmStatic
        fun getInstance(): LoginStatusHelper = instance
    }
}
